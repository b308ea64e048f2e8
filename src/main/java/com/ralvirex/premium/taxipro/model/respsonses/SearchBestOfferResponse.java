/*
 * Wraps the SearchBestOfferResult read from the JSON key SearchBestOfferResult and returns it
 * typed, so callers reach its members without casting.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.SearchBestOfferResult;
import com.google.gson.annotations.SerializedName;

public class SearchBestOfferResponse extends BaseResponse {
	
	@SerializedName("SearchBestOfferResult")
	private SearchBestOfferResult result;
	
	public SearchBestOfferResponse() {
		result = new SearchBestOfferResult();
	}

	@Override
	public SearchBestOfferResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		// A mismatched BaseResult subtype throws ClassCastException here instead of being stored.
		this.result = (SearchBestOfferResult)result;
	}

	
}
