/*
 * Result whose JSON "Content" object Gson maps to one EstimatedTimeAndDistance; the getter returns
 * it as stored, null when the response lacked Content.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.EstimatedTimeAndDistance;
import com.google.gson.annotations.SerializedName;

public class EstimatedTimeAndDistanceResult extends BaseResult {
	@SerializedName("Content")
	EstimatedTimeAndDistance content;

	public EstimatedTimeAndDistance getContent() {
		return content;
	}

	public void setContent(EstimatedTimeAndDistance content) {
		this.content = content;
	}
}
