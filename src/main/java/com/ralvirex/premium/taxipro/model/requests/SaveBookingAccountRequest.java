/*
 * Builds a call that saves a booking account, with a name, identifier and password for the account
 * and a purseAccount flag sent alongside them. bookingAccountId and accountId are two separate
 * ids, each with its own setter, and createResponse returns the empty SaveBookingAccountResponse.
 * Unset strings stay null, the ids stay 0 and the flag stays false.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.SaveBookingAccountResponse;

public class SaveBookingAccountRequest extends BaseRequest {

    protected String accountName;
    protected String cabExchangeIdentifier;
    protected String password;
    protected boolean purseAccount;
    protected int bookingAccountId;
    protected int accountId;

    @Override
    public SaveBookingAccountResponse createResponse() {
        return new SaveBookingAccountResponse();
    }

    @Override
    public String getRequestMethod() {
        return "SaveNonPurseBookingAccount";
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCabExchangeIdentifier(String cabExchangeIdentifier) {
        this.cabExchangeIdentifier = cabExchangeIdentifier;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPurseAccount(boolean purseAccount) {
        this.purseAccount = purseAccount;
    }

    public void setBookingAccountId(int bookingAccountId) {
        this.bookingAccountId = bookingAccountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
