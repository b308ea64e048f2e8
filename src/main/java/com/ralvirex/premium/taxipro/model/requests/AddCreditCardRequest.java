/*
 * Request to save a new credit card with its holder, expiry, CVC and billing address. Callers fill
 * it through the setters, and the request names its server method and its response type.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.AddCreditCardResponse;

public class AddCreditCardRequest extends BaseRequest {

    /**
     * The fields are protected and carry no Gson names; the setters store values as given, with no
     * checks.
     */
    protected String creditCardType;
    protected String creditCardNumber;
    protected String firstName;
    protected String lastName;
    /**
     * Month and year are ints and stay 0 if never set.
     */
    protected int expirationMonth;
    protected int expirationYear;
    protected String cvcCode;
    protected String address1;
    protected String address2;
    protected String city;
    protected String postCode;
    protected String description;

    /**
     * Returns a fresh AddCreditCardResponse for this request's reply.
     */
    @Override
    public AddCreditCardResponse createResponse() {
        return new AddCreditCardResponse();
    }

    @Override
    public String getRequestMethod() {
        return "SaveCreditCardUsingTransaction";
    }

    public void setCreditCardType(String creditCardType) {
        this.creditCardType = creditCardType;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    /**
     * The setter name is upper-case, but it fills the cvcCode field.
     */
    public void setCVCCode(String cvcCode) {
        this.cvcCode = cvcCode;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
