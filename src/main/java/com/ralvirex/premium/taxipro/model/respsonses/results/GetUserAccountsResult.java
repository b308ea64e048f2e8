package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.Account;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads the reply's Content array as a list of Account entries; getAccounts returns null rather
 * than an empty list when Content was absent.
 */
public class GetUserAccountsResult extends BaseResult {
    @SerializedName("Content")
    private List<Account> accounts;

    public List<Account> getAccounts() {
        return accounts;
    }
}
