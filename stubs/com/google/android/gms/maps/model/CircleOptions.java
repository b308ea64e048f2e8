//Stand-in for Google Play services' CircleOptions (not served by any registry): centre, radius, colours and
//visibility of a circle to add to a GoogleMap
package com.google.android.gms.maps.model;

public final class CircleOptions {

    LatLng mCenter;
    double mRadius;
    int mFillColor;
    int mStrokeColor;
    float mStrokeWidth;
    boolean mVisible = true;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }
}
