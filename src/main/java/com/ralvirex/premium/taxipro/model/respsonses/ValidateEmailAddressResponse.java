/*
 * Wraps the ValidateEmailAddressResult read from the JSON key ValidateEmailAddressResult and
 * returns it with its concrete type.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.ValidateEmailAddressResult;
import com.google.gson.annotations.SerializedName;

public class ValidateEmailAddressResponse extends BaseResponse {
	
	@SerializedName("ValidateEmailAddressResult")
	private ValidateEmailAddressResult result;
	
	public ValidateEmailAddressResponse() {
		// Gson calls this no-argument constructor before filling fields, so an absent key leaves
		// this empty result in place rather than null.
		this.result = new ValidateEmailAddressResult();
	}
	
	@Override
	public ValidateEmailAddressResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		this.result = (ValidateEmailAddressResult)result;
	}
}
