/*
 * Request for addresses matching a text query around a latitude and longitude within a radius,
 * with a country code; its method is GetAddressesListByQuery and its reply is an
 * AddressListByQueryResponse.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.AddressListByQueryResponse;

public class AddressListByQueryRequest extends BaseRequest {

    protected String query;
    /**
     * Coordinates and radius that are never set stay 0.
     */
    protected double latitude;
    protected double longitude;
    protected int radius;
    protected String countryCode;

    @Override
    public AddressListByQueryResponse createResponse() {
        return new AddressListByQueryResponse();
    }

    @Override
    public String getRequestMethod() {
        return "GetAddressesListByQuery";
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
