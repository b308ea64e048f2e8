/*
 * Wraps a MapMarkersResult read from the JSON key GetMapMarkersResult and returns it with its
 * concrete type, so callers need no cast.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.MapMarkersResult;
import com.google.gson.annotations.SerializedName;

public class MapMarkersResponse extends BaseResponse {
	
	@SerializedName("GetMapMarkersResult")
	private MapMarkersResult result;

	public MapMarkersResponse()
	{
		// Makes getResult return a non-null empty result until the JSON or setResult supplies one.
		this.result = new MapMarkersResult();
	}
	
	@Override
	public MapMarkersResult getResult() {	
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		this.result = (MapMarkersResult)result;		
	}

}
