/*
 * Holds the reply to GetNearestAddress: the inherited result accessors plus an Address that is
 * kept apart from that result.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.entities.Address;
import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the answer to a reverse geocoding request
 */

public class NearestAddressResponse extends BaseResponse {

    /**
     * Starts as a fresh BaseResult so that a response built with new already has a result before
     * any reply sets one.
     */
    @SerializedName("GetNearestAddressResult")
    private BaseResult result = new BaseResult();

    /**
     * Has no SerializedName and stays null until setAddress is called.
     */
    private Address address;

    @Override
    public BaseResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result) {
        this.result = result;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
