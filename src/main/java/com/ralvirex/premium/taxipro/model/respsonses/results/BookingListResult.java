/*
 * Result whose JSON "Content" array becomes a list of BookingDescription; the getter returns the
 * stored list, which is null if the response lacked Content.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingListResult extends BaseResult {
	@SerializedName("Content")
	private List<BookingDescription> bookings;

	public List<BookingDescription> getBookings() {
		return bookings;
	}

	public void setBookings(List<BookingDescription> bookings) {
		this.bookings = bookings;
	}
}
