package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.CreditCard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads the reply's Content array as a list of CreditCard entries; getCreditCards returns null,
 * not an empty list, when Content was absent.
 */
public class GetCreditCardsResult extends BaseResult {
    @SerializedName("Content")
    private List<CreditCard> creditCards;

    public List<CreditCard> getCreditCards() {
        return creditCards;
    }
}
