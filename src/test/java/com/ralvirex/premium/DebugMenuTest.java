/*
 * Opens the debug dialog on a logged-in app, checks its list of switches, then drives three of its
 * actions: the best-offer search on map moves with GO to a typed position, CLEAR of pending
 * requests, and the staging-server switch. Geocoding runs through the AppDriver.Geocoding shadow
 * registered in @Config. The setup clears that shadow and the test loads it with one address.
 * logged searches the app's log under one tag to see the back end's offer. The staging switch is
 * clicked last, because after it the user is logged out and the app is on the register state.
 */
package com.ralvirex.premium;

import android.app.AlertDialog;
import android.location.Address;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ralvirex.premium.taxipro.model.requests.CabXVendorCoverageRequest;
import com.ralvirex.premium.taxipro.model.requests.GetCreditCardsRequest;
import com.ralvirex.premium.util.AppStateController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

//The debug menu (Config's Debug): its dialog lists the switches, and its actions run
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.Geocoding.class)
public class DebugMenuTest extends WithBackEnd {

    private TaxiPro app;

    @Before
    public void startApp() throws Exception {
        // The shadow is cleared before launch, so the look-ups at start see only what this test
        // sets.
        AppDriver.Geocoding.reset();
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        //the address under the map's centre is shown: the start's look-ups are over
        AppDriver.waitFor("the address", () -> line(R.id.txtAddressLine1).length() > 0
                && !line(R.id.txtAddressLine1).equals(app.getString(R.string.looking_for_address)));
    }

    private String line(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private static void clickSwitch(ListView list, String name) {
        // The search runs over the adapter rather than the child views, and getView builds a row
        // to pass as the clicked view. A name that matches no item fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no switch " + name);
    }

    private static boolean logged(String text) {
        // Returns true if any message ShadowLog recorded under this tag contains the text, and
        // false if none does or nothing was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MARTIN LOG"))
            if (item.msg.contains(text))
                return true;
        return false;
    }

    @Test
    public void theDialogListsItsSwitchesAndItsActionsRun() throws Exception {
        View button = app.findViewById(R.id.btn_martin_debug);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list_view);

        List<String> switches = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            switches.add(list.getAdapter().getItem(i) + (list.isItemChecked(i) ? " on" : " off"));
        assertEquals(11, switches.size());
        assertTrue(switches.contains("Use staging server off"));
        assertTrue(switches.contains("Search Best Offer in map off"));
        assertTrue(switches.contains("Print Lat/Lng on"));

        //search best offer on every map move (the back end's offer is logged); GO moves the map to the typed position
        clickSwitch(list, "Search Best Offer in map");
        //the back end's nearest place lies right on the typed position, which the app passes over: the device's geocoder
        //names it
        Address street = new Address(Locale.UK);
        street.setThoroughfare("Amwell Street");
        street.setLocality("London");
        street.setCountryCode("GB");
        street.setLatitude(51.52);
        street.setLongitude(-0.1);
        // The address is queued for the geocoder before GO moves the map, so it is ready for the
        // look-up at the new position.
        AppDriver.Geocoding.answer(street);
        ((TextView) dialog.findViewById(R.id.debug_lat_edit)).setText("51.52");
        ((TextView) dialog.findViewById(R.id.debug_lng_edit)).setText("-0.1");
        dialog.findViewById(R.id.debug_go_to_latlng_btn).performClick();
        GoogleMap map = ((SupportMapFragment) app.getSupportFragmentManager()
                .findFragmentByTag("TAXI_PRO_MAP_FRAGMENT")).getMap();
        // The wait ends at the first log line containing "#02:VendorID", and the offer's vendor
        // name must also appear in the log.
        AppDriver.waitFor("the best offer", () -> logged("#02:VendorID"));
        assertTrue(logged("Central Cars"));
        assertEquals(51.52, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-0.1, map.getCameraPosition().target.longitude, 1e-9);

        //CLEAR drops the requests still waiting for their answers; a later one is answered
        boolean[] answered = new boolean[2];
        // The first request is made before CLEAR and must never be answered, while the second,
        // made after it, must be. The array lets both lambdas set their flags.
        TaxiProApp.getCommunicator().makeRequest(new CabXVendorCoverageRequest(), value -> answered[0] = true);
        dialog.findViewById(R.id.martin_clear_requests).performClick();
        TaxiProApp.getCommunicator().makeRequest(new GetCreditCardsRequest(), value -> answered[1] = true);
        AppDriver.waitFor("the later answer", () -> answered[1]);
        // Once the later answer has come, half a second of real sleep plus settle gives a dropped
        // answer the chance to arrive, and answered[0] must still be false.
        Thread.sleep(500);
        AppDriver.settle();
        assertFalse(answered[0]);

        //the staging server logs out and talks to Config's staging address as the staging agent
        clickSwitch(list, "Use staging server");
        AppDriver.settle();
        assertNull(TaxiProApp.getSession().LOGIN);
        assertEquals(AppStateController.AppState.REGISTER, app.getAppStateController().getAppState());
        assertEquals(340034, TaxiProApp.getCommunicator().getAgentId());
        assertEquals(TaxiProApp.getConfig().SERVERURL_STAGING, TaxiProApp.getCommunicator().getServerUrl());
    }
}
