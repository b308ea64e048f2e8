/*
 * Uses the plain BaseResult type, so the cancellation reply carries only the common result data,
 * such as the status that isSuccess checks.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents response from cancel booking request in CabLink.
 */

public class CancelBookingResponse extends BaseResponse {

    @Override
    public BaseResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        // No cast is made here, so any BaseResult subtype is accepted.
        this.result = result;
    }

    @SerializedName("CancelBookingResult")
    BaseResult result = new BaseResult();
}
