package com.ralvirex.premium;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premium.fragment.JourneyCompleteFragment;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.entities.BookingEvent;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.util.OverlayController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//Booking events: the app's poll of the back end's booking events shows each change of a booking's status, and the
//active-bookings badge follows
@RunWith(RobolectricTestRunner.class)
public class BookingEventsTest extends WithBackEnd {

    private TaxiPro app;

    /**
     * Each test starts with Ann logged in.
     */
    @Before
    public void resetGeocoder() {
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
    }

    private TextView badge() {
        return (TextView) app.findViewById(R.id.txt_active_bookings_icon);
    }

    @Test
    public void dispatchArrivalAndJourneyEndAreShownAndTheBadgeCounts() {
        // Two bookings. Once the app has learned of them, the badge counts both as active.
        int journey = Bookings.book(null), later = Bookings.book(null);
        Bookings.appLearnsOf(app, later);
        assertTrue(badge().isShown());
        assertEquals("2", badge().getText().toString());

        //dispatched: an offer to track the car
        server.advanceBooking(journey);
        Bookings.nextEventsPoll();
        String prompt = app.getString(R.string.status_taxi_dispatched_confirm);
        AppDriver.waitFor("the dispatched prompt", () -> AppDriver.dialog(prompt) != null);
        // The negative button turns down tracking the car. The later steps do not depend on
        // tracking.
        AppDriver.dialog(prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        //the car is outside
        server.advanceBooking(journey);
        Bookings.nextEventsPoll();
        String outside = app.getString(R.string.status_taxi_outside);
        AppDriver.waitFor("the car outside", () -> AppDriver.dialog(outside) != null);
        AppDriver.dialog(outside).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        //on board, then at the destination: thanks and the rating of the journey; one active booking is left
        server.advanceBooking(journey);
        // Two steps before one poll: the poll brings both on board and journey end.
        server.advanceBooking(journey);
        Bookings.nextEventsPoll();
        AppDriver.waitFor("the end of the journey", () -> app.getAppStateController().getAppState() == AppStateController.AppState.JOURNEY_COMPLETE);
        assertTrue(OverlayController.INSTANCE.getCurrentOverlayFragment() instanceof JourneyCompleteFragment);
        String thanks = app.getString(R.string.status_complete_fmt, app.getString(R.string.app_name));
        AppDriver.waitFor("the thanks", () -> AppDriver.dialog(thanks) != null);
        // The finished journey no longer counts, which leaves the later booking.
        AppDriver.waitFor("the badge", () -> badge().getText().toString().equals("1"));
        app.findViewById(R.id.btnJourneyCompleteSubmit).performClick();
        AppDriver.settle();
        // Submitting the rating leaves the badge in place while a booking is still active.
        assertTrue(badge().isShown());
    }

    //an event the poll takes in while My bookings is still opening (its list not made yet) is handled, so the poll
    //goes on, and the list made then shows it
    @Test
    public void anEventTakenInWhileMyBookingsOpensReachesItsList() {
        int journey = Bookings.book(null);
        Bookings.appLearnsOf(app, journey);
        BookingEvent onBoard = new BookingEvent();
        onBoard.setBookingId(journey);
        onBoard.setEventType(BookingEvent.EventType.PassengerOnBoard);
        onBoard.setStatus(BookingDescription.BookingStatus.PASSENGERONBOARD);

        // The event is handed over straight away, before the looper has run, so My bookings has
        // not made its list yet.
        app.showMyBookingsView(false);
        TaxiProApp.handleBookingEvent.run(onBoard);
        AppDriver.settle();
        ListView list = (ListView) app.findViewById(R.id.lstMyBookings);
        // The first row is the booking the event was about.
        assertEquals(app.getString(R.string.onboard), ((TextView) list.getChildAt(0).findViewById(R.id.lblBookingStatus)).getText().toString());
    }
}
