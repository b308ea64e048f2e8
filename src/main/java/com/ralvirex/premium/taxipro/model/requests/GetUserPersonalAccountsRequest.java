/*
 * Request without parameters for the server method GetNonPurseBookingAccounts, whose reply fills a
 * new GetUserPersonalAccountsResponse.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.GetUserPersonalAccountsResponse;

public class GetUserPersonalAccountsRequest extends BaseRequest {

	@Override
	public GetUserPersonalAccountsResponse createResponse() {
		return new GetUserPersonalAccountsResponse();
	}

	@Override
	public String getRequestMethod() {
		return "GetNonPurseBookingAccounts";
	}
}
