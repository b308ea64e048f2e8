/*
 * Robolectric tests that drive the booking form of the app against the test back end held in
 * server. Each test builds its own user, cards or accounts, then launches the app into app; most
 * then call openTheForm, which moves from the map to the form and picks a destination by search.
 * Taps on toggles, pickers, spinners and the toolbar are followed by asserts on the labels, on
 * app.getBooking() and on the quote the back end returns. The helpers read views of the running
 * activity, so they can only run after a test has set app.
 */
package com.ralvirex.premium;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvirex.premium.taxipro.model.Config;
import com.ralvirex.premium.taxipro.model.entities.Booking;
import com.ralvirex.premium.taxipro.model.entities.BookingOffer;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.Offer;
import com.ralvirex.premium.taxipro.model.gson.GsonHelper;
import com.ralvirex.premium.taxipro.model.requests.AddCreditCardRequest;
import com.ralvirex.premium.taxipro.model.requests.SaveBookingAccountRequest;
import com.ralvirex.premium.taxipro.model.respsonses.AddCreditCardResponse;
import com.ralvirex.premium.taxipro.model.respsonses.SaveBookingAccountResponse;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.util.PromotionsTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//The booking form: pickup, destination, date and time, passengers, payment by cash, card or account, and the booking
//requirements (passengers, vehicle type, wheelchair, note to the driver), all reaching the back end's quote
@RunWith(RobolectricTestRunner.class)
public class BookingFormTest extends WithBackEnd {

    private TaxiPro app;

    @Before
    public void resetGeocoder() {
        //no promotion code kept: Robolectric carries the app's static fields over from the tests before
        PromotionsTool.PROMO = null;
        // Runs before each test's own launch, so the position is in place when the app starts and
        // the map centres on it.
        AppDriver.deviceAt(51.5074, -0.1278);
    }

    /**
     * Casts to TextView, so the id must name a TextView on screen; a missing view gives a
     * NullPointerException.
     */
    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    /**
     * Used for the cash, card and account payment buttons.
     */
    private boolean checked(int id) {
        return ((ToggleButton) app.findViewById(id)).isChecked();
    }

    //the pickup at the map's centre, and a destination found by a search
    private void openTheForm() {
        // The pickup button is pressed only once the map centre's address has arrived, since the
        // form takes that address.
        AppDriver.waitFor("the pickup", () -> text(R.id.txtAddressLine1).equals("49 London Road"));
        app.findViewById(R.id.btnPickup).performClick();
        AppDriver.settle();
        app.findViewById(R.id.rlFareQuote).performClick();
        AppDriver.settle();
        View overlay = app.findViewById(R.id.frgOverlay);
        overlay.findViewById(R.id.btnSearch).performClick();
        AppDriver.settle();
        TextView field = (TextView) overlay.findViewById(R.id.txtSearch);
        // The field gets the focus as a tap would give it, before the text and the search action
        // reach it.
        shadowOf(app).setCurrentFocus(field);
        field.setText("mill lane");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) overlay.findViewById(R.id.lstPickList);
        // The results arrive later from the back end, so the list is polled until it has a row.
        AppDriver.waitFor("the search", () -> list.getAdapter().getCount() > 0);
        assertEquals("1 Mill Lane", ((NewFormatAddress) list.getAdapter().getItem(0)).getFirstLine(true));
        // The first result, expected above to be 1 Mill Lane, becomes the destination.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.settle();
    }

    /**
     * Waits for this exact text, so a stale or hidden quote never passes.
     */
    private void waitForQuote(String quote) {
        AppDriver.waitFor("the quote " + quote, () -> app.findViewById(R.id.lblQuote).isShown() && text(R.id.lblQuote).equals(quote));
    }

    /**
     * Takes any fixed price and returns it, so a later quote can be compared with it.
     */
    private String quote() {
        AppDriver.waitFor("the quote", () -> app.findViewById(R.id.lblQuote).isShown() && text(R.id.lblQuote).endsWith("(fixed)"));
        return text(R.id.lblQuote);
    }

    /**
     * Settles first so the picker's fragment has been added; the decor view holds every view of
     * the dialog's window.
     */
    private View dialog(String tag) {
        AppDriver.settle();
        return ((DialogFragment) app.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    //a wheel of the picker scrolled until the given row is at its top
    private static void scroll(View picker, int id, int row) {
        ((ListView) picker.findViewById(id)).setSelection(row);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly; returns
     * null if none matches. Here it finds the toolbar's Save item by its label.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void timePassengersAndRequirementsReachTheQuote() {
        //the MPV's label differs from the type the back end takes
        TaxiProApp.getConfig().VEHICLE_TYPES.get(3).setDescription("People carrier");
        // Launched after the config change, so the form is built with the new label.
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        openTheForm();

        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        assertEquals("49 London Road", text(R.id.lblPickupAddress1));
        assertEquals("1 Mill Lane", text(R.id.lblDropoffAddress1));
        assertEquals(app.getString(R.string.asap), text(R.id.lblDateTime));
        assertEquals("1", text(R.id.lblPassengers));
        assertEquals("1-4 passengers | Any", text(R.id.lblRequirementsDescription));
        assertTrue(checked(R.id.btnCash));

        //tomorrow at 10:30, without the night surcharge
        app.findViewById(R.id.rlTime).performClick();
        // Each wheel is set by row: dates row 1 is tomorrow, and hours row 10 with minutes row 30
        // give 10:30, as the Calendar below expects.
        View picker = dialog("TIMEPICKER");
        scroll(picker, R.id.listDates, 1);
        scroll(picker, R.id.listHours, 10);
        scroll(picker, R.id.listMinutes, 30);
        AppDriver.settle();
        picker.findViewById(R.id.btnOK).performClick();
        // The expected label is built the same way, a medium date and a short time of tomorrow at
        // 10:30; only the date and the time fields are set.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 30);
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(tomorrow.getTime()), text(R.id.lblDateTime));
        waitForQuote("£5.00 (fixed)");

        app.findViewById(R.id.rlPassengers).performClick();
        View passengers = dialog("PASSENGERPICKER");
        // Rows start at one passenger, so row 4 gives 5.
        scroll(passengers, R.id.listNumber, 4);
        AppDriver.settle();
        passengers.findViewById(R.id.btnOK).performClick();
        assertEquals("5", text(R.id.lblPassengers));
        // Five passengers leave the quote unchanged.
        waitForQuote("£5.00 (fixed)");

        //requirements: only the vehicles taking five passengers are offered
        app.findViewById(R.id.rlRequirements).performClick();
        AppDriver.settle();
        assertEquals(AppStateController.AppState.REQUIREMENTS, app.getAppStateController().getAppState());
        Spinner seats = (Spinner) app.findViewById(R.id.ddlPassengers);
        // The seat spinner opens on the band holding the count already picked, 5 in 5-6.
        assertEquals("5-6 passengers", ((Config.ValueDescriptionPair) seats.getSelectedItem()).getDescription());
        Spinner vehicles = (Spinner) app.findViewById(R.id.ddlVehicleType);
        // Two vehicle types take five passengers; the second one is chosen.
        assertEquals(2, vehicles.getAdapter().getCount());
        vehicles.setSelection(1);
        //the passengers changed and changed back: the vehicle chosen stays
        AppDriver.settle();
        seats.setSelection(2);
        AppDriver.settle();
        seats.setSelection(1);
        app.findViewById(R.id.btnWheelchairYes).performClick();
        ((TextView) app.findViewById(R.id.txtDriverNote)).setText("Ring the bell twice");
        AppDriver.settle();
        // The chosen vehicle's back-end type is checked before Save.
        assertEquals("MPV", ((Config.VehicleType) vehicles.getSelectedItem()).getServerType());
        find(app.findViewById(R.id.toolbar), "Save").performClick();
        AppDriver.settle();

        assertEquals(AppStateController.AppState.PLACE_BOOKING, app.getAppStateController().getAppState());
        // The form keeps the band's upper bound: 5 passengers picked, band 5-6, label 6.
        assertEquals("6", text(R.id.lblPassengers));
        // The summary joins the band, the vehicle's label and the wheelchair note with " | ".
        assertEquals("5-6 passengers | People carrier | " + app.getString(R.string.wheelchair_access_required), text(R.id.lblRequirementsDescription));
        waitForQuote("£7.50 (fixed)");
        Booking booking = app.getBooking();
        assertEquals(Booking.VehicleType.MPV, booking.getVehicle());
        assertTrue(booking.hasWheelchairAccess());
        assertEquals("Ring the bell twice", booking.getNote());
        // Only the day of the month is compared.
        assertEquals(tomorrow.get(Calendar.DATE), booking.getTimeStamp().get(Calendar.DATE));
    }

    @Test
    public void paymentByCashCardOrAccount() {
        // User, purse account, card and booking account are all created on the back end before the
        // app starts, so the login finds them.
        AppDriver.registerUser("ann@example.com", "secret1");
        server.openPurseAccount("ann@example.com", 9001, "Prepaid purse");
        AddCreditCardRequest card = AppDriver.card("4111111111111111");
        card.setDescription("My Visa");
        int cardId = ((AddCreditCardResponse) AppDriver.sentBefore("ann@example.com", "secret1", card)).getResult().getCreditCardId();
        SaveBookingAccountRequest account = new SaveBookingAccountRequest();
        account.setAccountName("Acme Logistics Ltd");
        account.setCabExchangeIdentifier("ACME01");
        account.setPassword("acme2014");
        int accountId = ((SaveBookingAccountResponse) AppDriver.sentBefore("ann@example.com", "secret1", account)).getResult().getBookingAccountId();
        AppDriver.storeLogin("ann@example.com", "secret1");
        app = AppDriver.launch().get();
        // The form is opened only after the login has loaded the accounts, so the account list is
        // already filled.
        AppDriver.waitFor("the accounts", () -> TaxiProApp.getSession().LOGIN != null && !TaxiProApp.getSession().getAccounts().isEmpty());
        openTheForm();
        // The cash price is kept to check that paying by card quotes the same.
        String cash = quote();
        assertTrue(checked(R.id.btnCash));
        assertEquals(Booking.PaymentType.Cash, app.getBooking().getPayment());

        //the card on file
        app.findViewById(R.id.btnCreditCard).performClick();
        assertTrue(checked(R.id.btnCreditCard));
        assertFalse(checked(R.id.btnCash));
        // Card payment is recorded as PaymentType.Account together with the id of the card on
        // file.
        assertEquals(Booking.PaymentType.Account, app.getBooking().getPayment());
        assertEquals(cardId, app.getBooking().getCreditCardId());
        assertEquals(cash, quote());

        //an account chosen from the user's accounts
        app.findViewById(R.id.btnAccount).performClick();
        assertTrue(checked(R.id.btnAccount));
        assertFalse(checked(R.id.btnCreditCard));
        assertTrue(app.findViewById(R.id.llAccountSelected).isShown());
        // The account button chooses PaymentType.InvoicedAccount.
        assertEquals(Booking.PaymentType.InvoicedAccount, app.getBooking().getPayment());
        Spinner accounts = (Spinner) app.findViewById(R.id.spnChosenAccount);
        // Each account's index is found by its label; an index stays -1 if its label is absent.
        int acme = -1, purse = -1;
        for (int i = 0; i < accounts.getAdapter().getCount(); i++)
            if (accounts.getAdapter().getItem(i).equals("Acme Logistics Ltd"))
                acme = i;
            else if (accounts.getAdapter().getItem(i).equals("Prepaid purse"))
                purse = i;
        // The purse is listed first.
        assertEquals(0, purse);
        //the purse, then the company's account: the booking goes to the company's account alone
        accounts.setSelection(purse);
        AppDriver.settle();
        accounts.setSelection(acme);
        AppDriver.settle();
        // After the purse and then the company account, the booking holds the company account's id
        // and an empty account id, so nothing of the purse choice is left.
        assertEquals(Integer.valueOf(accountId), app.getBooking().getBookingAccountId());
        assertEquals("", app.getBooking().getAccountId());
        //cash, then accounts again: the account the list shows
        app.findViewById(R.id.btnCash).performClick();
        app.findViewById(R.id.btnAccount).performClick();
        assertEquals(Integer.valueOf(accountId), app.getBooking().getBookingAccountId());
        assertEquals("", app.getBooking().getAccountId());
    }

    @Test
    public void cardWithoutACardOnFileAsksForOne() {
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        openTheForm();

        app.findViewById(R.id.btnCreditCard).performClick();
        AppDriver.settle();

        // With no card on file, a toast explains why and the app moves to the card screen.
        assertEquals(app.getString(R.string.no_credit_card_attached), ShadowToast.getTextOfLatestToast());
        assertEquals(AppStateController.AppState.CREDIT_CARD, app.getAppStateController().getAppState());
    }

    //a quote whose answer leaves out the availability and changed flags is read as neither
    @Test
    public void aQuoteWithoutItsFlagsIsNeitherAvailableNorChanged() {
        // The JSON has only OfferId and Price, so both flags keep their default, false.
        BookingOffer offer = GsonHelper.get().fromJson("{\"OfferId\": 7, \"Price\": 12.5}", Offer.class).getOffer();
        assertEquals(7, offer.getOfferId());
        assertFalse(offer.isAvailable() || offer.isChanged());
    }

    @Test
    public void aCardBookingWithoutADestinationAsksForOne() {
        AppDriver.registerUser("ann@example.com", "secret1");
        AppDriver.sentBefore("ann@example.com", "secret1", AppDriver.card("4111111111111111"));
        // The back end is told to require a destination for card bookings; the test sets only a
        // pickup.
        server.forceDestinationForCards(true);
        AppDriver.storeLogin("ann@example.com", "secret1");
        app = AppDriver.launch().get();
        // Both the login and the pickup address are needed before a card can be chosen.
        AppDriver.waitFor("the pickup", () -> TaxiProApp.getSession().LOGIN != null && text(R.id.txtAddressLine1).equals("49 London Road"));
        app.findViewById(R.id.btnPickup).performClick();
        AppDriver.settle();
        app.findViewById(R.id.btnCreditCard).performClick();
        // The card id arrives asynchronously; 0 means none is set yet.
        AppDriver.waitFor("the card", () -> app.getBooking().getCreditCardId() != 0);

        app.findViewById(R.id.btnPlaceBooking).performClick();
        AppDriver.settle();

        // The prompt names the app through the format string.
        assertTrue(AppDriver.dialog(app.getString(R.string.force_destination_fmt, app.getString(R.string.app_name))) != null);
        //the destination is still to be chosen, and the booking then placed
        assertTrue(app.findViewById(R.id.btnPlaceBooking).isEnabled());
    }
}
