//Stand-in for Google Play services' MarkerOptions (not served by any registry): position, image and flatness of a
//marker to add to a GoogleMap
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng mPosition;
    boolean mFlat = false;
    BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        mFlat = flat;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }
}
