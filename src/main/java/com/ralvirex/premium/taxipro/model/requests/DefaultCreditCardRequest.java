/*
 * Request without parameters for the server method GetDefaultCreditCard, answered into a new
 * DefaultCreditCardResponse.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.DefaultCreditCardResponse;

public class DefaultCreditCardRequest extends BaseRequest {
      
	@Override
    public DefaultCreditCardResponse createResponse() {
        return new DefaultCreditCardResponse();
    }

	@Override
    public String getRequestMethod() {
        return "GetDefaultCreditCard";
    }
}
