/*
 * Builds a ValidatePhoneNumber call from a phone number and a validation code and pairs it,
 * through createResponse, with an empty ValidatePhoneNumberResponse; both strings stay null until
 * set and are not checked here.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.ValidatePhoneNumberResponse;

public class ValidatePhoneNumberRequest extends BaseRequest {

    protected String phoneNumber;
    protected String validationCode;

    @Override
    public ValidatePhoneNumberResponse createResponse() {
        return new ValidatePhoneNumberResponse();
    }

    @Override
    public String getRequestMethod() {
        return "ValidatePhoneNumber";
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }
}
