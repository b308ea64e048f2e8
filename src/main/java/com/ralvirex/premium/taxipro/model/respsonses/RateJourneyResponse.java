/*
 * Holds the plain BaseResult read from the JSON key RateJourneyResult; since the field is typed
 * BaseResult, setResult assigns without casting.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.google.gson.annotations.SerializedName;

public class RateJourneyResponse extends BaseResponse {

	@SerializedName("RateJourneyResult")
	private BaseResult result;
	
	public RateJourneyResponse() {
		result = new BaseResult();
	}

	@Override
	public BaseResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		this.result = result;
	}
}
