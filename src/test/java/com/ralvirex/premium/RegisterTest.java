/*
 * drives the register flow through the launched activity: openRegister clears RegisterFragment's
 * static mLoginInfo and launches, enterDetails fills the details form and waits for the code's
 * page, and confirm types a code one digit per field, sets both agreements and clicks Confirm.
 * registerAndContinue chains these with the promotion step. The server inherited from WithBackEnd
 * hands back the code it sent to a number or an address, so a test can enter the real code or a
 * wrong one. Each step waits or settles before the next reads the screen.
 */
package com.ralvirex.premium;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvirex.premium.fragment.RegisterFragment;
import com.ralvirex.premium.util.AppStateController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

//Register: details, the code sent to the phone (or e-mail) entered back, privacy and terms accepted, the promotion step
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends WithBackEnd {

    /**
     * the number as the back end keys its sent codes and as the code's page shows it after a plus;
     * the form is given 07700900456, whose leading 0 comes back as 44 here
     */
    private static final String PHONE = "447700900456";

    private TaxiPro app;

    @Before
    public void openRegister() throws Exception {
        //details kept from an earlier registration in this process would be offered again
        Field kept = RegisterFragment.class.getDeclaredField("mLoginInfo");
        kept.setAccessible(true);
        // the null target is accepted because the field is static, so the kept details are cleared
        // for the whole process, not for one fragment
        kept.set(null, null);
        //a first run opens on the register details
        app = AppDriver.launch().get();
    }

    private void text(int id, String text) {
        ((TextView) app.findViewById(id)).setText(text);
    }

    private void enterDetails(String email) {
        // the local UK form of PHONE, the number the other tests look up the code by
        enterDetails(email, "07700900456");
    }

    private void enterDetails(String email, String phone) {
        Spinner areaCode = (Spinner) app.findViewById(R.id.ddlRegisterAreaCode);
        //the area code is chosen once the app has given up looking for the country
        AppDriver.waitFor("the area codes", areaCode::isEnabled);
        // setSelection counts from 0, so this picks the spinner's second area code
        areaCode.setSelection(1);
        text(R.id.txtRegisterFirstName, "Ann");
        text(R.id.txtRegisterLastName, "Jones");
        text(R.id.txtRegisterTelephone, phone);
        text(R.id.txtRegisterEmail, email);
        text(R.id.txtRegisterPassword, "pass123");
        text(R.id.txtRegisterPromo, "WELCOME5");
        app.findViewById(R.id.btnRegisterSubmit).performClick();
        // the confirm button exists only once the details are accepted and the code's page is
        // shown, so its presence marks that step
        AppDriver.waitFor("the code's page", () -> app.findViewById(R.id.btnRegisterConfirm) != null);
    }

    private void confirm(String code, boolean privacy, boolean terms) {
        // cleared first so that the latest toast can only come from this attempt, which the checks
        // after confirm rely on
        ShadowToast.reset();
        int[] digits = {R.id.txtRegisterCode1, R.id.txtRegisterCode2, R.id.txtRegisterCode3, R.id.txtRegisterCode4};
        // the code needs at least four characters: 1234 puts 1, 2, 3 and 4 in the four fields, and
        // anything past the fourth is ignored
        for (int i = 0; i < digits.length; i++)
            text(digits[i], code.substring(i, i + 1));
        ((CheckBox) app.findViewById(R.id.chkRegisterPrivacy)).setChecked(privacy);
        ((CheckBox) app.findViewById(R.id.chkRegisterTerms)).setChecked(terms);
        app.findViewById(R.id.btnRegisterConfirm).performClick();
        AppDriver.settle();
    }

    //registered through the code's page, then Continue on the promotion step
    private void registerAndContinue() {
        enterDetails("ann.jones@example.com");
        // the real code sent to PHONE, so this confirm passes
        confirm(server.sentCode(PHONE), true, true);
        AppDriver.waitFor("the promotion", () -> app.findViewById(R.id.btnRegisterContinue) != null);
        app.findViewById(R.id.btnRegisterContinue).performClick();
        AppDriver.settle();
    }

    @Test
    public void registeringLogsTheNewUserIn() {
        enterDetails("ann.jones@example.com");
        // the number typed as 07700900456 is shown as the one the code went to, +447700900456
        assertEquals("+" + PHONE, ((TextView) app.findViewById(R.id.lblRegisterPhoneSent)).getText().toString());

        confirm(server.sentCode(PHONE), true, true);
        // the promotion details must be laid out and visible, not merely present, before their
        // texts are read
        AppDriver.waitFor("the promotion", () -> app.findViewById(R.id.lblRegisterPromoDetails) != null
                && app.findViewById(R.id.lblRegisterPromoDetails).isShown());

        assertEquals("Promotion code accepted", ((TextView) app.findViewById(R.id.lblRegisterPromoAccepted)).getText().toString());
        assertEquals("5.00 off your journey", ((TextView) app.findViewById(R.id.lblRegisterPromoDetails)).getText().toString());
        app.findViewById(R.id.btnRegisterContinue).performClick();
        AppDriver.settle();

        assertTrue(app.getAppStateController().getAppState() != AppStateController.AppState.REGISTER);
        assertEquals("Ann", TaxiProApp.getSession().PROFILE.getFirstName());
        assertEquals(PHONE, TaxiProApp.getSession().PROFILE.getPhone());
        // the My profile item in the drawer is one more sign that a user is logged in
        assertTrue(AppDriver.drawerItems(app).contains(R.id.mnuMyProfile));
    }

    //the new user is logged in as a log in leaves a user: My profile knows the password, the next start logs in by itself
    @Test
    public void theNewUserStaysLoggedIn() {
        registerAndContinue();
        // polled rather than checked once, so the stored password is given time to appear
        AppDriver.waitFor("the password", () -> TaxiProApp.checkPassword("pass123"));

        //a new process starts with no one logged in
        TaxiProApp.getSession().LOGIN = null;
        // a second launch with LOGIN cleared must log in from what registering stored, without the
        // form
        AppDriver.launch();
        AppDriver.waitFor("the automatic log in", () -> TaxiProApp.getSession().LOGIN != null);
    }

    @Test
    public void theCodeCanBeEmailed() {
        enterDetails("ann.jones@example.com");
        //after a while the app offers to send the code by e-mail
        AppDriver.waitFor("the offer", () -> app.findViewById(R.id.btnRegisterResend).getHeight() > 0);
        app.findViewById(R.id.btnRegisterResend).performClick();
        AppDriver.waitFor("the e-mail", () -> ShadowToast.showedToast("Code sent by email."));

        // the code sent by e-mail is looked up by the address, not the number
        confirm(server.sentCode("ann.jones@example.com"), true, true);
        AppDriver.waitFor("the log in", () -> TaxiProApp.getSession().LOGIN != null);
    }

    @Test
    public void theCodeAndTheAgreementsAreChecked() {
        //a UK number written with dashes is taken
        enterDetails("ann.jones@example.com", "07700-900-456");
        // the dashes stay in the number the back end saw: 07700-900-456 becomes 447700-900-456
        String code = server.sentCode("447700-900-456");
        // any four digits other than the real code: if the real code is 0000 the wrong one is
        // 1111, otherwise 0000
        String wrong = code.equals("0000") ? "1111" : "0000";

        // each attempt breaks just one rule with the other two kept right, so each toast shows
        // that one check on its own
        confirm(wrong, true, true);
        assertEquals("The code you entered is incorrect.", ShadowToast.getTextOfLatestToast());
        confirm(code, false, true);
        assertEquals("Please accept the privacy policy.", ShadowToast.getTextOfLatestToast());
        confirm(code, true, false);
        assertEquals("Please accept the credit card terms.", ShadowToast.getTextOfLatestToast());
        // none of the three attempts logged anyone in
        assertNull(TaxiProApp.getSession().LOGIN);
    }

    @Test
    public void anAddressAlreadyRegisteredIsRefused() {
        // the address is taken in the back end before the form is filled
        AppDriver.registerUser("ann@example.com", "secret1");
        enterDetails("ann@example.com");

        confirm(server.sentCode(PHONE), true, true);
        AppDriver.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("An account already exists for ann@example.com", ShadowToast.getTextOfLatestToast());
        assertNull(TaxiProApp.getSession().LOGIN);
        // after the refusal the app stays on the code's page
        assertNotNull(app.findViewById(R.id.btnRegisterConfirm));
    }

    //log out straight after registering
    @Test
    public void theNewUserCanLogOut() {
        registerAndContinue();

        app.findViewById(R.id.btn_menu_log_in_out).performClick();
        // logging out asks for confirmation, and its positive button confirms it
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("the log out", () -> ShadowToast.showedToast("You have been logged out."));
        assertNull(TaxiProApp.getSession().LOGIN);
        // logging out returns the app to the register state, as on a first run
        assertEquals(AppStateController.AppState.REGISTER, app.getAppStateController().getAppState());
    }
}
