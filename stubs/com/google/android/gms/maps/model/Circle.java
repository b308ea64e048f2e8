//Stand-in for Google Play services' Circle (not served by any registry): a circle on a GoogleMap keeping the
//options it was added with, shown or hidden
package com.google.android.gms.maps.model;

public final class Circle {

    private final LatLng mCenter;
    private final double mRadius;
    private final int mFillColor;
    private final int mStrokeColor;
    private final float mStrokeWidth;
    private boolean mVisible;

    //made by GoogleMap.addCircle
    public Circle(CircleOptions options) {
        mCenter = options.mCenter;
        mRadius = options.mRadius;
        mFillColor = options.mFillColor;
        mStrokeColor = options.mStrokeColor;
        mStrokeWidth = options.mStrokeWidth;
        mVisible = options.mVisible;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
