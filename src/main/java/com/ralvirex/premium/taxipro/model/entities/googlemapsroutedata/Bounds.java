/*
 * South-west and north-east corners of a Directions route's box, keyed by the field names.
 */
package com.ralvirex.premium.taxipro.model.entities.googlemapsroutedata;

public class Bounds {

    private LatLng southwest;
    private LatLng northeast;

    public LatLng getSouthwest() {
        return southwest;
    }

    public LatLng getNortheast() {
        return northeast;
    }
}
