package com.ralvirex.premium.util;

import android.view.ScaleGestureDetector;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

/**
 * Translates pinch gestures into zoom changes on a GoogleMap.
 */
public class MapScaleGestureDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    GoogleMap mMap;

    public MapScaleGestureDetector(GoogleMap map)
    {
        this.mMap = map;
    }

    public boolean onScale(ScaleGestureDetector detector)
    {
        if (mMap != null)
        {
            float zoomFactor   = detector.getScaleFactor();
            // A factor of 1.1 gives +0.4 zoom levels, 0.9 gives -0.4, and 1.0 leaves the zoom
            // unchanged.
            float zoomLevelAdd = (zoomFactor - 1)*4; // Deviation of the scale factor from 1, scaled to a zoom level change
            // A 1 ms animation applies each scale event almost at once.
            mMap.animateCamera(CameraUpdateFactory.zoomBy(zoomLevelAdd), 1, null);
        }
        // Returning true resets the detector's factor, so each factor is per event, not
        // cumulative.
        return true;
    }
}
