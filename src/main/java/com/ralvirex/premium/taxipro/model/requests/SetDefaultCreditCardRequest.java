/*
 * Carries the id of a card to mark as default. It meets the base-class contract by naming the
 * remote operation and creating the matching empty response.
 */
package com.ralvirex.premium.taxipro.model.requests;

/**
 * Represents a request to set a specified credit card as default in CabLink.
 */

public class SetDefaultCreditCardRequest extends com.ralvirex.premium.taxipro.model.requests.BaseRequest {

    /**
     * A plain int, so a request sent without setCreditCardId carries 0.
     */
    protected int creditCardId;

    @Override
    public com.ralvirex.premium.taxipro.model.respsonses.SetDefaultCreditCardResponse createResponse() {
        return new com.ralvirex.premium.taxipro.model.respsonses.SetDefaultCreditCardResponse();
    }

    @Override
    public String getRequestMethod() {
        return "SetDefaultCreditCard";
    }

    public void setCreditCardId(int creditCardId) {
        this.creditCardId = creditCardId;
    }

    public int getCreditCardId() {
        return this.creditCardId;
    }
}
