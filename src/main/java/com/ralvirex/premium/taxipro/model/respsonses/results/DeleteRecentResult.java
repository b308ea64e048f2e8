/*
 * Result whose JSON "Content" value becomes the int recentId, left at 0 when Content is missing.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.google.gson.annotations.SerializedName;

public class DeleteRecentResult extends BaseResult {
	@SerializedName("Content")
	private int recentId;

	public int getRecentId() {
		return recentId;
	}

	public void setRecentId(int recentId) {
		this.recentId = recentId;
	}
}
