/*
 * Login reply data: the token and user Profile that Gson reads from Token and Profile, with
 * setters so both can be replaced in code.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("Token")
    private String token;

    @SerializedName("Profile")
    private Profile profile;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
