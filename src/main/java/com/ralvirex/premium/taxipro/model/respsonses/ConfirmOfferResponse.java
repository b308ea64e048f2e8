/*
 * Wraps the result of an offer confirmation, read under its annotated JSON key, for BaseResponse
 * to check.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.ConfirmOfferResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from a confirm offer request in CabLink.
 */

public class ConfirmOfferResponse extends BaseResponse {

    @Override
    public ConfirmOfferResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        // The cast throws ClassCastException unless the argument is a ConfirmOfferResult.
        this.result = (ConfirmOfferResult) result;
    }

    @SerializedName("ConfirmOfferResult")
    ConfirmOfferResult result = new ConfirmOfferResult();
}
