/*
 * Wraps a car details result read under its annotated JSON key, giving BaseResponse a typed result
 * to check.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.CarDetailsResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from car details request in CabLink.
 */

public class CarDetailsResponse extends BaseResponse{
    @Override
    public CarDetailsResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        // Passing a result of another type throws ClassCastException.
        this.result = (CarDetailsResult) result;
    }

    @SerializedName("GetCarDetailsResult")
    CarDetailsResult result= new CarDetailsResult();

}
