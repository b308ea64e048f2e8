/*
 * Wraps the ValidateUserPromotionsResult that Gson reads from the JSON key
 * VerifyPromotionsForUserResult, whose verb differs from the class name.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.ValidateUserPromotionsResult;
import com.google.gson.annotations.SerializedName;

public class ValidateUserPromotionsResponse extends BaseResponse {
	
	@SerializedName("VerifyPromotionsForUserResult")
	private ValidateUserPromotionsResult result;
	
	public ValidateUserPromotionsResponse() {
		result = new ValidateUserPromotionsResult();
	}

	@Override
	public ValidateUserPromotionsResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		// Narrows to ValidateUserPromotionsResult; a mismatched subtype throws ClassCastException,
		// and null is stored as is.
		this.result = (ValidateUserPromotionsResult)result;
	}

}
