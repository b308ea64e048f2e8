/*
 * Builds a CancelBooking call for one booking and pairs it, through createResponse, with an empty
 * CancelBookingResponse; bookingId is 0 until setBookingId is called.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.CancelBookingResponse;

public class CancelBookingRequest extends BaseRequest {

    protected int bookingId;

    @Override
    public CancelBookingResponse createResponse() {
        return new CancelBookingResponse();
    }

    @Override
    public String getRequestMethod() {
        return "CancelBooking";
    }

    public void setBookingId(int bookingId) {
        this.bookingId = bookingId;
    }
}
