//Stand-in for Google Play services' GoogleMap (not served by any registry): no map is drawn; it keeps the markers,
//circles and polylines added to it and its camera position, which every camera update moves at once, ending the
//"animation" on the main looper with CancelableCallback.onFinish (or onCancel when a newer animation replaces it)
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private Animation mAnimation = null;

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        //a new animation stops the one still running
        if (mAnimation != null) {
            mHandler.removeCallbacks(mAnimation);
            Animation stopped = mAnimation;
            mAnimation = null;

            if (stopped.mCallback != null) {
                stopped.mCallback.onCancel();
            }
        }

        CameraPosition position = update.apply(mCameraPosition);
        mCameraPosition = new CameraPosition(position.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));

        mAnimation = new Animation(callback);
        mHandler.postDelayed(mAnimation, durationMs);
    }

    //a drag on the map's view: the camera moves at once so that the map follows the finger (Web Mercator, 256 dp tiles)
    void scrollBy(float xPixels, float yPixels, float density) {
        double size = 256 * density * Math.pow(2, mCameraPosition.zoom);
        double sin = Math.sin(Math.toRadians(mCameraPosition.target.latitude));
        double x = (mCameraPosition.target.longitude + 180) / 360 * size + xPixels;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size + yPixels;
        mCameraPosition = new CameraPosition(new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))),
                x / size * 360 - 180), mCameraPosition.zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(mPolylines, options);
        mPolylines.add(polyline);
        return polyline;
    }

    //the markers on the map (those not removed)
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    //the circles on the map
    public List<Circle> getCircles() {
        return mCircles;
    }

    //the polylines on the map (those not removed)
    public List<Polyline> getPolylines() {
        return mPolylines;
    }

    private class Animation implements Runnable {
        private final CancelableCallback mCallback;

        Animation(CancelableCallback callback) {
            mCallback = callback;
        }

        @Override
        public void run() {
            mAnimation = null;

            if (mCallback != null) {
                mCallback.onFinish();
            }
        }
    }
}
