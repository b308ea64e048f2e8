/*
 * Wraps the RefreshRemainingBudgetResult that Gson reads from the JSON key
 * GetBookingAccountWithRefreshedBudgetResult and exposes it with its concrete type through the
 * overridden getter.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.RefreshRemainingBudgetResult;
import com.google.gson.annotations.SerializedName;

public class RefreshRemainingBudgetResponse extends BaseResponse {
	
	@SerializedName("GetBookingAccountWithRefreshedBudgetResult")
	private RefreshRemainingBudgetResult result;
	
	public RefreshRemainingBudgetResponse() {
		// Starts with an empty result so callers that read it before, or without, a matching JSON
		// key get an object rather than null.
		result = new RefreshRemainingBudgetResult();
	}

	@Override
	public RefreshRemainingBudgetResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		this.result = (RefreshRemainingBudgetResult) result;
	}
}
