//Stand-in for Google Play services' LocationRequest (not served by any registry): how often and how precisely
//location updates are wanted
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    //defaults: hourly updates at balanced power accuracy (102)
    long mInterval = 3600000;
    long mFastestInterval = 600000;
    int mPriority = 102;

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
