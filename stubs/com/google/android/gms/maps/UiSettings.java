//Stand-in for Google Play services' UiSettings (not served by any registry): keeps which map controls and
//gestures are on; no map is drawn to show them
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mZoomControlsEnabled = true;
    private boolean mRotateGesturesEnabled = true;
    private boolean mMyLocationButtonEnabled = true;
    private boolean mCompassEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }
}
