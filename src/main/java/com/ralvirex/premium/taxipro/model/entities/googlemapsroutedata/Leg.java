/*
 * One route leg: its duration and distance as TextValues, keyed by field name.
 */
package com.ralvirex.premium.taxipro.model.entities.googlemapsroutedata;

public class Leg {

    private TextValue duration;
    private TextValue distance;

    public TextValue getDuration() {
        return duration;
    }

    public TextValue getDistance() {
        return distance;
    }
}
