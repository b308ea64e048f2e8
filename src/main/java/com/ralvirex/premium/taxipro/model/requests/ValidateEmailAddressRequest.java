/*
 * Builds a ValidateEmailAddress call carrying a phone number, an email address and a validation
 * code, each with its own setter, and createResponse supplies the empty
 * ValidateEmailAddressResponse. Any of the three left unset stays null, and this class does no
 * format checking on them.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.ValidateEmailAddressResponse;

public class ValidateEmailAddressRequest extends BaseRequest {

    protected String phoneNumber;
    protected String emailAddress;
    protected String validationCode;

    @Override
    public ValidateEmailAddressResponse createResponse() {
        return new ValidateEmailAddressResponse();
    }

    @Override
    public String getRequestMethod() {
        return "ValidateEmailAddress";
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }
}
