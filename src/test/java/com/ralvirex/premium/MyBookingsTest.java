/*
 * Launches a logged-in app before each test, creates bookings with Bookings.book, tells the app of
 * one with appLearnsOf, and opens My bookings by clicking its drawer row. The list helpers read
 * BookingDescription items from the list's adapter, and row scrolls until a position has a child
 * view, so a card can be found by booking id. waiting looks into the communicator's private Volley
 * queue for a request tagged with a response class's name. That lets a test wait for an answer
 * that changes nothing visible. The tests cover paging with the footer, tab switches during
 * paging, cancelling, tracking and the e-mailed receipt.
 */
package com.ralvirex.premium;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ralvirex.premium.taxipro.model.Communicator;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.requests.CancelBookingRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BookingListResponse;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.view.MyBookingsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//My bookings from the drawer: the current bookings and more of them, cancelling and tracking one; the previous ones,
//with the e-mailed receipt of a journey paid by card
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest extends WithBackEnd {

    private TaxiPro app;

    /**
     * Only launches the logged-in app each test starts from; despite the method's name, nothing
     * else is reset here.
     */
    @Before
    public void resetGeocoder() {
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
    }

    private void drawer(int itemId) {
        ListView list = (ListView) app.findViewById(R.id.lstNavigation);
        ListAdapter adapter = list.getAdapter();
        // Every item with the id is clicked, because the loop does not stop at the first match.
        for (int i = 0; i < adapter.getCount(); i++)
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId)
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
        AppDriver.settle();
    }

    private ListView list() {
        return (ListView) app.findViewById(R.id.lstMyBookings);
    }

    //the bookings in the list, in its order
    private List<Integer> listed() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++)
            if (list().getAdapter().getItem(i) instanceof BookingDescription)
                ids.add(((BookingDescription) list().getAdapter().getItem(i)).getBookingId());
        return ids;
    }

    //the list's row at that position, scrolled into view
    private View row(int position) {
        // A one-element array lets the lambda hand the found view back out.
        final View[] row = new View[1];
        AppDriver.waitFor("the row", () -> {
            // getChildAt counts only visible children, hence the offset by the first visible
            // position. When the row is off screen, setSelection scrolls to it and waitFor tries
            // again.
            row[0] = list().getChildAt(position - list().getFirstVisiblePosition());
            if (row[0] == null)
                list().setSelection(position);
            return row[0] != null;
        });
        return row[0];
    }

    private View card(int bookingId) {
        // The booking must already be listed: for an absent id, indexOf gives -1 and no row is
        // found.
        return row(listed().indexOf(bookingId));
    }

    //whether the app still waits for an answer of that kind (in the Volley queue its communicator keeps to itself)
    private static boolean waiting(Class<?> answer) {
        try {
            // Read by reflection because the field is private. If the field is missing, the
            // exception becomes an AssertionError below.
            Field queue = Communicator.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            boolean[] found = {false};
            //a filter that only looks, cancelling none
            ((RequestQueue) queue.get(TaxiProApp.getCommunicator())).cancelAll(request -> {
                // A request counts when its tag equals the class's name; found stays true once
                // set, across all requests in the queue.
                found[0] |= answer.getName().equals(request.getTag());
                return false;
            });
            return found[0];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void currentBookingsShowMoreCancelOneAndTrackAnother() {
        // Four bookings with no card. The first page of current bookings lists three of them,
        // leaving the first one made for show more.
        int first = Bookings.book(null), second = Bookings.book(null), third = Bookings.book(null), fourth = Bookings.book(null);
        // The fourth is advanced once on the server, which is what lets it be tracked at the end.
        server.advanceBooking(fourth);
        Bookings.appLearnsOf(app, fourth);

        drawer(R.id.mnuMyBookings);
        assertEquals(AppStateController.AppState.MY_BOOKINGS, app.getAppStateController().getAppState());
        // Compared as sets, since the first page's order is not checked. After show more, the
        // order is checked: the first booking comes fourth.
        assertEquals(new HashSet<>(Arrays.asList(second, third, fourth)), new HashSet<>(listed()));

        //"show more" fetches the next page of current bookings
        int footer = list().getAdapter().getCount() - 1;
        assertTrue(list().getAdapter().getItem(footer) instanceof MyBookingsAdapter.Footer);
        row(footer).performClick();
        AppDriver.waitFor("more bookings", () -> listed().size() == 4);
        assertEquals(first, (int) listed().get(3));

        //cancelled after a confirmation; the booking events then show it cancelled
        card(third).findViewById(R.id.btnCancel).performClick();
        AppDriver.dialog(app.getString(R.string.warning_cancel_booking)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Bookings.nextEventsPoll();
        AppDriver.waitFor("the cancellation", () -> ((TextView) card(third).findViewById(R.id.lblBookingStatus)).getText()
                .toString().equals(app.getString(R.string.cancelled)));
        // The server's record is checked as well as the card's label.
        assertEquals(BookingDescription.BookingStatus.CANCELLED, Bookings.onServer(third).getStatus());

        //the dispatched one is tracked
        card(fourth).findViewById(R.id.btnTrack).performClick();
        AppDriver.waitFor("the driver's details", () -> app.findViewById(R.id.lblTrackingDriverName) != null
                && app.findViewById(R.id.lblTrackingDriverName).isShown());
        assertEquals(AppStateController.AppState.TRACKING, app.getAppStateController().getAppState());
        // Back from tracking goes to MAIN, not to the bookings list.
        app.onBackPressed();
        AppDriver.settle();
        assertEquals(AppStateController.AppState.MAIN, app.getAppStateController().getAppState());
    }

    @Test
    public void showMoreAfterGoingBackToCurrentBringsTheNextBookings() {
        int first = Bookings.book(null), second = Bookings.book(null), third = Bookings.book(null), fourth = Bookings.book(null);
        Bookings.appLearnsOf(app, fourth);

        drawer(R.id.mnuMyBookings);
        // Previous and then Current are chosen before any show more; the next page must still
        // continue the current bookings.
        app.findViewById(R.id.tabPrevious).performClick();
        AppDriver.settle();
        app.findViewById(R.id.tabCurrent).performClick();
        AppDriver.settle();
        assertEquals(new HashSet<>(Arrays.asList(second, third, fourth)), new HashSet<>(listed()));

        row(list().getAdapter().getCount() - 1).performClick();
        // Done when the last item is no longer a footer, or is a footer no longer showing
        // progress.
        AppDriver.waitFor("more bookings", () -> !(list().getAdapter().getItem(list().getAdapter().getCount() - 1) instanceof MyBookingsAdapter.Footer)
                || !((MyBookingsAdapter.Footer) list().getAdapter().getItem(list().getAdapter().getCount() - 1)).isProgress());
        // Only the first booking follows the three already listed.
        assertEquals(Arrays.asList(first), listed().subList(3, listed().size()));
    }

    //"show more" on the previous bookings, then the current ones tapped before the answer comes: it is not theirs
    @Test
    public void morePreviousBookingsStayOutOfTheCurrentOnes() {
        // Four bookings are made and cancelled with the app's own request. The previous tab then
        // shows three on its first page and a footer.
        for (int i = 0; i < 4; i++) {
            CancelBookingRequest cancel = new CancelBookingRequest();
            cancel.setBookingId(Bookings.book(null));
            AppDriver.answer(cancel);
        }
        Bookings.nextEventsPoll();
        // Waits for an alert dialog and for no BookingListResponse request left pending, so the
        // cancellations have settled before new bookings are made.
        AppDriver.waitFor("the cancellations", () -> ShadowAlertDialog.getLatestAlertDialog() != null && !waiting(BookingListResponse.class));
        int first = Bookings.book(null), second = Bookings.book(null), third = Bookings.book(null);
        Bookings.appLearnsOf(app, third);

        drawer(R.id.mnuMyBookings);
        app.findViewById(R.id.tabPrevious).performClick();
        AppDriver.waitFor("the previous bookings", () -> listed().size() == 3);
        // Show more on Previous and then the Current tab, with no settle between, so the answer
        // arrives while the current bookings are shown.
        row(list().getAdapter().getCount() - 1).performClick();
        app.findViewById(R.id.tabCurrent).performClick();
        AppDriver.waitFor("the answer", () -> !waiting(BookingListResponse.class));

        assertEquals(new HashSet<>(Arrays.asList(first, second, third)), new HashSet<>(listed()));
        // Three current bookings and the footer at index 3: the previous page was not added to
        // them.
        assertTrue(list().getAdapter().getItem(3) instanceof MyBookingsAdapter.Footer);
    }

    @Test
    public void theReceiptOfAJourneyPaidByCardIsEmailedFromPreviousBookings() {
        // This booking is given the card from addCard; the other tests pass null.
        int paid = Bookings.book(Bookings.addCard());
        Bookings.appLearnsOf(app, paid);
        // Four server advances take the booking to the point where the app shows JOURNEY_COMPLETE
        // once the events are polled.
        for (int i = 0; i < 4; i++)
            server.advanceBooking(paid);
        Bookings.nextEventsPoll();
        //the journey ends: the app asks for a rating
        AppDriver.waitFor("the end of the journey", () -> app.getAppStateController().getAppState() == AppStateController.AppState.JOURNEY_COMPLETE);
        app.findViewById(R.id.btnJourneyCompleteSubmit).performClick();
        AppDriver.settle();

        drawer(R.id.mnuMyBookings);
        app.findViewById(R.id.tabPrevious).performClick();
        AppDriver.waitFor("the previous bookings", () -> listed().contains(paid));
        View card = card(paid);
        assertEquals(app.getString(R.string.completed), ((TextView) card.findViewById(R.id.lblBookingStatus)).getText().toString());
        //the job number beside the price
        assertTrue(card.findViewById(R.id.lblCost).isShown() && card.findViewById(R.id.txtJobNo).getWidth() > 0);
        assertTrue(card.findViewById(R.id.btnReceipt).isShown());

        card.findViewById(R.id.btnReceipt).performClick();
        AppDriver.waitFor("the receipt", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.email_receipt_sent), ShadowToast.getTextOfLatestToast());
        // Exactly one e-mail goes to the user, and it starts with the receipt heading.
        assertEquals(1, server.sentEmails("ann@example.com").size());
        assertTrue(server.sentEmails("ann@example.com").get(0).startsWith("Receipt for booking"));
    }
}
