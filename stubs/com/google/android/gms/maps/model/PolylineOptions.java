//Stand-in for Google Play services' PolylineOptions (not served by any registry): points, colour, width and
//geodesic flag of a line to add to a GoogleMap
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    final List<LatLng> mPoints = new ArrayList<LatLng>();
    int mColor;
    float mWidth;
    boolean mGeodesic = false;

    public PolylineOptions add(LatLng point) {
        mPoints.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        mGeodesic = geodesic;
        return this;
    }
}
