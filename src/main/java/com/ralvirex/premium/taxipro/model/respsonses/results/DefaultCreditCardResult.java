/*
 * Reads the reply's Content value as one CreditCard, on top of the inherited BaseResult fields;
 * getCreditCard returns null if Content was absent.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.CreditCard;
import com.google.gson.annotations.SerializedName;

public class DefaultCreditCardResult extends BaseResult {
    @SerializedName("Content")
    private CreditCard creditCard;

    public CreditCard getCreditCard() {
        return creditCard;
    }
}
