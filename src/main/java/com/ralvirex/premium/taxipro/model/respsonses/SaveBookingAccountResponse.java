/*
 * Wraps the SaveBookingAccountResult that Gson reads from the JSON key
 * SaveNonPurseBookingAccountResult, a key that differs from the class name.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.SaveBookingAccountResult;
import com.google.gson.annotations.SerializedName;

public class SaveBookingAccountResponse extends BaseResponse {

	@SerializedName("SaveNonPurseBookingAccountResult")
	private SaveBookingAccountResult result;
	
	public SaveBookingAccountResponse() {
		// Pre-filled with an empty result so getResult is non-null even when the key is absent.
		this.result = new SaveBookingAccountResult();
	}

	@Override
	public SaveBookingAccountResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		this.result = (SaveBookingAccountResult)result;
	}
}
