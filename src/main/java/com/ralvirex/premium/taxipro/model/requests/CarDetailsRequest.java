/*
 * Request for the server method GetCarDetails for one booking, with an empty CarDetailsResponse to
 * receive the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.CarDetailsResponse;

public class CarDetailsRequest extends BaseRequest {
    
	/**
	 * Stays 0 until setBookingId is called.
	 */
	protected int bookingId;
	
	@Override
    public CarDetailsResponse createResponse() {
        return new CarDetailsResponse();
    }
    
	@Override
    public String getRequestMethod() {
        return "GetCarDetails";
    }

	public int getBookingId() {
		return bookingId;
	}

	public void setBookingId(int bookingId) {
		this.bookingId = bookingId;
	}

}
