/*
 * Result whose JSON "Content" object Gson maps to one RemainingBudget; the getter returns it as
 * stored, null when the response lacked Content.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.RemainingBudget;
import com.google.gson.annotations.SerializedName;

public class RefreshRemainingBudgetResult extends BaseResult {
	@SerializedName("Content")
	private RemainingBudget remainingBudget;

	public RemainingBudget getRemainingBudget() {
		return remainingBudget;
	}

	public void setRemainingBudget(RemainingBudget remainingBudget) {
		this.remainingBudget = remainingBudget;
	}
}
