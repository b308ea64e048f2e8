/*
 * Request for the server method GetBookingEventsForUser, whose reply fills a new
 * BookingEventsResponse.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.BookingEventsResponse;

public class BookingEventsRequest extends BaseRequest {
	
	/**
	 * A plain string passed on as given; nothing here checks its format.
	 */
	private String fromDateTime;
	
	public String getFromDateTime() {
		return fromDateTime;
	}

	public void setFromDateTime(String fromDateTime) {
		this.fromDateTime = fromDateTime;
	}

	@Override
	public BookingEventsResponse createResponse() {
		return new BookingEventsResponse();
	}
	
	@Override
	public String getRequestMethod() {
		return "GetBookingEventsForUser";
	}
	
}
