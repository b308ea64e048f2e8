/*
 * Common parent of the typed response wrappers, where each subclass stores its own result.
 * isSuccess compares that result's info status with SUCCESS and throws NullPointerException if
 * either the result or its info is null.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.entities.Info;
import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;

/**
 * Represents a base class from all responses in CabLink
 */

public abstract class BaseResponse {

    public abstract BaseResult getResult();

    public abstract void setResult(BaseResult result);

    public boolean isSuccess(){
        return getResult().getInfo().getStatus() == Info.RESULT_STATUS.SUCCESS;
    }
}
