/*
 * Wraps the result of a card deletion and exposes it through BaseResponse for status checks.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.DeleteCreditCardResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from the delete credit card request in CabLink.
 */

public class DeleteCreditCardResponse extends BaseResponse {

    @Override
    public DeleteCreditCardResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        this.result = (DeleteCreditCardResult) result;
    }

    /**
     * The JSON key differs from the class name: Gson fills this field from
     * InvalidateCreditCardResult.
     */
    @SerializedName("InvalidateCreditCardResult")
    DeleteCreditCardResult result = new DeleteCreditCardResult();
}
