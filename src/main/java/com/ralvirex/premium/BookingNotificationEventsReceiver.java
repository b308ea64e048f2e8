package com.ralvirex.premium;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * This {@link android.content.BroadcastReceiver} extracts the intent from the gcm message and starts up the intent
 * service, keeping the device awake while it is doing so.
 */
public class BookingNotificationEventsReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
            // The intent is aimed explicitly at BookingNotificationService in this package, so the
            // wake lock taken below lasts until that service calls completeWakefulIntent.
            ComponentName comp =
                    new ComponentName(context.getPackageName(), BookingNotificationService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, intent.setComponent(comp));
            // This reports the broadcast as handled to any later receivers when it is delivered as
            // an ordered broadcast.
            setResultCode(Activity.RESULT_OK);

    }
}
