/*
 * Wraps a coverage check result parsed from its annotated JSON key and exposes it through the
 * BaseResponse contract.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.CheckCoverageResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from a check coverage request in CabLink.
 */

public class CheckCoverageResponse extends BaseResponse {

    @Override
    public CheckCoverageResult getResult(){
        return result;
    }

    @Override
    public void setResult(BaseResult result){
        // Only a CheckCoverageResult passes this cast, and other subtypes throw.
        this.result = (CheckCoverageResult)result;
    }

    @SerializedName("CheckCoverageResult")
    private CheckCoverageResult result = new CheckCoverageResult();
}
