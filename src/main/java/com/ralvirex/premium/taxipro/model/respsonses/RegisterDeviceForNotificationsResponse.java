/*
 * Holds the plain BaseResult read from the JSON key RegisterDeviceForNotificationsResult;
 * setResult stores whatever BaseResult it receives, including null.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.google.gson.annotations.SerializedName;

public class RegisterDeviceForNotificationsResponse extends BaseResponse {
	
	@SerializedName("RegisterDeviceForNotificationsResult")
	private BaseResult result;
	
	public RegisterDeviceForNotificationsResponse() {
		this.result = new BaseResult();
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
