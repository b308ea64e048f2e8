/*
 * Wraps the POI cache result read from the JSON key GetPoiCacheOperationsResult; it is the only
 * wrapper here whose getter recreates a missing result.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.POICacheResult;
import com.google.gson.annotations.SerializedName;

public class POICacheResponse extends BaseResponse {

	@SerializedName("GetPoiCacheOperationsResult")
	private POICacheResult result;
	
	public POICacheResponse()
	{
		result = new POICacheResult();
	}

	@Override
	public POICacheResult getResult() {
		// If the field was cleared, for example by setResult(null), a new empty result is created
		// and kept, so later calls return that same instance.
		if (result == null)
		{
			result = new POICacheResult();
		}
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		this.result = (POICacheResult) result;
		
	}

}
