/*
 * Holds a car's position, timestamp, distance and ETA, and is built by CarDetails.ToCarLocation
 * from a full car record. The fields are public and also have plain getters and setters, so both
 * routes read and write the same values.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class CarLocation {
    @SerializedName("Distance")
    public double distance;
    @SerializedName("EtaSeconds")
    public int etaSeconds;
    @SerializedName("LocationLatitude")
    public double locationLatitude;
    @SerializedName("LocationLongitude")
    public double locationLongitude;
    public Calendar LocationDateTime;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getEtaSeconds() {
        return etaSeconds;
    }

    public void setEtaSeconds(int etaSeconds) {
        this.etaSeconds = etaSeconds;
    }

    public Calendar getLocationDateTime() {
        return LocationDateTime;
    }

    public void setLocationDateTime(Calendar locationDateTime) {
        // Stores the Calendar reference passed in, so later changes to that Calendar show through
        // here.
        LocationDateTime = locationDateTime;
    }

    public double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

}
