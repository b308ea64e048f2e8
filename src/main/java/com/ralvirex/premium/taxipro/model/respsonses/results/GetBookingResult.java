/*
 * Result whose JSON "Content" object becomes one BookingDescription; the getter returns null if
 * Content was absent.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.google.gson.annotations.SerializedName;

public class GetBookingResult extends BaseResult {
	@SerializedName("Content")
	private BookingDescription booking;

	public BookingDescription getBooking() {
		return booking;
	}

	public void setBooking(BookingDescription booking) {
		this.booking = booking;
	}
}
