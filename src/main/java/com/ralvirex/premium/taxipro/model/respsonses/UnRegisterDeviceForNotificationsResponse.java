/*
 * Holds the plain BaseResult read from the JSON key UnRegisterDeviceForNotificationsResult; the
 * package-private field starts as an empty BaseResult, and setResult replaces it without a type
 * check.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.google.gson.annotations.SerializedName;

public class UnRegisterDeviceForNotificationsResponse extends BaseResponse {
	
	@SerializedName("UnRegisterDeviceForNotificationsResult")
	BaseResult result;
	
	public UnRegisterDeviceForNotificationsResponse() {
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
