/*
 * Request for the server method GetBooking for one bookingId, with an empty GetBookingResponse for
 * the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.GetBookingResponse;

public class GetBookingRequest extends BaseRequest {
	
	protected int bookingId;
	/**
	 * No method here changes it, so it stays false.
	 */
	protected boolean markAsViewed = false;

    @Override
    public GetBookingResponse createResponse() {
        return new GetBookingResponse();
    }
    
    @Override
    public String getRequestMethod() {
        return "GetBooking";
    }

	public int getBookingId() {
		return bookingId;
	}

	public void setBookingId(int bookingId) {
		this.bookingId = bookingId;
	}

}
