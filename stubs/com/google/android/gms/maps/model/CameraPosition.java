//Stand-in for Google Play services' CameraPosition (not served by any registry): where the map's camera points
//(target) and its zoom
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        // A null target is kept here; Google's constructor throws NullPointerException.
        this.target = target;
        this.zoom = zoom;
    }
}
