package com.ralvirex.premium;

import android.location.Address;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.util.LocationClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//Pickup in simple mode: recents and nearby places listed, a search by text, "use my location" with the house number
//confirmed, and on to the booking form
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.Geocoding.class)
public class SimplePickupTest extends WithBackEnd {

    private TaxiPro app;

    @Before
    public void startInSimpleMode() throws Exception {
        AppDriver.Geocoding.reset();
        //a new process: Robolectric keeps the app's static fields from the tests before, where the debug menu's start
        //keeps the map on and the location client has stopped asking for updates
        MARTIN.INIT_MARTIN_DEBUG(false, new View(RuntimeEnvironment.getApplication()), null);
        LocationClient.INSTANCE.setRequestingLocationUpdates(true);
        TaxiProApp.setShowMap(false);
        AppDriver.registerUser("ann@example.com", "secret1");
        // Both addresses of this earlier booking come back as the two recents, which the first
        // test expects as 14 Park Avenue then 3 Mill Lane.
        AppDriver.bookedBefore("ann@example.com", "secret1", AppDriver.address("14", "Park Avenue", "London", 51.5157, -0.1421),
                AppDriver.address("3", "Mill Lane", "London", 51.5200, -0.1000));
        AppDriver.storeLogin("ann@example.com", "secret1");
        app = AppDriver.launch().get();
        // The session must hold the recents before the device gets a position, so the fix in the
        // next step really is the first one after the log in.
        AppDriver.waitFor("the recents", () -> !TaxiProApp.getSession().getAllFavouritesByLocation(0, 0).isEmpty());
        //the device's first fix comes after the log in
        AppDriver.deviceAt(51.5155, -0.1419);
        AppDriver.waitFor("the places", () -> rows().contains("73 Park Avenue"));
    }

    private ListView list() {
        return (ListView) app.findViewById(R.id.lstSearchResults);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Before any adapter is set the list is empty rather than an exception, so waitFor can
        // keep polling rows() until results arrive.
        if (list().getAdapter() != null)
            for (int i = 0; i < list().getAdapter().getCount(); i++)
                rows.add(((NewFormatPointOfInterest) list().getAdapter().getItem(i)).getFirstLine(true));
        return rows;
    }

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    @Test
    public void recentsNearbyPlacesAndASearchLeadToTheBookingForm() {
        assertEquals(AppStateController.AppState.SIMPLE_MAIN, app.getAppStateController().getAppState());
        //the recents first, nearest first, then the places near the device
        assertEquals(Arrays.asList("14 Park Avenue", "3 Mill Lane", "73 Park Avenue"), rows().subList(0, 3));

        TextView search = (TextView) app.findViewById(R.id.txtSearchAddress);
        // Clicking the field moves the app into SIMPLE_SEARCH before any text is typed.
        search.performClick();
        assertEquals(AppStateController.AppState.SIMPLE_SEARCH, app.getAppStateController().getAppState());
        search.setText("high street");
        // This acts as the keyboard's search key and starts the text search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.waitFor("the search", () -> rows().contains("1 High Street"));
        // The search results replace the recents in the list, and the state returns to SIMPLE_MAIN
        // once they are shown.
        assertFalse(rows().contains("14 Park Avenue"));
        assertEquals(AppStateController.AppState.SIMPLE_MAIN, app.getAppStateController().getAppState());

        int row = rows().indexOf("1 High Street");
        // The row's position is used as both the position and the id, and the clicked view is the
        // child at that same index.
        list().performItemClick(list().getChildAt(row), row, row);
        // Lets the work posted by the click run before the booking form is checked.
        AppDriver.settle();

        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        assertEquals("1 High Street", text(R.id.lblPickupAddress1));
        AppDriver.waitFor("the choice noted", () -> !server.selectedSearchItems().isEmpty());
        // The server records the chosen result, and only the end of that record (the address with
        // its town) is compared.
        assertTrue(server.selectedSearchItems().get(0).endsWith(": 1 High Street, London"));
    }

    @Test
    public void myLocationIsConfirmedWithAHouseNumber() {
        // The geocoded street carries no house number, so the app asks for one before it accepts
        // the pickup.
        Address street = new Address(Locale.UK);
        street.setThoroughfare("Great Titchfield Street");
        street.setLocality("London");
        street.setPostalCode("W1W 8BB");
        street.setCountryCode("GB");
        street.setLatitude(51.5156);
        street.setLongitude(-0.1418);
        AppDriver.Geocoding.answer(street);

        app.findViewById(R.id.btnUseHere).performClick();
        AppDriver.waitFor("the confirmation", () -> app.findViewById(R.id.rlConfirmAddress).isShown());
        assertEquals(AppStateController.AppState.SIMPLE_CONFIRM, app.getAppStateController().getAppState());
        // The confirmation text joins the street, town and postcode from the geocoder's answer.
        assertEquals("Great Titchfield Street, London, W1W 8BB", text(R.id.lblAddressText));

        app.findViewById(R.id.btnConfirmPickup).performClick();
        // The first confirm is refused with a toast, and the app stays in SIMPLE_CONFIRM.
        assertEquals(app.getString(R.string.house_number_or_business_name_required), ShadowToast.getTextOfLatestToast());
        assertEquals(AppStateController.AppState.SIMPLE_CONFIRM, app.getAppStateController().getAppState());

        ((TextView) app.findViewById(R.id.txtEditAddress)).setText("25");
        app.findViewById(R.id.btnConfirmPickup).performClick();
        AppDriver.settle();

        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        // The typed "25" goes in front of the street on the first line, while the town and
        // postcode move to the second line.
        assertEquals("25 Great Titchfield Street", text(R.id.lblPickupAddress1));
        assertEquals("London, W1W 8BB", text(R.id.lblPickupAddress2));
    }
}
