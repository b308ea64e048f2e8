//Stand-in for Google Play services' location LocationListener (not served by any registry): told of each new
//device location
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
