/*
 * Wraps the VendorCoverageResult that Gson reads from the JSON key GetVendorCoverageResult.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.VendorCoverageResult;
import com.google.gson.annotations.SerializedName;

public class VendorCoverageResponse extends BaseResponse {
	
	/**
	 * Package-private field, so code in this package can set it directly and bypass the cast check
	 * in setResult.
	 */
	@SerializedName("GetVendorCoverageResult")
	VendorCoverageResult result;
	
	public VendorCoverageResponse()
	{
		result = new VendorCoverageResult();
	}

	@Override
	public VendorCoverageResult getResult() {
		return result;
	}

	@Override
	public void setResult(BaseResult result) {
		this.result = (VendorCoverageResult) result;
	}

}
