/*
 * Wraps the SaveFavouriteResult read from the JSON key SaveFavouriteResult; the private field can
 * be reached only through the overridden accessors.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.SaveFavouriteResult;
import com.google.gson.annotations.SerializedName;

public class SaveFavouriteResponse extends BaseResponse {
	
	@SerializedName("SaveFavouriteResult")
	private SaveFavouriteResult result; 
	
	public SaveFavouriteResponse() {
		result = new SaveFavouriteResult();
	}

	@Override
	public SaveFavouriteResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		// Only a SaveFavouriteResult or null survives this cast.
		this.result = (SaveFavouriteResult)result;
	}

	
}
