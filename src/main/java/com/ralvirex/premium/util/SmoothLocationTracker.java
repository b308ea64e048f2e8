/*
 * Moves a map marker smoothly toward each newly posted position instead of jumping to it. Each
 * post computes a per-step velocity from the distance and the time since the previous post. A
 * background thread then advances the shared x1/y1 in 100 ms steps and posts each marker update to
 * the UI thread. The volatile EXIT_LOOP flag stops a running thread before the next one starts, or
 * on cancelAll.
 */
package com.ralvirex.premium.util;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SmoothLocationTracker
{
    private Activity mActivity;
    private int      mUniqueCabId;
    /**
     * x is longitude and y is latitude, as the LatLng(y1, x1) calls show.
     */
    private double   x1, y1;
    private long     t1;
    private Marker   mMarker;
    private Thread   mThread;

    private final long duration = 100;
    private volatile boolean EXIT_LOOP = false;

    public SmoothLocationTracker(Activity activity, int cab_id, double x_pos, double y_pos, Marker marker)
    {
        mActivity = activity;
        mUniqueCabId = cab_id;
        x1 = x_pos;
        y1 = y_pos;
        mMarker = marker;
        t1 = System.currentTimeMillis();
        EXIT_LOOP = false;

        mMarker.setPosition(new LatLng(y1, x1));
    }

    public void postNewPostion(int cab_id, double x_pos, double y_pos)
    {
        if(mThread != null)  // If we already have a thread running
        {
            EXIT_LOOP = true;
            while(mThread.isAlive());  // Be careful this could cause an infinite loop.  Could add a time aspect.
            EXIT_LOOP = false;
        }

        // A different cab id resets the start point to the new position. dx and dy then become
        // zero, so the marker is placed at the new position on the first step rather than gliding
        // from the previous car.
        if(cab_id != mUniqueCabId) // We now have a different car
        {
            x1 = x_pos;
            y1 = y_pos;
            mUniqueCabId = cab_id;
        }

        long t2 = System.currentTimeMillis();
        // The step count is the elapsed milliseconds divided by 100, truncated. A post 1050 ms
        // after the previous one gives t = 10, so dx = 0.001 becomes 0.0001 per step and the
        // marker covers the gap in about one second. Under 100 ms gives t = 0, and the thread does
        // no steps.
        int t = (int) ((t2 - t1) / duration);
        double dx = x_pos - x1;
        double dy = y_pos - y1;

        double vx = dx / t;
        double vy = dy / t;

        UpdateMarker updater = new UpdateMarker(vx, vy, t);

        mThread = new Thread(updater);
        mThread.start();

        t1 = t2;
    }

    public void cancelAll()
    {
        EXIT_LOOP = true;
    }

    private class UpdateMarker implements Runnable
    {
        private double x_velocity;
        private double y_velocity;
        private int timer;
        private Runnable updateUI;

        UpdateMarker(double vx, double vy, int t)
        {
            x_velocity = vx;
            y_velocity = vy;
            timer = t;

            updateUI = new Runnable()
            {
                @Override
                public void run()
                {
                    mMarker.setPosition(new LatLng(y1, x1));
                }
            };
        }

        @Override
        public void run()
        {
            while(!EXIT_LOOP && ( timer > 0 ) && ( mMarker != null ))
            {
                long sleep_timer = System.currentTimeMillis();

                x1 += x_velocity;
                y1 += y_velocity;

                mActivity.runOnUiThread(updateUI);

                timer--;

                try
                {
                    // Subtracts the time already spent in this step, so each iteration lasts about
                    // 100 ms in total.
                    Thread.sleep(duration - (System.currentTimeMillis() - sleep_timer));
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
