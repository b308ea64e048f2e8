/*
 * Wraps a business list result parsed under its annotated JSON key and exposes it to BaseResponse,
 * whose isSuccess reads its status.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.BusinessListResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from a business list request in CabLink.
 */

public class BusinessListResponse extends BaseResponse {

    @Override
    public BusinessListResult getResult(){
        return result;
    }

    @Override
    public void setResult(BaseResult result){
        // The cast accepts only a BusinessListResult.
        this.result = (BusinessListResult)result;
    }

    @SerializedName("GetBusinessListResult")
    private BusinessListResult result = new BusinessListResult();
}
