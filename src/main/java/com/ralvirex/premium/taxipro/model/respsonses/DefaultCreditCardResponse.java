/*
 * Wraps the default card lookup result, read under its annotated JSON key, and exposes it through
 * the BaseResponse accessors.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.DefaultCreditCardResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from a get default credit card request in CabLink
 */

public class DefaultCreditCardResponse extends BaseResponse {

    @Override
    public DefaultCreditCardResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        // Any result that is not a DefaultCreditCardResult fails this cast.
        this.result = (DefaultCreditCardResult) result;
    }

    @SerializedName("GetDefaultCreditCardResult")
    DefaultCreditCardResult result = new DefaultCreditCardResult();
}
