/*
 * Result whose JSON "Content" array Gson maps to a list of PointOfInterest; the getter returns the
 * stored list, which is null when Content is missing.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.PointOfInterest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNearestMapMarkersResult extends BaseResult {
	@SerializedName("Content")
	private List<PointOfInterest> mapMarkers;

	public List<PointOfInterest> getMapMarkers() {
		return mapMarkers;
	}

	public void setMapMarkers(List<PointOfInterest> mapMarkers) {
		this.mapMarkers = mapMarkers;
	}
}
