/*
 * Request without parameters for the server method GetBookingAccounts, whose reply fills a new
 * GetUserAccountsResponse.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.GetUserAccountsResponse;

public class GetUserAccountsRequest extends BaseRequest {
    
	@Override
    public GetUserAccountsResponse createResponse() {
        return new GetUserAccountsResponse();
    }
    
	@Override
    public String getRequestMethod() {
        return "GetBookingAccounts";
    }

}
