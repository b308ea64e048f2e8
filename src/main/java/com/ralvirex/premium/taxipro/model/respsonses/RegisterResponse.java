/*
 * Wraps the RegisterResult that Gson reads from the JSON key RegisterResult.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.RegisterResult;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends BaseResponse {

	@SerializedName("RegisterResult")
	private RegisterResult result;
	
	public RegisterResponse()
	{
		result = new RegisterResult();
	}
	
	@Override
	public RegisterResult getResult() {
		return result;
	}	
	
	@Override
	public void setResult(BaseResult result) {
		// Narrows the argument to RegisterResult; any other BaseResult subtype fails here with
		// ClassCastException, so callers must pass the type that getResult returns.
		this.result = (RegisterResult)result;
	}
}
