/*
 * Username and password pair that ModelLibrary saves to and reads from the AutoLogin preferences.
 */
package com.ralvirex.premium.taxipro.model.entities;

public class AutoLogin {

    private String userName;

    //the MD5 of the password
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
