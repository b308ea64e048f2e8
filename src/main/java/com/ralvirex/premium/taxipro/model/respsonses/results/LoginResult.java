package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.Login;
import com.google.gson.annotations.SerializedName;

/**
 * Reads the reply's Content object as a Login; getLogin returns null when Content was absent.
 */
public class LoginResult extends BaseResult {
    @SerializedName("Content")
    private Login login;

    public Login getLogin() {
        return login;
    }
}
