/*
 * Result whose JSON "Content" object Gson maps to one Offer; the getter returns null when Content
 * is absent.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.Offer;
import com.google.gson.annotations.SerializedName;

public class ConfirmOfferResult extends BaseResult {
	@SerializedName("Content")
	Offer offer;

	public Offer getOffer() {
		return offer;
	}

	public void setOffer(Offer offer) {
		this.offer = offer;
	}
}
