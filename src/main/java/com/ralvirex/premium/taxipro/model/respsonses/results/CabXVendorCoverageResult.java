/*
 * Result whose JSON "Content" array Gson maps to a list of VendorCoverage; the getter returns the
 * stored list, null when Content was absent.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.VendorCoverage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CabXVendorCoverageResult extends BaseResult {
	@SerializedName("Content")
	List<VendorCoverage> coverageList;

	public List<VendorCoverage> getCoverageList() {
		return coverageList;
	}

	public void setCoverageList(List<VendorCoverage> coverageList) {
		this.coverageList = coverageList;
	}
}
