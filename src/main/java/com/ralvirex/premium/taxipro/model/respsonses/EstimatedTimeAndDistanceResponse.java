/*
 * Wraps an estimated time and distance result parsed from its annotated JSON key, so callers get a
 * typed result and BaseResponse can read its status.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.EstimatedTimeAndDistanceResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from estimated time and distance request in CabLink.
 */

public class EstimatedTimeAndDistanceResponse extends BaseResponse {

    @Override
    public EstimatedTimeAndDistanceResult getResult(){
        return result;
    }

    @Override
    public void setResult(BaseResult result){
        // Passing any other BaseResult subtype throws ClassCastException.
        this.result = (EstimatedTimeAndDistanceResult)result;
    }

    @SerializedName("GetEstimatedTimeAndDistanceResult")
    private EstimatedTimeAndDistanceResult result = new EstimatedTimeAndDistanceResult();
}
