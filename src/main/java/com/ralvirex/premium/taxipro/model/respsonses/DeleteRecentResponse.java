/*
 * Wraps the result of deleting a recent entry, read under its annotated JSON key, behind the
 * BaseResponse accessors.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.DeleteRecentResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from a delete recent request in CabLink.
 */

public class DeleteRecentResponse extends BaseResponse {

    @Override
    public DeleteRecentResult getResult(){
        return result;
    }

    @Override
    public void setResult(BaseResult result){
        // The cast throws for any result that is not a DeleteRecentResult.
        this.result = (DeleteRecentResult)result;
    }

    @SerializedName("DeleteRecentResult")
    private DeleteRecentResult result = new DeleteRecentResult();
}
