/*
 * Wraps the result of a favourite deletion, read under its annotated JSON key, behind the
 * BaseResponse accessors.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.DeleteFavouriteResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from a delete favourite request in CabLink.
 */

public class DeleteFavouriteResponse extends BaseResponse {

    @Override
    public DeleteFavouriteResult getResult(){
        return result;
    }

    @Override
    public void setResult(BaseResult result){
        // Only a DeleteFavouriteResult is accepted, and other subtypes throw ClassCastException.
        this.result = (DeleteFavouriteResult)result;
    }

    @SerializedName("DeleteFavouriteResult")
    private DeleteFavouriteResult result = new DeleteFavouriteResult();
}
