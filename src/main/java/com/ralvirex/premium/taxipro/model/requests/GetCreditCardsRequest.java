/*
 * Request without parameters for the server method GetCreditCards; createResponse supplies an
 * empty GetCreditCardsResponse for the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.GetCreditCardsResponse;

public class GetCreditCardsRequest extends BaseRequest {

	@Override
    public GetCreditCardsResponse createResponse() {
        return new GetCreditCardsResponse();
    }
    
    @Override
    public String getRequestMethod() {
        return "GetCreditCards";
    }

}
