/*
 * Result whose JSON "Content" object Gson maps to one Offer held as bestOffer; the getter returns
 * null if Content is absent.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.Offer;
import com.google.gson.annotations.SerializedName;

public class SearchBestOfferResult extends BaseResult {
	@SerializedName("Content")
	private Offer bestOffer;

	public Offer getBestOffer() {
		return bestOffer;
	}

	public void setBestOffer(Offer bestOffer) {
		this.bestOffer = bestOffer;
	}
}
