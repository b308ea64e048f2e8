//Stand-in for Google Play services' FusedLocationProviderApi (not served by any registry): hands on to the
//device's android.location.LocationManager: the last known location of the GPS and network providers, and their
//updates delivered on the main looper while the client is connected
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> mListeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    //the newer of the GPS and network providers' last known locations
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = getLocationManager(client);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (gps == null || (network != null && network.getTime() > gps.getTime())) {
            return network;
        }

        return gps;
    }

    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        //a listener asking again replaces its earlier request
        removeLocationUpdates(client, listener);

        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                }
            }
        };
        mListeners.put(listener, forward);

        LocationManager manager = getLocationManager(client);

        if (request.mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.mInterval, 0, forward,
                    Looper.getMainLooper());
        }

        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.mInterval, 0, forward,
                Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = mListeners.remove(listener);

        if (forward != null) {
            getLocationManager(client).removeUpdates(forward);
        }
    }
}
