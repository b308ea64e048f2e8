//Stand-in for Google Play services' Polyline (not served by any registry): a line on a GoogleMap keeping the
//points and style it was added with; remove() takes it off the map
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> mMap;
    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;
    private final boolean mGeodesic;

    //made by GoogleMap.addPolyline, which keeps its polylines in the given list
    public Polyline(List<Polyline> map, PolylineOptions options) {
        mMap = map;
        mPoints = new ArrayList<LatLng>(options.mPoints);
        mColor = options.mColor;
        mWidth = options.mWidth;
        mGeodesic = options.mGeodesic;
    }

    public void remove() {
        mMap.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mPoints);
    }
}
