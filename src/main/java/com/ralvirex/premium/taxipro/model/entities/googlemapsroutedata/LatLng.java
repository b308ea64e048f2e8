/*
 * Directions coordinate read from the lat and lng keys; the constructor also lets code build one.
 */
package com.ralvirex.premium.taxipro.model.entities.googlemapsroutedata;

import com.google.gson.annotations.SerializedName;

public class LatLng {

    @SerializedName("lat")
    private double latitude;

    @SerializedName("lng")
    private double longitude;

    public LatLng(double latitude, double longitude) {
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
