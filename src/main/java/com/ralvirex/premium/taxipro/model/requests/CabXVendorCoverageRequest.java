/*
 * Request without parameters for the server method GetCabXOperatorCoverage; createResponse
 * supplies an empty CabXVendorCoverageResponse to receive the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.CabXVendorCoverageResponse;

public class CabXVendorCoverageRequest extends BaseRequest {
	
	@Override
	public CabXVendorCoverageResponse createResponse() {
		return new CabXVendorCoverageResponse();
	}

	@Override
	public String getRequestMethod() {
		return "GetCabXOperatorCoverage";
	}
}
