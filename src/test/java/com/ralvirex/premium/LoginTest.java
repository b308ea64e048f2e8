/*
 * Registers a user on the back end, launches the app on its first-run register screen and moves to
 * the login overlay. It then logs in with the right details, with a wrong password, and against a
 * server URL that answers with a web page. Each test waits for the session's LOGIN or for a toast,
 * then checks the drawer, the toast's text or the session.
 */
package com.ralvirex.premium;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

//Log in from the login overlay with e-mail and password
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WithBackEnd {

    private TaxiPro app;

    @Before
    public void openLogin() throws Exception {
        AppDriver.registerUser("ann@example.com", "secret1");
        app = AppDriver.launch().get();
        //a first run opens on the register details: "I already have an account" leads to the login
        app.findViewById(R.id.btnRegisterLogin).performClick();
        AppDriver.settle();
    }

    private void logIn(String email, String password) {
        ((TextView) app.findViewById(R.id.txtLoginEmail)).setText(email);
        ((TextView) app.findViewById(R.id.txtLoginPassword)).setText(password);
        app.findViewById(R.id.btnLoginConfirm).performClick();
    }

    @Test
    public void logInShowsTheLoggedInMenu() {
        assertFalse(AppDriver.drawerItems(app).contains(R.id.mnuMyProfile));

        logIn("ann@example.com", "secret1");
        // LOGIN is set once the back end accepts the details. settle then lets the drawer and the
        // overlay update before they are read.
        AppDriver.waitFor("the log in", () -> TaxiProApp.getSession().LOGIN != null);
        AppDriver.settle();

        assertTrue(AppDriver.drawerItems(app).contains(R.id.mnuMyProfile));
        // Passes whether the email field has been removed or is only hidden.
        assertFalse(app.findViewById(R.id.txtLoginEmail) != null && app.findViewById(R.id.txtLoginEmail).isShown());
        assertEquals("ann@example.com", TaxiProApp.getLoginDetails(app).getUserName());
    }

    @Test
    public void aWrongPasswordShowsTheBackEndsMessage() {
        logIn("ann@example.com", "wrong");
        AppDriver.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("The e-mail address or password is incorrect", ShadowToast.getTextOfLatestToast());
        assertNull(TaxiProApp.getSession().LOGIN);
    }

    @Test
    public void aWebPageInPlaceOfTheBackEndsAnswerIsAConnectionError() {
        //the back end's address answers with a web page (the stand-in's card pages), as a Wi-Fi sign-in page does
        TaxiProApp.getCommunicator().setServerUrl("http://localhost:" + AppDriver.PORT + "/3ds");
        logIn("ann@example.com", "secret1");
        AppDriver.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("Cannot connect to server", ShadowToast.getTextOfLatestToast());
        assertNull(TaxiProApp.getSession().LOGIN);
        assertTrue(app.findViewById(R.id.txtLoginEmail).isShown());
    }
}
