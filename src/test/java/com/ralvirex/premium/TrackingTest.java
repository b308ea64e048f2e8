package com.ralvirex.premium;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.entities.CarDetails;
import com.ralvirex.premium.taxipro.model.requests.CarDetailsRequest;
import com.ralvirex.premium.taxipro.model.respsonses.CarDetailsResponse;
import com.ralvirex.premium.util.AppStateController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//Track your car: once the booking is dispatched, the driver and car, the car moving on the map, its route to the pickup
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends WithBackEnd {

    private TaxiPro app;

    /**
     * Looked up by tag on each call; before the map fragment is added, findFragmentByTag gives
     * null and getMap() throws.
     */
    private GoogleMap map() {
        return ((SupportMapFragment) app.getSupportFragmentManager().findFragmentByTag("TAXI_PRO_MAP_FRAGMENT")).getMap();
    }

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    //the car on the map: the marker that is not the pickup pin
    private LatLng car(LatLng pickup) {
        // Assumes the car and the pickup pin are the only markers; with no other marker this gives
        // null, with more it gives the first found.
        for (Marker m : map().getMarkers())
            if (!m.getPosition().equals(pickup))
                return m.getPosition();
        return null;
    }

    /**
     * Straight-line distance in metres; distanceBetween writes it into the first element of the
     * array.
     */
    private static float metres(LatLng a, LatLng b) {
        float[] d = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
        return d[0];
    }

    @Test
    public void theDispatchedCarIsTrackedAndTheBookingCancelledFromThere() {
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        int id = Bookings.book(null);
        Bookings.appLearnsOf(app, id);

        //the back end dispatches a car; the app's next poll of the booking events offers to track it
        server.advanceBooking(id);
        String prompt = app.getString(R.string.status_taxi_dispatched_confirm);
        // The dialog is found by its message text, so changing that string resource changes what
        // is waited for.
        AppDriver.waitFor("the dispatched prompt", () -> AppDriver.dialog(prompt) != null);
        AppDriver.dialog(prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both checks are needed: the view can exist before the tracking panel is shown.
        AppDriver.waitFor("the driver's details", () -> app.findViewById(R.id.lblTrackingDriverName) != null
                && app.findViewById(R.id.lblTrackingDriverName).isShown());

        assertEquals(AppStateController.AppState.TRACKING, app.getAppStateController().getAppState());
        // The expected texts come from the back end's answer for this booking, so no driver or car
        // is fixed in the test.
        CarDetailsRequest details = new CarDetailsRequest();
        details.setBookingId(id);
        CarDetails car = AppDriver.<CarDetailsResponse>answer(details).getResult().getCarDetails();
        assertEquals(car.getDriverForename(), text(R.id.lblTrackingDriverName));
        assertEquals(car.getVehicleColour() + " " + car.getVehicleDescription(), text(R.id.lblTrackingModel));
        assertEquals(car.getVehicleRegistrationNumber(), text(R.id.lblTrackingReg));

        //the pickup pin, and the car coming nearer with each position the track manager fetches
        BookingDescription booking = TaxiProApp.findBooking(id);
        LatLng pickup = new LatLng(booking.getPickup().getLatitude(), booking.getPickup().getLongitude());
        // car() relies on exactly these two markers, the pickup pin and the car.
        assertEquals(2, map().getMarkers().size());
        LatLng first = car(pickup);
        // Moves the main looper's clock on ten seconds, so delayed work due in that time runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppDriver.waitFor("the car's next position", () -> !first.equals(car(pickup)));
        // The car has to end nearer the pickup than where it was first seen.
        assertTrue(metres(car(pickup), pickup) < metres(first, pickup));

        //the route from the car to the pickup, from the Directions service
        AppDriver.waitFor("the route from the car", () -> {
            List<Polyline> lines = map().getPolylines();
            if (lines.size() != 1)
                return false;
            List<LatLng> points = lines.get(0).getPoints();
            return metres(points.get(0), car(pickup)) < 5 && metres(points.get(points.size() - 1), pickup) < 5;
        });

        //cancelled from the tracking panel, after a confirmation: the pickup pin, the car and its route go
        LatLng last = car(pickup);
        app.findViewById(R.id.btnTrackingCancel).performClick();
        String confirm = app.getString(R.string.warning_cancel_booking);
        // Not waited for: the confirmation must already be showing right after the click.
        AppDriver.dialog(confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("the main screen", () -> app.getAppStateController().getAppState() != AppStateController.AppState.TRACKING);

        assertEquals(BookingDescription.BookingStatus.CANCELLED, Bookings.onServer(id).getStatus());
        // Every remaining marker must be over a metre from both the pickup and the car's last
        // position; no markers at all also passes.
        for (Marker m : map().getMarkers())
            assertTrue(metres(m.getPosition(), pickup) > 1 && metres(m.getPosition(), last) > 1);
        assertTrue(map().getPolylines().isEmpty());
    }
}
