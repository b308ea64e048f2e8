/*
 * Read-only latitude and longitude that Gson fills from the capitalised Latitude and Longitude
 * keys, as used for VendorCoverage's centre.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

public class Coord {

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
