/*
 * Wraps a GetUserAccountsResult that Gson reads from the JSON key GetBookingAccountsResult, a key
 * that does not match the class name.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.GetUserAccountsResult;
import com.google.gson.annotations.SerializedName;

public class GetUserAccountsResponse extends BaseResponse {

	/**
	 * Package-private field: other classes in this package can assign it directly and skip the
	 * type check done by the cast in setResult.
	 */
	@SerializedName("GetBookingAccountsResult")
	GetUserAccountsResult result;
	
	public GetUserAccountsResponse()
	{
		result = new GetUserAccountsResult();
	}

	@Override
	public GetUserAccountsResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		this.result = (GetUserAccountsResult) result;
		
	}

}
