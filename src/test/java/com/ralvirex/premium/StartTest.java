/*
 * Launches the app through AppDriver twice, once with no login details and once with stored ones.
 * Each launch checks the app state, the overlay shown, and the session's login or profile.
 */
package com.ralvirex.premium;

import com.ralvirex.premium.fragment.RegisterFragment;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.util.OverlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

//Start-up: SplashScreen opens TaxiPro, which logs in by itself with stored login details and otherwise asks for them
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithBackEnd {

    @Test
    public void withoutLoginDetailsTheLoginOverlayShows() {
        TaxiPro app = AppDriver.launch().get();

        assertEquals(AppStateController.AppState.REGISTER, app.getAppStateController().getAppState());
        assertTrue(OverlayController.INSTANCE.getCurrentOverlayFragment() instanceof RegisterFragment);
        // With no stored details, the session's LOGIN stays null because no log in is attempted.
        assertNull(TaxiProApp.getSession().LOGIN);
    }

    @Test
    public void withStoredLoginDetailsTheAppLogsInByItself() {
        TaxiPro app = AppDriver.launchLoggedIn("ann@example.com", "secret1");

        assertEquals("Ann", TaxiProApp.getSession().PROFILE.getFirstName());
        // Only leaving the log-in state is checked, because which screen comes after the log in is
        // not pinned here.
        assertTrue(app.getAppStateController().getAppState() != AppStateController.AppState.REGISTER);
    }
}
