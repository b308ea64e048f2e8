/*
 * Immutable latitude and longitude pair made in code; it carries no Gson key names.
 */
package com.ralvirex.premium.taxipro.model.entities;

public class MapPoint {

    private double latitude;
    private double longitude;

    public MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
