//Stand-in for Google Play services' Marker (not served by any registry): a marker on a GoogleMap keeping the
//position, image and flatness it was added with; remove() takes it off the map
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mMap;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private final boolean mFlat;

    //made by GoogleMap.addMarker, which keeps its markers in the given list
    public Marker(List<Marker> map, MarkerOptions options) {
        mMap = map;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mFlat = options.mFlat;
    }

    public void remove() {
        mMap.remove(this);
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
