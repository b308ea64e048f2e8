package com.ralvirex.premium;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.util.PromotionsTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

//Promotion codes: given at registration and checked with the back end, kept in the app's preferences, sent with the
//quote and the booking, released when the booking is cancelled and used up when the journey is completed
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest extends WithBackEnd {

    private TaxiPro app;

    private SharedPreferences kept() {
        // the code is kept under "PROMOTION_ID" and the booking it is tied to under
        // "PROMO_BOOKING_REF"
        return RuntimeEnvironment.getApplication().getSharedPreferences("PROMO_PREFS", Context.MODE_PRIVATE);
    }

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private void enter(int id, String text) {
        ((TextView) app.findViewById(id)).setText(text);
    }

    private void waitForTheBackEnd() {
        // the back end has answered once the progress dialog tagged "dialog" is gone
        AppDriver.waitFor("the back end", () -> app.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    //a first run: the register details with a promotion code, the code texted to the phone, then the promotion step
    private void register(String promotionCode) {
        // launched with no stored login, so the app opens on registration
        app = AppDriver.launch().get();
        enter(R.id.txtRegisterFirstName, "Ann");
        enter(R.id.txtRegisterLastName, "Smith");
        ((Spinner) app.findViewById(R.id.ddlRegisterAreaCode)).setSelection(1);
        enter(R.id.txtRegisterTelephone, "07700900123");
        enter(R.id.txtRegisterEmail, "ann@example.com");
        enter(R.id.txtRegisterPassword, "secret1");
        enter(R.id.txtRegisterPromo, promotionCode);
        app.findViewById(R.id.btnRegisterSubmit).performClick();
        AppDriver.waitFor("the code", () -> app.findViewById(R.id.txtRegisterCode1) != null);

        // the texted code is looked up under 447700900123, the phone number as the back end gets
        // it from this area code and telephone
        String code = server.sentCode("447700900123");
        int[] digits = {R.id.txtRegisterCode1, R.id.txtRegisterCode2, R.id.txtRegisterCode3, R.id.txtRegisterCode4};
        // four digits, one box each
        for (int i = 0; i < 4; i++)
            enter(digits[i], code.substring(i, i + 1));
        ((CheckBox) app.findViewById(R.id.chkRegisterPrivacy)).setChecked(true);
        ((CheckBox) app.findViewById(R.id.chkRegisterTerms)).setChecked(true);
        app.findViewById(R.id.btnRegisterConfirm).performClick();
        AppDriver.waitFor("the promotion step", () -> app.findViewById(R.id.lblRegisterPromoAccepted) != null);
        waitForTheBackEnd();
    }

    private int bookNow() {
        app.findViewById(R.id.btnPlaceBooking).performClick();
        // the booking reference is kept only once the booking is placed; -1 is never returned, as
        // the key was waited for
        AppDriver.waitFor("the booking", () -> kept().contains("PROMO_BOOKING_REF"));
        return kept().getInt("PROMO_BOOKING_REF", -1);
    }

    //on the booking form: the promotion, and a fare quote to the first popular place with the 5.00 off
    private void assertQuoteIsFiveOff() {
        assertEquals("5.00 off your journey", text(R.id.lblPromotionDetails));
        app.findViewById(R.id.rlFareQuote).performClick();
        AppDriver.settle();
        app.findViewById(R.id.btnPopular).performClick();
        AppDriver.settle();
        ListView places = (ListView) app.findViewById(R.id.lstPickList);
        places.performItemClick(places.getChildAt(0), 0, 0);
        AppDriver.waitFor("the quote", () -> app.findViewById(R.id.lblQuoteDiscount).isShown());

        //the fare before and after the 5.00 off (a night surcharge may be in the fare)
        float fare = Float.parseFloat(text(R.id.lblQuoteDiscount).replace("(was) £", ""));
        assertEquals(String.format("£%.2f (fixed)", fare - 5f), text(R.id.lblQuote));
    }

    @Test
    public void aCodeGivenAtRegistrationComesOffTheQuoteAndIsTiedToTheBooking() {
        //a code kept from an earlier user on this phone leaves the registration's own check to answer
        kept().edit().putString("PROMOTION_ID", "CARD10").commit();
        register("WELCOME5");
        assertEquals(app.getString(R.string.promotions_code_accepted), text(R.id.lblRegisterPromoAccepted));
        assertEquals("5.00 off your journey", text(R.id.lblRegisterPromoDetails));
        assertEquals("WELCOME5", kept().getString("PROMOTION_ID", null));
        app.findViewById(R.id.btnRegisterContinue).performClick();
        AppDriver.settle();

        AppDriver.openBookingForm(app);
        assertQuoteIsFiveOff();
        // a kept reference above zero for the new booking
        assertTrue(bookNow() > 0);
        // the code stays kept while its booking is open
        assertEquals("WELCOME5", kept().getString("PROMOTION_ID", null));
    }

    //a code kept from an earlier run is applied when the start logs in by itself
    @Test
    public void aKeptCodeIsAppliedWhenTheStartLogsIn() {
        kept().edit().putString("PROMOTION_ID", "WELCOME5").commit();
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        // PromotionsTool.PROMO is set only once the back end has accepted the kept code
        AppDriver.waitFor("the kept code", () -> PromotionsTool.PROMO != null);

        AppDriver.openBookingForm(app);
        assertQuoteIsFiveOff();
    }

    @Test
    public void aKeptCodeIsReleasedOnCancelAndUsedUpOnCompletion() {
        //a code kept while the app was away is checked again when the logged-in app comes back to the front
        AppDriver.registerUser("ann@example.com", "secret1");
        AppDriver.storeLogin("ann@example.com", "secret1");
        ActivityController<TaxiPro> controller = AppDriver.launch();
        app = controller.get();
        // logged in before the code is kept, so only the resume can pick it up
        AppDriver.waitFor("the automatic log in", () -> TaxiProApp.getSession().LOGIN != null);
        kept().edit().putString("PROMOTION_ID", "WELCOME5").commit();
        // a pause and resume, as when the app comes back to the front
        controller.pause().resume();
        AppDriver.waitFor("the kept code", () -> PromotionsTool.PROMO != null);

        AppDriver.openBookingForm(app);
        assertEquals("5.00 off your journey", text(R.id.lblPromotionDetails));
        bookNow();
        app.findViewById(R.id.waiting_for_driver_cancel_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // cancelling drops the booking reference but keeps the code
        AppDriver.waitFor("the cancellation", () -> !kept().contains("PROMO_BOOKING_REF"));
        assertEquals("WELCOME5", kept().getString("PROMOTION_ID", null));

        //the back end takes the released code again
        AppDriver.openBookingForm(app);
        int booking = bookNow();

        //a second booking while the taxi is on its way: the quote carries the code, which the back end says is used
        server.advanceBooking(booking);
        // the dispatched taxi brings the map back, with a dialog the negative button dismisses
        AppDriver.waitFor("the dispatched taxi", () -> app.getAppStateController().getAppState() == AppStateController.AppState.MAIN);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.openBookingForm(app);
        AppDriver.waitFor("the quote", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Promotion not applied: You have already used this promotion code", ShadowToast.getTextOfLatestToast());

        // three more steps, four in all, complete the journey
        for (int i = 0; i < 3; i++)
            server.advanceBooking(booking);
        // the completed journey removes the kept code and clears PROMO
        AppDriver.waitFor("the completed journey", () -> !kept().contains("PROMOTION_ID"));
        assertNull(PromotionsTool.PROMO);
    }

    @Test
    public void aCodeTheBackEndRefusesIsNotKept() {
        register("SAVE99");
        // the back end's refusal is shown in a toast
        assertEquals("The promotion code is not valid", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.promotions_code_failed), text(R.id.lblRegisterPromoAccepted));
        // a refused code is never kept
        assertFalse(kept().contains("PROMOTION_ID"));

        //another code typed on the promotion step
        enter(R.id.txtRegisterPromo, "CARD10");
        app.findViewById(R.id.btnRegisterSubmit).performClick();
        waitForTheBackEnd();
        assertEquals(app.getString(R.string.promotions_code_accepted), text(R.id.lblRegisterPromoAccepted));
        assertEquals("CARD10", kept().getString("PROMOTION_ID", null));
    }
}
