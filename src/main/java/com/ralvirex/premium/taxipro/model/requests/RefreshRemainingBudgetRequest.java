/*
 * Deprecated request for the server method GetBookingAccountWithRefreshedBudget, with an empty
 * RefreshRemainingBudgetResponse for the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.RefreshRemainingBudgetResponse;

@Deprecated
public class RefreshRemainingBudgetRequest extends BaseRequest {

    /**
     * A String id, unlike the int ids in the other requests, so it is null if never set.
     */
    protected String accountId;

    @Override
    public RefreshRemainingBudgetResponse createResponse() {
        return new RefreshRemainingBudgetResponse();
    }

    @Override
    public String getRequestMethod() {
        return "GetBookingAccountWithRefreshedBudget";
    }

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

}
