package com.ralvirex.premium.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.gson.GsonHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton wrapper around the fused location provider that forwards location events to
 * registered observers.
 */
public enum LocationClient
        implements GoogleApiClient.ConnectionCallbacks,
                   GoogleApiClient.OnConnectionFailedListener,
                   LocationListener {
    /**
     * Enum singleton, so observers and the client live for the whole process rather than one
     * activity. init must run before connect, disconnect, isConnected or any update call, since
     * they all use mGoogleApiClient.
     */
    INSTANCE;

    /**
     * Callbacks interface.
     */
    public interface LocationCallbacks {
        void onConnected();
        void onConnectionFailed();
        void onLocationChanged(Location location);
    }

    private final String TAG = "LocationClient";

    // A unique key we use to store the location in the activity shared preferences
    private final String LOCATION_KEY = "location-key";

    // The desired interval for location updates. Inexact. Updates may be more or
    // less frequent...
    private final int UPDATE_INTERVAL_MS = 5000;

    // The fastest rate for active location updates. Exact.
    // Updates will never be more frequent than this value.
    private final int FASTEST_UPDATE_INTERVAL_MS = 1000;

    private Activity mActivity;
    private List<LocationCallbacks> mObservers = new ArrayList<LocationCallbacks>();

    private GoogleApiClient  mGoogleApiClient = null;
    private Location         mCurrentLocation = null;
    /**
     * Starts true so the first onConnected begins updates without an explicit startLocationUpdates
     * call.
     */
    private boolean          mRequestingLocationUpdates = true;
    private LocationRequest  mLocationRequest = null; /** Stores parameters for requests to the FusedLocationProviderApi. */
    private Location         mStoredLocation = null;

    /**
     * Replaces any earlier client and activity. The activity is kept only for its preferences in
     * save and restore.
     */
    public synchronized void init(Activity activity) {
        mActivity = activity;

        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public void connect() {
        Log.d(TAG, "connect");
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        Log.d(TAG, "disconnect");
        mGoogleApiClient.disconnect();
    }

    public boolean isConnected() {
        return mGoogleApiClient.isConnected();
    }

    public boolean isRequestingLocationUpdates() {
        return mRequestingLocationUpdates;
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public void setRequestingLocationUpdates(boolean value) {
        mRequestingLocationUpdates = value;
    }

    public void stopLocationUpdates() {
        Log.d(TAG, "stop");
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mRequestingLocationUpdates = false;
    }

    public void saveLocationState() {
        // Nothing is written while no location is known, so an earlier saved value is kept.
        if (mCurrentLocation != null) {
            // getPreferences is per activity, so a saved location is only read back when init was
            // given the same activity class.
            SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);

            // We need an Editor object to make preference changes.
            SharedPreferences.Editor editor = prefs.edit();
            String jsonString = GsonHelper.get().toJson(mCurrentLocation);

            editor.putString(LOCATION_KEY, jsonString);
            editor.commit();
        }
    }

    /**
     * The first successful read is cached in mStoredLocation, and later saves are not re-read once
     * it is set. An empty string means nothing was saved, and null is returned.
     */
    private Location restoreLocationState() {
        if (mStoredLocation == null) {
            // See if we have any stored location
            SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
            String jsonString = prefs.getString(LOCATION_KEY, "");

            if (!jsonString.isEmpty()) {
                mStoredLocation = GsonHelper.get().fromJson(jsonString, Location.class);

                // If the GSON deserialiser returns null we also need to return null
                if (mStoredLocation == null) {
                    mStoredLocation = null;
                }
            }
        }

        return mStoredLocation;
    }

    /**
     * Creates the location request used for location updates.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_MS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_MS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void startLocationUpdates() {
        Log.d(TAG, "start");

        // The request is built once and reused on every later start.
        if (mLocationRequest == null)
            createLocationRequest();

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        // Setting the flag here makes onConnected request updates again after a reconnect.
        mRequestingLocationUpdates = true;
    }

    public void registerLocationCallback(LocationCallbacks callback) {
        mObservers.add(callback);
    }

    /**
     * Removes only the first matching entry, so a callback registered twice stays registered once.
     */
    public void removeLocationCallbacks(LocationCallbacks callback) {
        int index = mObservers.indexOf(callback);

        if (index >= 0) {
            mObservers.remove(index);
        }
    }

    public void notifyLocationChanged() {
        // Callbacks must not register or remove observers from inside this call, because the list
        // is iterated directly.
        for (LocationCallbacks callback : mObservers) {
            callback.onLocationChanged(mCurrentLocation);
        }
    }

    public void notifyOnConnected() {
        for (LocationCallbacks callback : mObservers) {
            callback.onConnected();
        }
    }

    /**
     * Acts only while no location is known. It tries the stored location first, then the
     * configured agent location, and notifies either way, so observers get a non-null location
     * here.
     */
    public void restore() {
        if (mCurrentLocation == null) {
            Location location = restoreLocationState();

            if (location != null) {
                mCurrentLocation = location;
            }
            else {
                getVendorLocation();
            }

            notifyLocationChanged();
        }
    }

    private void getVendorLocation() {
        // The tag is used as the provider name, which marks this location as not coming from a
        // device fix.
        mCurrentLocation = new Location(TAG);
        mCurrentLocation.setLatitude(TaxiProApp.getConfig().AGENT_LOCATION.get("Latitude").doubleValue());
        mCurrentLocation.setLongitude(TaxiProApp.getConfig().AGENT_LOCATION.get("Longitude").doubleValue());
    }

    /***
     * GoogleApiClient.ConnectionCallbacks
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Use the last known location if there is one
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        // getLastLocation returns null when no fix is cached, and observers then hear nothing
        // until the first update.
        if (currentLocation != null) {
            mCurrentLocation = currentLocation;
            notifyLocationChanged();
        }

        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }

        // Observers are told after updates are requested, so they can call stopLocationUpdates
        // from onConnected.
        notifyOnConnected();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "Connection Suspended");
        // Reconnects at once, and onConnected restarts updates while the flag is still set.
        mGoogleApiClient.connect();
    }

    /**
     * GoogleApiClient.OnConnectionFailedListener
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "Connection failed: " + result.getErrorCode());

        for (LocationCallbacks callback : mObservers) {
            callback.onConnectionFailed();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged");
        // Stored even when the flag is off, so getCurrentLocation and saveLocationState still see
        // it. Only the notification is suppressed.
        mCurrentLocation = location;

        // Let other components know the location changed
        if (mRequestingLocationUpdates) {
            notifyLocationChanged();
        }
    }
}
