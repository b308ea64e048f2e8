/*
 * Wraps the ValidatePhoneNumberResult read from the JSON key ValidatePhoneNumberResult; the
 * overridden getter narrows the return type so callers avoid a cast.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.ValidatePhoneNumberResult;
import com.google.gson.annotations.SerializedName;

public class ValidatePhoneNumberResponse extends BaseResponse {
	
	@SerializedName("ValidatePhoneNumberResult")
	private ValidatePhoneNumberResult result;
	
	public ValidatePhoneNumberResponse() {
		this.result = new ValidatePhoneNumberResult();
	}

	@Override
	public ValidatePhoneNumberResult getResult() {		
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		// Any other BaseResult subtype throws ClassCastException here.
		this.result = (ValidatePhoneNumberResult)result;		
	}

}
