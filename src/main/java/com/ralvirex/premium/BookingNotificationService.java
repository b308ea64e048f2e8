package com.ralvirex.premium;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * IntentService handles queued wakeful intents one at a time on a worker thread. Every path
 * through onHandleIntent ends by releasing the wake lock.
 */
public class BookingNotificationService extends IntentService
{
    /**
     * It starts as true. While it is true, booking messages post a notification. When it is false,
     * booking events are fetched at once instead.
     */
    public static boolean sAppClosed = true;
    NotificationManager mNotificationManager;

    public BookingNotificationService()
    {
        super("BookingNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Calling isEmpty unparcels the extras before any key is read. An empty bundle skips all
        // message handling but still reaches the fetch and the wake lock release below.
        if (!extras.isEmpty())  // has effect of unparcelling Bundle
        {
            /**
             * Filter messages based on message type. Since it is likely that GCM will be
             * extended in the future with new message types, just ignore any message types you're
             * not interested in, or that you don't recognize.
             **/
            if (messageType.equals("SERVICE_NOT_AVAILABLE"))
            {
            }
            else if (messageType.equals(
                    GoogleCloudMessaging.MESSAGE_TYPE_DELETED))
            {
            }
            // If it's a regular GCM message, do some work.
            else if (messageType.equals(GoogleCloudMessaging.
                    MESSAGE_TYPE_MESSAGE))
            {
                // Only messages carrying an eventName extra count as booking events. Other regular
                // messages are dropped silently.
                if (extras.containsKey("eventName"))//only show notification for booking events
                {
                    if(sAppClosed)//only notify while the app is closed
                    {
                        // Every "booking" in the event name is removed, case-sensitively, and the
                        // remainder fills the format in notification_message. For example,
                        // "bookingConfirmed" becomes "Confirmed".
                        String message = String.format(getString(R.string.notification_message),
                                extras.getString("eventName").replace("booking", ""));
                        sendNotification(message);
                    }
                }
            }
        }
        // This runs for every intent, whatever its message type and even with empty extras.
        if(!sAppClosed) //fetch the booking events immediately while the app is open
        {
            TaxiProApp.getEventsManager().getBookingEvents();
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        BookingNotificationEventsReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg)
    {
        // Builds and posts a single notification whose tap opens TaxiPro.
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 and flags 0 mean the same PendingIntent is reused for every notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, TaxiPro.class), 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.ic_cancel_taxi)
        .setColor(getResources().getColor(R.color.primary_background_colour))
        .setContentTitle(getString(R.string.app_name))
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        // The fixed id 1 means each new booking notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(1, mBuilder.build());
    }
}
