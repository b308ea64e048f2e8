/*
 * A circular area given by a centre Coord and a radius, with its id, all read by Gson; centre is
 * null when Centre is missing.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

public class VendorCoverage {

    @SerializedName("Id")
    private int id;

    @SerializedName("Centre")
    private Coord centre;

    @SerializedName("Radius")
    private double radius;

    public int getId() {
        return id;
    }

    public Coord getCentre() {
        return centre;
    }

    public double getRadius() {
        return radius;
    }
}
