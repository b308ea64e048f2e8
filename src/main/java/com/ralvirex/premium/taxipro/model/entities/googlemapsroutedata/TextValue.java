package com.ralvirex.premium.taxipro.model.entities.googlemapsroutedata;

/**
 * A Directions value with its display text, e.g. a leg's duration (seconds) or distance (metres)
 */
public class TextValue {

    private String text;
    private int value;

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }
}
