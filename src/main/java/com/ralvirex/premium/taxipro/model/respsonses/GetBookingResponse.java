/*
 * Wraps a single booking lookup result, read under its annotated JSON key, behind the BaseResponse
 * accessors.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.GetBookingResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from a get booking request in CabLink.
 */

public class GetBookingResponse extends BaseResponse {

    @Override
    public GetBookingResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        // Only a GetBookingResult passes this cast.
        this.result = (GetBookingResult)result;
    }

    @SerializedName("GetBookingResult")
    GetBookingResult result = new GetBookingResult();
}
