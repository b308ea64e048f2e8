/*
 * Builds a SaveProfile call carrying a password, clearPassword, fullName and userName, and
 * createResponse supplies the empty SaveProfileResponse. Each field has its own setter and starts
 * as null, so a caller that changes only some of them decides what the rest hold when the request
 * goes out.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.SaveProfileResponse;

public class SaveProfileRequest extends BaseRequest {

    protected String password;
    protected String clearPassword;
    protected String fullName;
    protected String userName;

    @Override
    public SaveProfileResponse createResponse() {
        return new SaveProfileResponse();
    }

    @Override
    public String getRequestMethod() {
        return "SaveProfile";
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setClearPassword(String clearPassword) {
        this.clearPassword = clearPassword;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
