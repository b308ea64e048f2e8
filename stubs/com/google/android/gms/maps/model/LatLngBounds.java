//Stand-in for Google Play services' LatLngBounds (not served by any registry): the south-west and north-east
//corners of an area, grown to take in more points
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLngBounds including(LatLng point) {
        return new LatLngBounds(
                new LatLng(Math.min(southwest.latitude, point.latitude), Math.min(southwest.longitude, point.longitude)),
                new LatLng(Math.max(northeast.latitude, point.latitude), Math.max(northeast.longitude, point.longitude)));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private LatLngBounds mBounds = null;

        public Builder include(LatLng point) {
            mBounds = mBounds == null ? new LatLngBounds(point, point) : mBounds.including(point);
            return this;
        }

        public LatLngBounds build() {
            return mBounds;
        }
    }
}
