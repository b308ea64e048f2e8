/*
 * Holds a point of interest together with the Google Maps marker that shows it, so code holding
 * either one can reach the other; both fields stay null until set.
 */
package com.ralvirex.premium.entities;

import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.google.android.gms.maps.model.Marker;

public class POIMarker {

    private NewFormatPointOfInterest POI;
    private Marker marker;


    public NewFormatPointOfInterest getPOI() {
        return POI;
    }

    public void setPOI(NewFormatPointOfInterest POI) {
        this.POI = POI;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
