/*
 * Builds a Login call from a username and password plus the version, osVersion and deviceVersion
 * strings, and createResponse gives the empty LoginResponse for the reply. Each field is null
 * until its setter is called, and nothing here checks them, so the caller decides which ones are
 * filled before the request goes out.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.LoginResponse;

public class LoginRequest extends BaseRequest {

    protected String username;
    protected String password;
    protected String version;
    protected String osVersion;
    protected String deviceVersion;

    @Override
    public LoginResponse createResponse() {
        return new LoginResponse();
    }

    @Override
    public String getRequestMethod() {
        return "Login";
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
}
