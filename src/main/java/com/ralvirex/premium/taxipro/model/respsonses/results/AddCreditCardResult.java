/*
 * Gson result type whose JSON "Content" value becomes the int creditCardId, next to the inherited
 * "Info" block.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.google.gson.annotations.SerializedName;

public class AddCreditCardResult extends BaseResult {
	@SerializedName("Content")
	private int creditCardId;

	public int getCreditCardId() {
		return creditCardId;
	}

	public void setCreditCardId(int creditCardId) {
		this.creditCardId = creditCardId;
	}
}
