/*
 * Wraps the result of a booking account deletion and exposes it through BaseResponse for status
 * checks.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.DeleteBookingAccountResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from a delete booking account request in CabLink.
 */

public class DeleteBookingAccountResponse extends BaseResponse {
    @Override
    public DeleteBookingAccountResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        this.result = (DeleteBookingAccountResult) result;
    }

    /**
     * The JSON key differs from the class name. Gson fills this field from
     * DeleteNonPurseBookingAccountResult.
     */
    @SerializedName("DeleteNonPurseBookingAccountResult")
    DeleteBookingAccountResult result = new DeleteBookingAccountResult();
}
