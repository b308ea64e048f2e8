/*
 * Result whose JSON "Content" array Gson maps to a list of Account entries; the getter returns
 * that list as stored, null if the response carried no Content.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.Account;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserPersonalAccountsResult extends BaseResult {
    @SerializedName("Content")
    List<Account> personalAccounts;

    public List<Account> getPersonalAccounts() {
        return personalAccounts;
    }

    public void setPersonalAccounts(List<Account> personalAccounts) {
        this.personalAccounts = personalAccounts;
    }
}
