package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.google.gson.annotations.SerializedName;

/**
 * Reads the reply's Content value as a boolean; isValid gives false when Content was absent.
 */
public class ValidatePhoneNumberResult extends BaseResult {
    @SerializedName("Content")
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
