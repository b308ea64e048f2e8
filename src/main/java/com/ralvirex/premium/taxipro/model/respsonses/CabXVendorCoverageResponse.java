/*
 * Wraps an operator coverage result, read from the JSON key in its Gson annotation, behind the
 * BaseResponse result accessors.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.CabXVendorCoverageResult;
import com.google.gson.annotations.SerializedName;

/**
 *  Represents a response from a vendor coverage request from third-party provider in CabLink.
 */

public class CabXVendorCoverageResponse extends BaseResponse {

    /**
     * Starts as an empty result, so isSuccess can reach getInfo even before any result is
     * assigned.
     */
    @SerializedName("GetCabXOperatorCoverageResult")
    CabXVendorCoverageResult result = new CabXVendorCoverageResult();

    @Override
    public CabXVendorCoverageResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        // Any other result subtype fails this cast.
        this.result = (CabXVendorCoverageResult) result;
    }



}
