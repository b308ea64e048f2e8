/*
 * Wraps a car location result parsed from its annotated JSON key and exposes it through the
 * BaseResponse contract.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.CarLocationResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from car location request in CabLink.
 */

public class CarLocationResponse extends BaseResponse {

    @Override
    public CarLocationResult getResult(){
        return result;
    }

    @Override
    public void setResult(BaseResult result){
        this.result = (CarLocationResult)result;
    }

    /**
     * Initialised to an empty result, so getResult is non-null until something else is assigned.
     */
    @SerializedName("GetCarLocationResult")
    private CarLocationResult result = new CarLocationResult();
}
