/*
 * Wraps the UserPromotionsResult that Gson reads from the JSON key GetPromotionsForUserResult.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.UserPromotionsResult;
import com.google.gson.annotations.SerializedName;

public class UserPromotionsResponse extends BaseResponse {
	
	@SerializedName("GetPromotionsForUserResult")
	private UserPromotionsResult result;
	
	public UserPromotionsResponse() {
		result = new UserPromotionsResult();
	}

	@Override
	public UserPromotionsResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		// The cast narrows the inherited BaseResult parameter; passing another subtype throws
		// ClassCastException, while null is stored and later returned by getResult.
		this.result = (UserPromotionsResult)result;
	}

}
