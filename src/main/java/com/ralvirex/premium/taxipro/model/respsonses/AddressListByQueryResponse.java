/*
 * Wraps an address search result and exposes it through BaseResponse, so that isSuccess can
 * inspect its status.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.AddressListByQueryResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from an address look up request in CabLink.
 */

public class AddressListByQueryResponse extends BaseResponse {

    /**
     * Initialised to an empty result, so getResult returns non-null before any other result is
     * assigned.
     */
    @SerializedName("GetAddressesListByQueryResult")
    private AddressListByQueryResult result = new AddressListByQueryResult();

    @Override
    public AddressListByQueryResult getResult(){
        return result;
    }

    @Override
    public void setResult(BaseResult result){
        this.result = (AddressListByQueryResult)result;
    }
}
