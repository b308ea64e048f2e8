package com.ralvirex.premium;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralvirex.premium.taxipro.model.DAL;
import com.ralvirex.premium.util.AppStateController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//Push notifications: the device registers for pushes at log in; a push for a booking event shows a notification while
//the app is closed and makes the open app fetch the booking events at once
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest extends WithBackEnd {

    private static final String EMAIL = "ann@example.com";

    private ActivityController<TaxiPro> controller;
    private TaxiPro app;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        AppDriver.registerUser(EMAIL, "secret1");
        AppDriver.storeLogin(EMAIL, "secret1");
        controller = AppDriver.launch();
        app = controller.get();
        // the back end must hold the device's token before any test runs, since each test checks
        // it or relies on a push reaching this device
        AppDriver.waitFor("the device's registration", () -> !server.deviceTokens(EMAIL).isEmpty());
    }

    //a push for a booking event, as the push service hands it to the app: the broadcast, then the service it starts
    private void push(String eventName) {
        // an ordered broadcast in the form the push service delivers: the package as category, a
        // plain message type, and the event's name as an extra
        context.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE).putExtra("eventName", eventName), null);
        // lets the receiver run, which starts the service rather than handling the push itself
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records a started service, so it is built and started by hand with the
        // recorded intent
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(BookingNotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BookingNotificationService.class, started).create().startCommand(0, 1);
    }

    //the main looper run without the clock moving on, so that no timed poll can run meanwhile
    private static void waitWithoutTimePassing(String what, BooleanSupplier condition) {
        // a 15 second deadline in real time, checked every 20 ms; only the tasks already due run,
        // so a poll cannot reach the event before the push does
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void thePushServicesIdIsRegisteredWithTheBackEndAtLogIn() {
        //the id the push service gave, kept by the app, is the one the back end has
        assertEquals("[" + DAL.pushNotificationGet().getRegistrationId() + "]", server.deviceTokens(EMAIL).toString());
    }

    @Test
    public void whileTheAppIsClosedAPushShowsANotification() {
        // paused and stopped, the app counts as closed, so the push must end in a notification
        controller.pause().stop();
        push("bookingDispatched");

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitWithoutTimePassing("the notification", () -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Booking update: Dispatched", shadowOf(notification).getContentText().toString());
        assertEquals(TaxiPro.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void whileTheAppIsOpenAPushFetchesTheBookingEventsAtOnce() {
        AppDriver.openBookingForm(app);
        app.findViewById(R.id.btnPlaceBooking).performClick();
        AppDriver.waitFor("the booking", () -> app.getAppStateController().getAppState() == AppStateController.AppState.CONTACTING_DRIVER);
        int booking = TaxiProApp.getSession().LATEST_BOOKINGS.get(0).getBookingId();

        // the event must exist on the back end before the push, or the fetch the push starts finds
        // nothing new
        server.advanceBooking(booking);
        push("bookingDispatched");

        // the state leaves CONTACTING_DRIVER only through a fetch, and the clock does not move, so
        // the push made that fetch
        waitWithoutTimePassing("the event", () -> app.getAppStateController().getAppState() != AppStateController.AppState.CONTACTING_DRIVER);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // with the app open, the push is handled in the app and no notification is posted
        assertEquals(0, shadowOf(notifications).size());
    }
}
