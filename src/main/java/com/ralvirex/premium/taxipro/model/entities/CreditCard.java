/*
 * A card as sent by the server, filled by Gson from the key named on each field and read-only
 * after parsing.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

public class CreditCard {

    @SerializedName("Id")
    private int id;

    @SerializedName("Number")
    private String number;

    @SerializedName("CreditCardType")
    private String creditCardType;

    @SerializedName("Description")
    private String description;

    /**
     * IsValid and IsForIPhone stay false when their keys are absent, because Gson leaves the
     * defaults in place.
     */
    @SerializedName("IsValid")
    private boolean valid;

    @SerializedName("IsForIPhone")
    private boolean forIPhone;

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getCreditCardType() {
        return creditCardType;
    }

    public String getDescription() {
        return description;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isForIPhone() {
        return forIPhone;
    }
}
