/*
 * Registers a user, launches the app, opens the login overlay from the register screen, and asks
 * for a new password for several addresses. Each request clears the toasts and then waits for a
 * new one, and the back end's record of sent e-mails shows whether any mail went out.
 */
package com.ralvirex.premium;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//Forgot password: from the login overlay the back end is asked to e-mail the user
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends WithBackEnd {

    private TaxiPro app;

    @Before
    public void openLogin() throws Exception {
        AppDriver.registerUser("ann@example.com", "secret1");
        app = AppDriver.launch().get();
        app.findViewById(R.id.btnRegisterLogin).performClick();
        AppDriver.settle();
    }

    private void forgotPassword(String email) {
        // Without this reset, the toast from the previous call would end the wait at once.
        ShadowToast.reset();
        ((TextView) app.findViewById(R.id.txtLoginEmail)).setText(email);
        app.findViewById(R.id.btnLoginForgotPassword).performClick();
        AppDriver.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void theEmailIsSent() {
        forgotPassword("ann@example.com");

        assertEquals("We have emailed you a new password.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.sentEmails("ann@example.com").size());
    }

    @Test
    public void anEmptyInvalidOrUnknownAddressIsRefused() {
        forgotPassword("");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        forgotPassword("ann@example");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        forgotPassword("bob@example.com");
        assertEquals("Could not request a new password.", ShadowToast.getTextOfLatestToast());
        // Neither the malformed address nor the unknown one sends any mail to the registered user.
        assertTrue(server.sentEmails("ann@example.com").isEmpty());
    }
}
