package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.google.gson.annotations.SerializedName;

/**
 * Reads the reply's Content value as a plain string, returned by getName; it is null when Content
 * is absent.
 */
public class ValidateBookingAccountResult extends BaseResult {
    @SerializedName("Content")
    private String name;

    public String getName() {
        return name;
    }
}
