package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.PointOfInterest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads the reply's Content array as a list of PointOfInterest entries; getPoiList returns null,
 * not an empty list, when Content was absent.
 */
public class POICacheResult extends BaseResult {
    @SerializedName("Content")
    private List<PointOfInterest> poiList;

    public List<PointOfInterest> getPoiList() {
        return poiList;
    }
}
