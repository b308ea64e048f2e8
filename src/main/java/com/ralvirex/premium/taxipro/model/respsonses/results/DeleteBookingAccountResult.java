/*
 * Result whose JSON "Content" value becomes the int serviceResponse; a missing Content leaves it
 * at the primitive default 0.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.google.gson.annotations.SerializedName;

public class DeleteBookingAccountResult extends BaseResult {
	@SerializedName("Content")
	private int serviceResponse;

	public int getServiceResponse() {
		return serviceResponse;
	}

	public void setServiceResponse(int serviceResponse) {
		this.serviceResponse = serviceResponse;
	}
}
