/*
 * Response wrapper for the nearest-markers call: Gson fills the field from the JSON key
 * GetNearestMapMarkersResult, and callers get it typed as GetNearestMapMarkersResult without
 * casting.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.GetNearestMapMarkersResult;
import com.google.gson.annotations.SerializedName;

public class GetNearestMapMarkersResponse extends BaseResponse {
	
	@SerializedName("GetNearestMapMarkersResult")
	private GetNearestMapMarkersResult result;
	
	public GetNearestMapMarkersResponse() {
		// Pre-filled so getResult returns an empty result, not null, before setResult is called or
		// when the JSON lacks the key.
		result = new GetNearestMapMarkersResult();
	}

	@Override
	public GetNearestMapMarkersResult getResult() {		
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		this.result = (GetNearestMapMarkersResult)result;		
	}
}
