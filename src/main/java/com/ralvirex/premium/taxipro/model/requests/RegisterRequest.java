/*
 * Builds a Register call for a new user from email, full name, phone, password, clearPassword and
 * version, and createResponse supplies the empty RegisterResponse. password and clearPassword are
 * separate fields with separate setters, so setting one leaves the other as it was. Every field is
 * null until set, and none is checked here.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.RegisterResponse;

public class RegisterRequest extends BaseRequest {

    protected String email;
    protected String fullName;
    protected String phone;
    protected String password;
    protected String clearPassword;
    protected String version;

    @Override
    public RegisterResponse createResponse() {
        return new RegisterResponse();
    }

    @Override
    public String getRequestMethod() {
        return "Register";
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setClearPassword(String clearPassword) {
        this.clearPassword = clearPassword;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
