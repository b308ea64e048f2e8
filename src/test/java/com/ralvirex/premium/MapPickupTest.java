/*
 * Places the device at a fixed coordinate, launches a logged-in app, and waits until the address
 * line holds a real address before each test's checks. Helpers read text views by id, reach the
 * GoogleMap through the fragment tagged TAXI_PRO_MAP_FRAGMENT, and drag the map with raw touch
 * events sent to the decor view. The Geocoding shadow set on the class is reset before every test.
 * One test stops the back end and makes the shadow first fail, then answer with a chosen Address,
 * so the device geocoder names the centre. Another turns off both location providers before launch
 * and expects the location settings to be offered.
 */
package com.ralvirex.premium;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.ralvirex.premium.util.AppStateController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//Pickup on the map: the map's centre named as an address (the back end's nearest place, else the device's geocoder),
//taxis around it with their ETA, the house number edited, centre on me, and on to the booking form
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.Geocoding.class)
public class MapPickupTest extends WithBackEnd {

    /**
     * The device's position in every test; after centre on me, the camera is expected back exactly
     * here.
     */
    private static final double LAT = 51.5155, LNG = -0.1419;

    private TaxiPro app;

    @Before
    public void resetGeocoder() {
        // Runs before each test because fail and answer below change what the Geocoding shadow
        // returns.
        AppDriver.Geocoding.reset();
    }

    private void start() {
        // The position is set before launch, so the first lookup is made for it.
        AppDriver.deviceAt(LAT, LNG);
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        waitForAddress();
    }

    private void waitForAddress() {
        // Both conditions are needed: an empty line means nothing is shown yet, and the
        // looking_for_address text means the app is still waiting for a name.
        AppDriver.waitFor("the address", () -> line(R.id.txtAddressLine1).length() > 0
                && !line(R.id.txtAddressLine1).equals(app.getString(R.string.looking_for_address)));
    }

    private String line(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private GoogleMap map() {
        return ((SupportMapFragment) app.getSupportFragmentManager().findFragmentByTag("TAXI_PRO_MAP_FRAGMENT")).getMap();
    }

    //a finger drags the map 100 pixels right and down, and lets go
    private void dragMap() {
        View screen = app.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // All four events share downTime t. The finger moves from (100,250) to (200,350), pulling
        // the content right and down, so the camera target ends north and west of the start, as
        // the check after the drag expects.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 350, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, 350, 0));
    }

    @Test
    public void theCentreIsNamedAndPickedUpWithItsHouseNumber() {
        start();

        //the back end's nearest place, with the taxis around it and the first one's ETA
        assertEquals("73 Park Avenue", line(R.id.txtAddressLine1));
        assertEquals("London", line(R.id.txtAddressLine2));
        // Five markers once the taxis around the centre are drawn; the ETA label then holds only
        // digits.
        AppDriver.waitFor("the taxis", () -> map().getMarkers().size() == 5);
        assertTrue(line(R.id.lblEtaMins).matches("\\d+"));

        dragMap();
        waitForAddress();
        LatLng moved = map().getCameraPosition().target;
        assertTrue(moved.latitude > LAT && moved.longitude < LNG);
        // The moved centre gives a different first address line.
        assertNotEquals("73 Park Avenue", line(R.id.txtAddressLine1));

        app.findViewById(R.id.btnCenterOnMe).performClick();
        AppDriver.waitFor("the way back", () -> line(R.id.txtAddressLine1).equals("73 Park Avenue"));
        // Exact equality holds because centre on me returns to the position given to deviceAt.
        assertEquals(new LatLng(LAT, LNG), map().getCameraPosition().target);

        //a tap on the address opens its house number for editing; the keyboard's Go picks it up
        app.findViewById(R.id.cvEditAddress).performClick();
        AppDriver.settle();
        TextView houseNo = (TextView) app.findViewById(R.id.txtHouseNo);
        assertTrue(houseNo.isShown());
        // The editor opens already filled with the current address's house number.
        assertEquals("73", houseNo.getText().toString());
        houseNo.setText("12");
        // onEditorAction with IME_ACTION_GO acts as the keyboard's Go key.
        houseNo.onEditorAction(EditorInfo.IME_ACTION_GO);
        AppDriver.settle();

        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        assertEquals("12 Park Avenue", line(R.id.lblPickupAddress1));
        // The edited number reaches both the shown pickup line and the booking's pickup.
        assertEquals("12", app.getBooking().getPickup().getHouseNumberOrBusinessName());
    }

    //once the house number editor has been used, the card is as tall as before and a finger's tap on Pick me up reaches it
    @Test
    public void afterTheHouseNumberEditorPickMeUpIsStillTapped() {
        start();
        View card = app.findViewById(R.id.cvEditAddress);
        // Height taken before the editor is opened, to compare once back on the map.
        int height = card.getHeight();
        card.performClick();
        AppDriver.settle();
        ((TextView) app.findViewById(R.id.txtHouseNo)).onEditorAction(EditorInfo.IME_ACTION_GO);
        AppDriver.settle();
        // Back from the booking form leads to MAIN; the extra settle lets the layout finish before
        // the height is read.
        app.onBackPressed();
        AppDriver.waitFor("the map", () -> app.getAppStateController().getAppState() == AppStateController.AppState.MAIN);
        AppDriver.settle();
        assertEquals(height, card.getHeight());

        View pickup = app.findViewById(R.id.btnPickup);
        int[] at = new int[2];
        pickup.getLocationInWindow(at);
        // The button's centre in window coordinates, so the touch goes through the window's normal
        // hit-testing like a finger would, which performClick would bypass.
        float x = at[0] + pickup.getWidth() / 2f, y = at[1] + pickup.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        app.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        app.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle();
        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
    }

    @Test
    public void withoutTheBackEndTheGeocoderNamesTheCentreAndAHouseNumberIsAsked() {
        start();
        // With the back end stopped, the device geocoder is the only source of an address.
        server.stop();

        // The first drag meets a failing geocoder and only produces the warning toast.
        AppDriver.Geocoding.fail("Service not available");
        dragMap();
        AppDriver.waitFor("the warning", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.google_location_service_unavailable), ShadowToast.getTextOfLatestToast());

        // A street with no house number set, which is why Pickup opens the editor further down.
        Address street = new Address(Locale.UK);
        street.setThoroughfare("Great Titchfield Street");
        street.setLocality("London");
        street.setPostalCode("W1W 8BB");
        street.setCountryCode("GB");
        street.setLatitude(51.5170);
        street.setLongitude(-0.1425);
        AppDriver.Geocoding.answer(street);
        dragMap();
        AppDriver.waitFor("the geocoder's address", () -> line(R.id.txtAddressLine1).contains("Great Titchfield Street"));

        //no house number: Pickup opens the editor instead of the booking form
        app.findViewById(R.id.btnPickup).performClick();
        AppDriver.settle();
        AppDriver.settle();
        // Still MAIN: with no house number, Pickup opens the house number editor and not the
        // booking form.
        assertEquals(AppStateController.AppState.MAIN, app.getAppStateController().getAppState());
        TextView houseNo = (TextView) app.findViewById(R.id.txtHouseNo);
        assertTrue(houseNo.isShown());
        houseNo.setText("25");
        houseNo.onEditorAction(EditorInfo.IME_ACTION_GO);
        AppDriver.settle();

        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        assertEquals("25 Great Titchfield Street", line(R.id.lblPickupAddress1));
    }

    @Test
    public void withLocationOffTheStartOffersTheLocationSettings() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both GPS and network providers are off before the launch, so the start finds no location
        // source.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppDriver.launchLoggedIn("ann@example.com", "secret1");

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is formatted with the app's name as its argument.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.warning_no_gps, "TaxiPro"),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The positive button starts the system location settings screen, which Robolectric
        // records instead of opening.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }
}
