/*
 * drives the search overlay by reading its list and clicking or swiping its rows. rows turns the
 * overlay's list into one string per row, and choose, swipe and icon find a row by that string and
 * reach its view by subtracting the first visible position, so they work only on rows that are
 * laid out. tab and choose let the app settle after each click before the next read. The first
 * three tests launch against the back end with the device placed by AppDriver.deviceAt; the last
 * checks NewFormatAddress equality alone.
 */
package com.ralvirex.premium;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premium.taxipro.model.entities.Address;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.util.AppStateController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//The search overlay: recents and favourites (a recent deleted), popular places, nearby places, a search by text and the
//points of interest levels 1 to 3; the choice becomes the pickup or the destination
@RunWith(RobolectricTestRunner.class)
public class SearchAddressTest extends WithBackEnd {

    private TaxiPro app;

    private void waitForAddress() {
        // both an empty line and the looking_for_address text mean the address is not known yet,
        // so a real address has to pass both tests
        AppDriver.waitFor("the address", () -> text(app.findViewById(R.id.txtAddressLine1)).length() > 0
                && !text(app.findViewById(R.id.txtAddressLine1)).equals(app.getString(R.string.looking_for_address)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private View overlay() {
        return app.findViewById(R.id.frgOverlay);
    }

    private ListView list() {
        return (ListView) overlay().findViewById(R.id.lstPickList);
    }

    //the rows' first lines (places) or titles (point of interest categories)
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListView list = list();
        // the null checks give an empty list while the overlay has no list or adapter, so waitFor
        // conditions can call this at any moment
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // addresses give their first line straight from the item; other items, such as point
            // of interest categories, are read from the row's title view, which exists only for
            // rows on screen
            rows.add(item instanceof NewFormatAddress ? ((NewFormatAddress) item).getFirstLine(true)
                    : text(list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(android.R.id.title)));
        }
        return rows;
    }

    private void tab(int id) {
        overlay().findViewById(id).performClick();
        AppDriver.settle();
    }

    private void choose(String row) {
        // the row is found by its text; its child view is indexed from the first visible row,
        // since a ListView keeps views only for rows on screen
        int position = rows().indexOf(row);
        list().performItemClick(list().getChildAt(position - list().getFirstVisiblePosition()), position,
                list().getAdapter().getItemId(position));
        AppDriver.settle();
    }

    //a finger swipes the row off to the right
    private void swipe(String row) {
        View view = list().getChildAt(rows().indexOf(row) - list().getFirstVisiblePosition());
        // the touch runs along the row's vertical middle
        float y = view.getTop() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        // five moves 20 ms apart take x to 80, 140, 200, 260 and 320, 300 pixels to the right in
        // 100 ms, then the finger lifts at 320 at 120 ms
        for (int i = 1; i <= 5; i++)
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + 60 * i, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 320, y, 0));
        AppDriver.settle();
    }

    private int icon(String row) {
        ImageView icon = (ImageView) list().getChildAt(rows().indexOf(row) - list().getFirstVisiblePosition()).findViewById(android.R.id.icon);
        // the drawable resource the icon was made from, compared with R.drawable ids
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void search(String query) {
        TextView field = (TextView) overlay().findViewById(R.id.txtSearch);
        // the field is made the current focus as typing into it would, then the keyboard's search
        // action is sent
        shadowOf(app).setCurrentFocus(field);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void thePickupComesFromRecentsPopularNearbyOrASearch() {
        AppDriver.registerUser("ann@example.com", "secret1");
        com.ralvirex.premium.taxipro.model.entities.Address home = AppDriver.address("14", "Park Avenue", "London", 51.5080, -0.1290);
        AppDriver.bookedBefore("ann@example.com", "secret1", home, AppDriver.address("3", "Mill Lane", "London", 51.5200, -0.1000));
        AppDriver.bookedBefore("ann@example.com", "secret1", home, AppDriver.address("9", "King Street", "London", 51.5000, -0.1400));
        // after these three bookings Park Avenue has been the pickup three times, Mill Lane a
        // destination twice and King Street once
        AppDriver.bookedBefore("ann@example.com", "secret1", home, AppDriver.address("3", "Mill Lane", "London", 51.5200, -0.1000));
        AppDriver.storeLogin("ann@example.com", "secret1");
        AppDriver.deviceAt(51.5074, -0.1278);
        app = AppDriver.launch().get();
        // any favourite at all, looked up from 0, 0, shows the recents have reached the session
        AppDriver.waitFor("the recents", () -> !TaxiProApp.getSession().getAllFavouritesByLocation(0, 0).isEmpty());
        waitForAddress();

        app.findViewById(R.id.frgAddress).findViewById(R.id.btnSearch).performClick();
        AppDriver.settle();
        assertEquals(AppStateController.AppState.QUICK_PICK_PICKUP, app.getAppStateController().getAppState());
        assertEquals("Select pickup", text(overlay().findViewById(R.id.title)));

        //recents nearest first; the pickup used three times is a favourite
        assertEquals(Arrays.asList("14 Park Avenue", "9 King Street", "3 Mill Lane"), rows());
        // the favourite and an ordinary recent get different icons
        assertEquals(R.drawable.ic_action_not_important, icon("14 Park Avenue"));
        assertEquals(R.drawable.ic_action_storage, icon("9 King Street"));

        swipe("9 King Street");
        overlay().findViewById(R.id.btnDelete).performClick();
        // the removal is polled because the list changes after the click; the other two rows keep
        // their order
        AppDriver.waitFor("the deletion", () -> !rows().contains("9 King Street"));
        assertEquals(Arrays.asList("14 Park Avenue", "3 Mill Lane"), rows());

        //the back end's landmarks within their radius, nearest first
        tab(R.id.btnPopular);
        assertEquals(Arrays.asList("Star Hospital", "Victoria Airport", "Central Stadium"), rows());

        tab(R.id.btnNearby);
        // the nearby list is complete once it has ten rows
        AppDriver.waitFor("the nearby places", () -> rows().size() == 10);
        assertTrue(rows().contains("49 London Road"));

        tab(R.id.btnSearch);
        search("station road");
        // the search runs against the back end, so its rows are awaited
        AppDriver.waitFor("the search", () -> rows().contains("1 Station Road"));
        choose("1 Station Road");

        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        assertEquals("1 Station Road", text(app.findViewById(R.id.lblPickupAddress1)));
        // the choice of a search result is reported to the back end; the recorded text ends with
        // the place and its town
        AppDriver.waitFor("the choice noted", () -> !server.selectedSearchItems().isEmpty());
        assertTrue(server.selectedSearchItems().get(0).endsWith(": 1 Station Road, London"));
    }

    @Test
    public void theBookingFormTakesItsPickupAndAPointOfInterestAsDestination() {
        //the points of interest an older version of the app left on the device
        File file = RuntimeEnvironment.getApplication().getDatabasePath("POIs.sqlite");
        // the databases directory may not exist yet in a fresh run, hence mkdirs before the file
        // is opened
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE Level1POIs (POIId INTEGER PRIMARY KEY, Name TEXT, SortOrder INTEGER, Description TEXT, Image TEXT)");
        old.execSQL("INSERT INTO Level1POIs VALUES (1, 'Taxi ranks', 1, 'Ranks', '01-transport.png')");
        // user version 1 is stored in the file itself, as an earlier install would have left it
        old.setVersion(1);
        old.close();
        AppDriver.deviceAt(51.5074, -0.1278);
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        waitForAddress();
        // confirms the shown pickup so the booking form opens; the pickup is then changed through
        // rlPickup
        app.findViewById(R.id.btnPickup).performClick();
        AppDriver.settle();

        app.findViewById(R.id.rlPickup).performClick();
        AppDriver.settle();
        tab(R.id.btnNearby);
        AppDriver.waitFor("the nearby places", () -> rows().contains("Crown Cinema"));
        choose("Crown Cinema");
        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        assertEquals("Crown Cinema", text(app.findViewById(R.id.lblPickupAddress1)));

        app.findViewById(R.id.rlFareQuote).performClick();
        AppDriver.settle();
        // the fare quote row, tapped while there is no destination, opens the destination pick
        assertEquals(AppStateController.AppState.QUICK_PICK_DROPOFF, app.getAppStateController().getAppState());
        assertEquals("Select destination", text(overlay().findViewById(R.id.title)));
        // the destination overlay hides the nearby tab, unlike the pickup overlay used above
        assertFalse(overlay().findViewById(R.id.btnNearby).isShown());

        //points of interest: the categories of this version's POIs.sqlite, then the back end's places of the chosen kind,
        //nearest first
        tab(R.id.btnPOI);
        // three categories, none of them the old file's Taxi ranks
        assertEquals(Arrays.asList("Transport", "Food and Drink", "Leisure"), rows());
        choose("Food and Drink");
        assertEquals(Arrays.asList("Coffee Shops", "Italian Restaurants", "Pubs"), rows());
        choose("Coffee Shops");
        AppDriver.waitFor("the coffee houses", () -> !rows().isEmpty());
        for (String row : rows())
            assertTrue(row, row.endsWith("Coffee House"));
        // the first row is the nearest, and it becomes the destination
        String nearest = rows().get(0);
        choose(nearest);

        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        // the pickup chosen earlier is kept when the destination is set
        assertEquals("Crown Cinema", text(app.findViewById(R.id.lblPickupAddress1)));
        assertEquals(nearest, text(app.findViewById(R.id.lblDropoffAddress1)));
        // the fare for this destination is quoted as fixed, and it is polled for until it arrives
        AppDriver.waitFor("the quote", () -> text(app.findViewById(R.id.lblQuote)).endsWith("(fixed)"));
    }

    //a point of interest set while there is no booking yet is the pickup
    @Test
    public void aPointOfInterestSetBeforeABookingIsThePickup() {
        AppDriver.deviceAt(51.5074, -0.1278);
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        waitForAddress();

        // onSetPOI is called straight on the activity, with a point of interest built from an
        // old-style address
        app.onSetPOI(new NewFormatPointOfInterest(NewFormatAddress.parseFromOldAddress(AppDriver.address("1", "Station Road", "London", 51.5100, -0.1300))));
        AppDriver.settle();
        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        assertEquals("1 Station Road", text(app.findViewById(R.id.lblPickupAddress1)));
    }

    //the same place found twice is one place in a set, as it is by equals
    @Test
    public void theSamePlaceFoundTwiceIsOnePlace() {
        Address place = AppDriver.address("1", "Mill Lane", "London", 51.5101, -0.1202);
        // two separate objects parsed from one address; the HashSet keeps one only because equals
        // and hashCode agree on them
        assertEquals(1, new HashSet<>(Arrays.asList(NewFormatAddress.parseFromOldAddress(place), NewFormatAddress.parseFromOldAddress(place))).size());
    }
}
