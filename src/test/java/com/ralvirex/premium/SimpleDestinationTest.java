/*
 * sets Config's destination mode before launch so the booking form's destination step uses the
 * simple list, then reads that list and clicks one of its rows. rows reads every adapter item as a
 * NewFormatPointOfInterest, so it holds only while the list contains nothing else. The test waits
 * for the session's recents and for the pickup address before it touches the form, so the list is
 * built from both.
 */
package com.ralvirex.premium;

import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.util.AppStateController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

//The destination in the simple style (Config's DestinationMode STANDARD_DESTINATION_MODE): the recents nearest the
//pickup first, a search by text, and the choice on the booking form
@RunWith(RobolectricTestRunner.class)
public class SimpleDestinationTest extends WithBackEnd {

    private TaxiPro app;

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private ListView list() {
        return (ListView) app.findViewById(R.id.frgOverlay).findViewById(R.id.list_results);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++)
            rows.add(((NewFormatPointOfInterest) list().getAdapter().getItem(i)).getFirstLine(true));
        return rows;
    }

    @Test
    public void theDestinationComesFromTheRecentsOrASearch() {
        AppDriver.registerUser("ann@example.com", "secret1");
        AppDriver.bookedBefore("ann@example.com", "secret1", AppDriver.address("14", "Park Avenue", "London", 51.5080, -0.1290),
                AppDriver.address("3", "Mill Lane", "London", 51.5200, -0.1000));
        AppDriver.storeLogin("ann@example.com", "secret1");
        AppDriver.deviceAt(51.5074, -0.1278);
        // set before launch, so the app starts in this mode
        TaxiProApp.getConfig().DESTINATION_MODE = "STANDARD_DESTINATION_MODE";
        app = AppDriver.launch().get();
        AppDriver.waitFor("the recents", () -> !TaxiProApp.getSession().getAllFavouritesByLocation(0, 0).isEmpty());
        // 49 London Road is the address found for the device's position, the pickup the
        // destination list is ordered from
        AppDriver.waitFor("the pickup", () -> text(R.id.txtAddressLine1).equals("49 London Road"));
        app.findViewById(R.id.btnPickup).performClick();
        AppDriver.settle();

        app.findViewById(R.id.rlFareQuote).performClick();
        AppDriver.settle();
        assertEquals(AppStateController.AppState.SIMPLE_DROPOFF, app.getAppStateController().getAppState());
        // Park Avenue at 51.5080, -0.1290 is far nearer the device at 51.5074, -0.1278 than Mill
        // Lane at 51.5200, -0.1000, so it comes first
        assertEquals(Arrays.asList("14 Park Avenue", "3 Mill Lane"), rows());

        TextView search = (TextView) app.findViewById(R.id.txt_search_address);
        search.performClick();
        // tapping the field enters a search state of its own
        assertEquals(AppStateController.AppState.SIMPLE_DROPOFF_SEARCH, app.getAppStateController().getAppState());
        search.setText("king street");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.waitFor("the search", () -> rows().contains("1 King Street"));
        // once the results arrive the app is back in SIMPLE_DROPOFF, with the results in the same
        // list
        assertEquals(AppStateController.AppState.SIMPLE_DROPOFF, app.getAppStateController().getAppState());

        int row = rows().indexOf("1 King Street");
        // the row's position also serves as its id here
        list().performItemClick(list().getChildAt(row - list().getFirstVisiblePosition()), row, row);
        AppDriver.settle();

        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        assertEquals("49 London Road", text(R.id.lblPickupAddress1));
        assertEquals("1 King Street", text(R.id.lblDropoffAddress1));
        // the quote arrives after the choice, so it is polled until it ends with (fixed)
        AppDriver.waitFor("the quote", () -> text(R.id.lblQuote).endsWith("(fixed)"));
    }
}
