/*
 * Holds the typed result of a card-saving call, read under the JSON key named in its Gson
 * annotation. The result is exposed through the BaseResponse accessors.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.AddCreditCardResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from an add credit card request
 */

public class AddCreditCardResponse extends BaseResponse {

    @SerializedName("SaveCreditCardUsingTransactionResult")
    AddCreditCardResult result = new AddCreditCardResult();

    @Override
    public AddCreditCardResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        // Passing any other BaseResult subtype throws ClassCastException.
        this.result = (AddCreditCardResult) result;
    }
}
