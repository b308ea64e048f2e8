/*
 * Uses the plain BaseResult type, so the reply carries only the common result data that isSuccess
 * checks.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from forgot password request in CabLink.
 */

public class ForgotPasswordResponse extends BaseResponse {

    @Override
    public BaseResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        this.result = result;
    }

    /**
     * Gson fills this field from the key SendPasswordEmailResult, which differs from the class
     * name.
     */
    @SerializedName("SendPasswordEmailResult")
    private BaseResult result = new BaseResult();
}
