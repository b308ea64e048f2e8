/*
 * Wraps the ValidateBookingAccountResult that Gson reads from the JSON key
 * ValidateNonPurseBookingAccountResult; that key must match the payload, or the field keeps its
 * empty default.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.ValidateBookingAccountResult;
import com.google.gson.annotations.SerializedName;

public class ValidateBookingAccountResponse extends BaseResponse {

	@SerializedName("ValidateNonPurseBookingAccountResult")
	private ValidateBookingAccountResult result;
	
	public ValidateBookingAccountResponse() {
		this.result = new ValidateBookingAccountResult();
	}
	
	@Override
	public ValidateBookingAccountResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		// Only a ValidateBookingAccountResult or null passes this cast.
		this.result = (ValidateBookingAccountResult)result;
	}

}
