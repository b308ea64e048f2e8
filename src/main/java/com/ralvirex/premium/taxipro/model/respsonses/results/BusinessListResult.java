/*
 * Result whose JSON "Content" array is read as a list of Address entries; the getter returns that
 * list unchanged, null when Content was missing.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.Address;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessListResult extends BaseResult {
    @SerializedName("Content")
    List<Address> businessList;

    public List<Address> getBusinessList() {
        return businessList;
    }

    public void setBusinessList(List<Address> businessList) {
        this.businessList = businessList;
    }
}
