/*
 * Request for the server method InvalidateCreditCard, naming the card by creditCardId; its reply
 * goes into a new DeleteCreditCardResponse.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.DeleteCreditCardResponse;

public class DeleteCreditCardRequest extends BaseRequest {
    
	/**
	 * A primitive int, so it is 0 rather than null if never set.
	 */
	protected int creditCardId;
	
	@Override
    public DeleteCreditCardResponse createResponse() {
        return new DeleteCreditCardResponse();
    }
    
	@Override
    public String getRequestMethod() {
        return "InvalidateCreditCard";
    }

	public int getCreditCardId() {
		return creditCardId;
	}

	public void setCreditCardId(int creditCardId) {
		this.creditCardId = creditCardId;
	}

}
