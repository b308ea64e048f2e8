/*
 * Drives a logged-in app through the drawer's log out button and its confirmation dialog, then
 * checks that the app state, the overlay, the session, the stored login and the back end's device
 * tokens are all cleared. The test waits for a device token to exist before logging out, so the
 * final emptiness check shows a removal and not a registration that never happened.
 */
package com.ralvirex.premium;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralvirex.premium.fragment.RegisterFragment;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.util.OverlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//Log out from the drawer's bottom bar: the device leaves the push service, the login overlay shows again
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends WithBackEnd {

    @Test
    public void loggingOutForgetsTheUser() {
        TaxiPro app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        AppDriver.waitFor("the push registration", () -> !server.deviceTokens("ann@example.com").isEmpty());

        app.findViewById(R.id.btn_menu_log_in_out).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to log out?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast marks the end of the log out, so the checks below run only after it.
        AppDriver.waitFor("the log out", () -> ShadowToast.showedToast("You have been logged out."));

        assertEquals(AppStateController.AppState.REGISTER, app.getAppStateController().getAppState());
        assertTrue(OverlayController.INSTANCE.getCurrentOverlayFragment() instanceof RegisterFragment);
        assertTrue(app.findViewById(R.id.txtLoginEmail).isShown());
        // Both the in-memory session and the login details stored for the app must be gone.
        assertNull(TaxiProApp.getSession().LOGIN);
        assertNull(TaxiProApp.getLoginDetails(app));
        assertTrue(server.deviceTokens("ann@example.com").isEmpty());
    }
}
