/*
 * Wraps the personal-accounts result, which Gson reads from the JSON key
 * GetNonPurseBookingAccountsResult; if the payload's key changes, the annotation must change with
 * it or the field keeps its empty default.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.GetUserPersonalAccountsResult;
import com.google.gson.annotations.SerializedName;

public class GetUserPersonalAccountsResponse extends BaseResponse {
	
	@SerializedName("GetNonPurseBookingAccountsResult")
	private GetUserPersonalAccountsResult result;
	
	public GetUserPersonalAccountsResponse() {
		this.result = new GetUserPersonalAccountsResult();
	}

	@Override
	public GetUserPersonalAccountsResult getResult() {		
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		// Passing a different BaseResult subtype throws ClassCastException here.
		this.result = (GetUserPersonalAccountsResult)result;
	}	
}
