/*
 * Result whose JSON "Content" boolean becomes inCoverage; a missing Content leaves the primitive
 * at false.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.google.gson.annotations.SerializedName;

public class CheckCoverageResult extends BaseResult {
	@SerializedName("Content")
	private boolean inCoverage;

	public boolean isInCoverage() {
		return inCoverage;
	}

	public void setInCoverage(boolean inCoverage) {
		this.inCoverage = inCoverage;
	}
}
