/*
 * Builds a GetCarLocation call for one booking and pairs it, through createResponse, with an empty
 * CarLocationResponse; bookingId is 0 until setBookingId is called.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.CarLocationResponse;

public class CarLocationRequest extends BaseRequest {

    protected int bookingId;

    @Override
    public CarLocationResponse createResponse() {
        return new CarLocationResponse();
    }

    @Override
    public String getRequestMethod() {
        return "GetCarLocation";
    }

    public void setBookingId(int bookingId) {
        this.bookingId = bookingId;
    }
}
