/*
 * Carries one latitude and longitude pair and names GetNearestAddress as its method.
 * createResponse returns an empty NearestAddressResponse whose address stays null until set.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.NearestAddressResponse;

/**
 * Represents a reverse geocoding request; the Communicator answers it with the device's Geocoder, not the server
 */
public class NearestAddressRequest extends BaseRequest {

    protected double latitude;
    protected double longitude;

    @Override
    public NearestAddressResponse createResponse() {
        return new NearestAddressResponse();
    }

    @Override
    public String getRequestMethod() {
        return "GetNearestAddress";
    }

    /**
     * Unlike the other requests, the coordinates can be read back as well as set, so code outside
     * the class can use them.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
