/*
 * Sorts NewFormatAddress items from nearest to farthest from a reference point fixed in the
 * constructor. Each comparison measures both items again with Location.distanceBetween.
 */
package com.ralvirex.premium.taxipro.model.entities;

import android.location.Location;

import java.util.Comparator;

public class DistanceComparator implements Comparator<NewFormatAddress> {

    private double latitude;
    private double longitude;

    public DistanceComparator(double referenceLatitude, double referenceLongitude) {
        latitude = referenceLatitude;
        longitude = referenceLongitude;
    }

    @Override
    public int compare(NewFormatAddress lhs, NewFormatAddress rhs) {
        float distanceToLhs = getDistanceTo(lhs);
        float distanceToRhs = getDistanceTo(rhs);

        // Plain three-way result: for 120 m against 450 m it returns -1, so the nearer address
        // sorts first.
        return (distanceToLhs < distanceToRhs) ? -1 : (distanceToLhs > distanceToRhs) ? 1 : 0;
    }

    private float getDistanceTo(NewFormatAddress location) {
        float[] results = new float[1];
        // With a one-element array, distanceBetween fills only results[0], the distance in metres,
        // and no bearings.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);

        return results[0];
    }
}
