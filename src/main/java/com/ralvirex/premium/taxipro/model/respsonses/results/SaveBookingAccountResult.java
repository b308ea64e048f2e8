/*
 * Result whose JSON "Content" value becomes the int bookingAccountId; a missing Content leaves it
 * at 0.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.google.gson.annotations.SerializedName;

public class SaveBookingAccountResult extends BaseResult {
	@SerializedName("Content")
	private int bookingAccountId;

	public int getBookingAccountId() {
		return bookingAccountId;
	}

	public void setBookingAccountId(int bookingAccountId) {
		this.bookingAccountId = bookingAccountId;
	}
}
