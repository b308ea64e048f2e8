/*
 * Gson fills the polyline from overview_polyline, and bounds and legs from keys matching their
 * field names; legs is null, not empty, when that key is absent.
 */
package com.ralvirex.premium.taxipro.model.entities.googlemapsroutedata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One route of a Google Maps Directions answer
 */
public class Route {

    @SerializedName("overview_polyline")
    private Polyline overviewPolyLine;

    private Bounds bounds;

    private List<Leg> legs;

    public Polyline getOverviewPolyLine() {
        return overviewPolyLine;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public List<Leg> getLegs() {
        return legs;
    }
}
