//Stand-in for Google Play services' LocationServices (not served by any registry): the location API to build a
//GoogleApiClient with and the fused location provider, which hands on to the device's LocationManager
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
