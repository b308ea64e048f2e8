/*
 * Wraps the LoginResult that Gson reads from the JSON key LoginResult.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.LoginResult;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {

	public LoginResponse()
	{
		// The field is declared below but has no initializer, so this assignment is the value seen
		// after construction whatever the textual order.
		result = new LoginResult();
	}
	
	@SerializedName("LoginResult")
	private LoginResult result;

	@Override
	public LoginResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		this.result = (LoginResult)result;
	}

}
