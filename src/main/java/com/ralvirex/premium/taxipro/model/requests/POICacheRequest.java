/*
 * Request for the server method GetPoiCacheOperations, sending fromDate as a date string, with a
 * POICacheResponse for the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.POICacheResponse;

public class POICacheRequest extends BaseRequest {
    /**
     * Starts with a fixed default; setFromDate replaces it without any check.
     */
    protected String fromDate = "2014-01-01";

	@Override
	public POICacheResponse createResponse() {
		return new POICacheResponse();
	}

	@Override
	public String getRequestMethod() {
		return "GetPoiCacheOperations";
	}
	
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}
	
	public String getFromDate() {
		return this.fromDate;
	}
}
