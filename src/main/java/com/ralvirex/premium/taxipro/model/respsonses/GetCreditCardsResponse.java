/*
 * Gson response wrapper whose single result field is filled from the JSON key GetCreditCardsResult
 * and read back as a GetCreditCardsResult through the overridden accessors.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.GetCreditCardsResult;
import com.google.gson.annotations.SerializedName;

public class GetCreditCardsResponse extends BaseResponse {
	@SerializedName("GetCreditCardsResult")
	GetCreditCardsResult result;
	
	public GetCreditCardsResponse()
	{
		result = new GetCreditCardsResult();
	}

	@Override
	public GetCreditCardsResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		// The cast throws ClassCastException for any other BaseResult subtype; a null argument
		// passes the cast and clears the field.
		this.result = (GetCreditCardsResult) result;
	}

}
