package com.ralvirex.premium;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvirex.premium.fragment.OverlayFragment;
import com.ralvirex.premium.fragment.ThreeDSecureFragment;
import com.ralvirex.premium.taxipro.model.Config;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.entities.BookingOffer;
import com.ralvirex.premium.taxipro.model.entities.SagePay3DAuth;
import com.ralvirex.premium.taxipro.model.gson.GsonHelper;
import com.ralvirex.premium.taxipro.model.requests.AddCreditCardRequest;
import com.ralvirex.premium.taxipro.model.requests.GetBookingRequest;
import com.ralvirex.premium.taxipro.model.respsonses.GetBookingResponse;
import com.ralvirex.premium.util.AppStateController.AppState;
import com.ralvirex.premium.util.OverlayController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//Booking a taxi from the booking form: the quote, the confirmation (with the card's CV2), 3-D Secure, waiting for the
//driver, and rating the journey once it is complete
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends WithBackEnd {

    private TaxiPro app;

    @Before
    public void openTheApp() throws Exception {
        //the device stands in London Road
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.50755);
        here.setLongitude(-0.12775);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // set before the launch, so the app can find this fix when it starts
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
    }

    //a card on the back end, added with the app's own request
    private void addCard(String number) {
        AddCreditCardRequest card = AppDriver.card(number);
        card.setPostCode("SW1A 1AA");
        assertTrue(AppDriver.send(card).isSuccess());
    }

    //the booking as the back end holds it
    private BookingDescription backEndBooking(int bookingId) {
        GetBookingRequest request = new GetBookingRequest();
        request.setBookingId(bookingId);
        return ((GetBookingResponse) AppDriver.send(request)).getResult().getBooking();
    }

    //the booking just made, from the app's list of latest bookings
    private BookingDescription latestBooking() {
        // the wait keeps get(0) from failing on a list that is still null or empty; the first
        // entry is taken as the booking just made
        AppDriver.waitFor("the latest bookings", () -> TaxiProApp.getSession().LATEST_BOOKINGS != null
                && !TaxiProApp.getSession().LATEST_BOOKINGS.isEmpty());
        return TaxiProApp.getSession().LATEST_BOOKINGS.get(0);
    }

    //pickup where the map stands, then a destination found with the search
    private void openBookingForm(String destination) {
        // the looking-for-address placeholder counts as no address yet, so pickup is pressed only
        // once a real address shows
        AppDriver.waitFor("the pickup address", () -> text(R.id.txtAddressLine1).length() > 0
                && !text(R.id.txtAddressLine1).equals(app.getString(R.string.looking_for_address)));
        app.findViewById(R.id.btnPickup).performClick();
        AppDriver.waitFor("the booking form", () -> state() == AppState.PLACE_BOOKING && app.findViewById(R.id.btnPlaceBooking) != null);
        app.findViewById(R.id.rlFareQuote).performClick();
        AppDriver.settle();
        // the search field and its results belong to the overlay, not the activity, so they are
        // looked up in its view
        View tabs = OverlayController.INSTANCE.getCurrentOverlayFragment().getView();
        tabs.findViewById(R.id.btnSearch).performClick();
        AppDriver.settle();
        TextView search = (TextView) tabs.findViewById(R.id.txtSearch);
        //the user taps the field, the host's way of giving it the focus
        shadowOf(app).setCurrentFocus(search);
        search.setText(destination);
        // runs the search as the keyboard's search key would
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView results = (ListView) tabs.findViewById(R.id.lstPickList);
        AppDriver.waitFor("the search results", () -> results.getAdapter().getCount() > 0);
        // row 0 is clicked only after the wait above has seen at least one result
        results.performItemClick(results.getChildAt(0), 0, results.getAdapter().getItemId(0));
        waitForQuote();
    }

    private void waitForQuote() {
        AppDriver.waitFor("the quote", () -> state() == AppState.PLACE_BOOKING && app.findViewById(R.id.lblQuote).isShown()
                && text(R.id.lblQuote).length() > 0);
    }

    private float fare() {
        // matches() needs the whole label to fit, e.g. "£12.50 (fixed)" gives 12.5; on a mismatch
        // the assertion shows the label
        Matcher m = Pattern.compile("£(\\d+\\.\\d\\d) \\(fixed\\)").matcher(text(R.id.lblQuote));
        assertTrue(text(R.id.lblQuote), m.matches());
        return Float.parseFloat(m.group(1));
    }

    //the time picker of the form: the lists scrolled to tomorrow, the hour and minute 0
    private void pickTomorrowAt(int hour) {
        app.findViewById(R.id.rlTime).performClick();
        AppDriver.settle();
        DialogFragment picker = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("TIMEPICKER");
        ((ListView) picker.getView().findViewById(R.id.listDates)).setSelection(1);
        ((ListView) picker.getView().findViewById(R.id.listHours)).setSelection(hour);
        ((ListView) picker.getView().findViewById(R.id.listMinutes)).setSelection(0);
        // the lists are settled on their new selections before OK is pressed
        AppDriver.settle();
        picker.getView().findViewById(R.id.btnOK).performClick();
        // a new pickup time brings a new quote, which is waited for before the form is used again
        waitForQuote();
    }

    private void payByCardAndPlaceBooking() {
        app.findViewById(R.id.btnCreditCard).performClick();
        // choosing the card quotes again; placing the booking before that quote shows could act on
        // the old one
        waitForQuote();
        app.findViewById(R.id.btnPlaceBooking).performClick();
        AppDriver.settle();
    }

    private DialogFragment cv2Prompt() {
        // null while no CV2 prompt is shown
        return (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("Auth");
    }

    private void enterCv2(String cv2) {
        assertNotNull("no CV2 prompt", cv2Prompt());
        ((TextView) cv2Prompt().getView().findViewById(R.id.txtPassword)).setText(cv2);
        // the prompt is looked up again for each step rather than held across them
        cv2Prompt().getView().findViewById(R.id.btnAuthorise).performClick();
        AppDriver.settle();
    }

    //a card that needs 3-D Secure, a booking paid with it and its CV2: the 3-D Secure page, continued to the issuer's
    private void toThreeDSecure() {
        addCard("4000000000000002");
        openBookingForm("Station Road");
        payByCardAndPlaceBooking();
        enterCv2("123");
        AppDriver.waitFor("the 3-D Secure page", () -> state() == AppState.THREE_D_SECURE);
        app.findViewById(R.id.btnThreeDSecureContinue).performClick();
    }

    //the web view's part, played by the test as the host's web view loads no pages: the app's post of the offer's
    //3-D Secure data to the post page, the card issuer's form answered with the password, and the page the issuer's
    //answer is redirected to, handed to the app's WebViewClient as the web view would (after the user has gone back,
    //if leaveFirst); returns the booking's id
    private int authenticate(String password, boolean leaveFirst) throws Exception {
        OverlayFragment screen = OverlayController.INSTANCE.getCurrentOverlayFragment();
        BookingOffer offer = GsonHelper.get().fromJson(screen.getArguments().getString(ThreeDSecureFragment.BOOKING_OFFER_KEY), BookingOffer.class);
        SagePay3DAuth auth = offer.getSagePay3DAuth();
        HttpURLConnection page = post(auth.getThreeDSecurePostPage(), "PaReq=" + auth.getPaReq() + "&AcsUrl=" + auth.getAcsUrl());
        Map<String, String> form = new HashMap<>();
        // reads each name="..." value="..." pair of the page's fields; a name seen twice keeps its
        // last value
        Matcher hidden = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (hidden.find())
            form.put(hidden.group(1), hidden.group(2));
        // only the password is URL-encoded; the form's own values go back as they were read
        HttpURLConnection answer = post(form.get("TermUrl"), "PaReq=" + form.get("PaReq") + "&MD=" + form.get("MD")
                + "&password=" + URLEncoder.encode(password, "UTF-8") + "&submit=ok");
        // 303 with a Location header is seen here only because post() does not follow redirects
        assertEquals(303, answer.getResponseCode());
        String redirect = answer.getHeaderField("Location");

        WebView web = (WebView) app.findViewById(R.id.wvCcThreeDSecure);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // the page reaches the client only after the 3-D Secure screen has left its activity
        if (leaveFirst) {
            app.onBackPressed();
            AppDriver.waitFor("the page gone", () -> screen.getActivity() == null);
        }
        // started, then finished, in the order the web view would report them
        client.onPageStarted(web, redirect, null);
        client.onPageFinished(web, redirect);
        AppDriver.settle();
        // the id comes from the offer read before the user could leave the screen
        return offer.getBookingId();
    }

    private static HttpURLConnection post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // the issuer's redirect has to be returned as it is so its Location can be handed to the
        // app
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // closing the stream ends the body; the request goes out when the response is first read
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private void answerAlert(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppDriver.settle();
    }

    private String text(int id) {
        TextView view = (TextView) app.findViewById(id);
        // a view not on screen reads as "", so the waits keep polling instead of failing
        return view == null ? "" : view.getText().toString();
    }

    private AppState state() {
        return app.getAppStateController().getAppState();
    }

    @Test
    public void aQuotedBookingIsConfirmedWithItsReference() {
        addCard("4111111111111111");
        openBookingForm("Station Road");

        //a pickup tomorrow by night is quoted again, with the night surcharge
        pickTomorrowAt(12);
        float fare = fare();
        pickTomorrowAt(23);
        // the 23:00 fare must be exactly 2 above the 12:00 one, e.g. 10.00 and 12.00; the
        // tolerance absorbs float rounding
        assertEquals(fare + 2f, fare(), 0.001f);

        payByCardAndPlaceBooking();
        enterCv2("123");

        AppDriver.waitFor("the confirmation", () -> app.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View confirmation = ((DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        // the confirmation shows the status message, a space, then the reference trimmed the same
        // way
        String reference = TaxiProApp.trimBookingRef(latestBooking().getBookingReference());
        assertEquals(app.getString(R.string.booking_completed_status_message) + " " + reference,
                ((TextView) confirmation.findViewById(R.id.lblStatus)).getText().toString());
        assertEquals(BookingDescription.BookingStatus.CONFIRMED, latestBooking().getStatus());
        assertEquals(AppState.MAIN, state());
    }

    @Test
    public void theCv2PromptRefusesAWrongEntry() {
        addCard("4111111111111111");
        openBookingForm("Station Road");
        payByCardAndPlaceBooking();

        // an empty entry and a two-digit one each give their own toast
        enterCv2("");
        assertEquals(app.getString(R.string.all_fields_are_mandatory), ShadowToast.getTextOfLatestToast());
        enterCv2("12");
        assertEquals(app.getString(R.string.cv2_invalid), ShadowToast.getTextOfLatestToast());
        // a refused CV2 leaves the prompt up and the app on the form
        assertNotNull(cv2Prompt());
        assertEquals(AppState.PLACE_BOOKING, state());
    }

    @Test
    public void thePasswordPromptCanBeCancelledAndTakesTheUsersPassword() {
        // set before the booking is placed, so the prompt that follows asks for the password
        TaxiProApp.getConfig().CREDIT_CARD_SECURITY_CHECK = Config.CreditCardSecurityCheck.PASSWORD;
        addCard("4111111111111111");
        openBookingForm("Station Road");
        payByCardAndPlaceBooking();

        //the prompt cancelled: the booking can still be placed
        cv2Prompt().getDialog().cancel();
        AppDriver.settle();
        assertTrue(app.findViewById(R.id.btnPlaceBooking).isEnabled());
        app.findViewById(R.id.btnPlaceBooking).performClick();
        AppDriver.settle();
        // the password goes in the same field and button as a CV2
        enterCv2("secret12");
        AppDriver.waitFor("waiting for the driver", () -> state() == AppState.CONTACTING_DRIVER);
    }

    @Test
    public void threeDSecureAuthenticatesTheCardBeforeTheBookingGoesOn() throws Exception {
        toThreeDSecure();

        //a wrong password: the card is not authenticated and the form shows again
        int failedId = authenticate("wrong", false);
        assertEquals(app.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
        waitForQuote();
        //the back end cancels that booking: the app's next poll of the booking events tells the user, who then books again
        String cancelled = String.format(app.getString(R.string.status_cancelled),
                TaxiProApp.trimBookingRef(backEndBooking(failedId).getBookingReference()));
        // the dialog is found by its exact text, the cancelled message with the trimmed reference
        AppDriver.waitFor("the cancellation", () -> AppDriver.dialog(cancelled) != null);
        answerAlert(DialogInterface.BUTTON_POSITIVE);

        //booked again, the right password lets the booking go on to waiting for the driver
        app.findViewById(R.id.btnPlaceBooking).performClick();
        AppDriver.settle();
        enterCv2("123");
        AppDriver.waitFor("the 3-D Secure page", () -> state() == AppState.THREE_D_SECURE);
        app.findViewById(R.id.btnThreeDSecureContinue).performClick();
        int bookingId = authenticate("password", false);
        AppDriver.waitFor("waiting for the driver", () -> state() == AppState.CONTACTING_DRIVER);
        // the back end must hold the booking as confirmed, not only the app's state
        assertEquals(BookingDescription.BookingStatus.CONFIRMED, backEndBooking(bookingId).getStatus());
    }

    @Test
    public void leavingThreeDSecureBeforeTheIssuerAnswersKeepsTheForm() throws Exception {
        toThreeDSecure();

        //the user goes back to the form; the issuer's refusal then loads in the page left behind
        authenticate("wrong", true);
        // the refusal arriving after the user has left must not take the app off the form
        assertEquals(AppState.PLACE_BOOKING, state());
    }

    @Test
    public void waitingForTheDriverCanCancelTheBooking() {
        // no card is added and none chosen, so no CV2 prompt comes between placing and waiting for
        // the driver
        openBookingForm("Station Road");
        app.findViewById(R.id.btnPlaceBooking).performClick();
        AppDriver.waitFor("waiting for the driver", () -> state() == AppState.CONTACTING_DRIVER);
        int bookingId = latestBooking().getBookingId();

        app.findViewById(R.id.waiting_for_driver_cancel_btn).performClick();
        AppDriver.settle();
        // the positive button confirms the cancellation
        answerAlert(DialogInterface.BUTTON_POSITIVE);

        assertEquals(AppState.MAIN, state());
        assertEquals(BookingDescription.BookingStatus.CANCELLED, backEndBooking(bookingId).getStatus());
    }

    @Test
    public void aCompletedJourneyIsRated() {
        openBookingForm("Station Road");
        app.findViewById(R.id.btnPlaceBooking).performClick();
        AppDriver.waitFor("waiting for the driver", () -> state() == AppState.CONTACTING_DRIVER);
        int bookingId = latestBooking().getBookingId();

        //the dispatch side drives the journey to its end; the app hears of it through its event polling
        for (int step = 0; step < 4; step++)
            server.advanceBooking(bookingId);
        AppDriver.waitFor("the journey complete screen", () -> state() == AppState.JOURNEY_COMPLETE);

        ((RatingBar) app.findViewById(R.id.rbJourneyCompleteStars)).setRating(4);
        ((TextView) app.findViewById(R.id.txtJourneyCompleteComments)).setText("Friendly driver");
        app.findViewById(R.id.btnJourneyCompleteSubmit).performClick();
        AppDriver.waitFor("the rating", () -> server.rating(bookingId) != null);

        // a four-star rating reaches the back end as "FourStar"
        assertEquals("FourStar", server.rating(bookingId));
        assertEquals(AppState.MAIN, state());
    }
}
