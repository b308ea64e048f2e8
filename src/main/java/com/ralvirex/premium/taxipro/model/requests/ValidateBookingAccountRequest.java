/*
 * Builds a ValidateNonPurseBookingAccount call from an account identifier and a password, and
 * createResponse gives the empty ValidateBookingAccountResponse for the reply. Both strings stay
 * null until set, and nothing here checks them.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.ValidateBookingAccountResponse;

public class ValidateBookingAccountRequest extends BaseRequest {

    protected String identifier;
    protected String password;

    @Override
    public ValidateBookingAccountResponse createResponse() {
        return new ValidateBookingAccountResponse();
    }

    @Override
    public String getRequestMethod() {
        return "ValidateNonPurseBookingAccount";
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
