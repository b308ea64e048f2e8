/*
 * Builds a GetNearestMapMarkers call for one point, given by latitude and longitude, and passes
 * the maximum and includeGoogle values along as set. createResponse supplies the empty
 * GetNearestMapMarkersResponse to be filled. Unset fields keep Java's defaults of 0, 0.0 and
 * false, and nothing here checks them.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.GetNearestMapMarkersResponse;

public class GetNearestMapMarkersRequest extends BaseRequest {

    protected double latitude;
    protected double longitude;
    protected int maximum;
    protected boolean includeGoogle;

    @Override
    public GetNearestMapMarkersResponse createResponse() {
        return new GetNearestMapMarkersResponse();
    }

    @Override
    public String getRequestMethod() {
        return "GetNearestMapMarkers";
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public void setIncludeGoogle(boolean includeGoogle) {
        this.includeGoogle = includeGoogle;
    }
}
