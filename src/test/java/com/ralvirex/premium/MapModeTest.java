/*
 * Finds the Show map toggle by walking the drawer adapter's items, clicks it, and checks both the
 * app state and which mode fragment is visible. It then launches a second activity to show that
 * the choice outlives the first. The helper is called again on the new activity because each
 * launch has its own drawer views.
 */
package com.ralvirex.premium;

import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.ralvirex.premium.fragment.MapModeFragment;
import com.ralvirex.premium.fragment.SimpleModeFragment;
import com.ralvirex.premium.util.AppStateController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//Map mode and simple mode: the drawer's "Show map" toggle switches the main screen, and the choice is kept
@RunWith(RobolectricTestRunner.class)
public class MapModeTest extends WithBackEnd {

    //the toggle in the drawer's mnuShowMap row
    private static ToggleButton showMapToggle(TaxiPro app) {
        ListView list = (ListView) app.findViewById(R.id.lstNavigation);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            // The row is matched by menu id, not by position. getView with a null convertView
            // builds a new row, and its toggle is the one clicked.
            if (item.getItemId() == R.id.mnuShowMap)
                return (ToggleButton) list.getAdapter().getView(i, null, list).findViewById(R.id.btnToggle);
        }
        // Reached only when no drawer item has the mnuShowMap id, so the test fails with a
        // readable message.
        throw new AssertionError("no Show map item in the drawer");
    }

    @Test
    public void theToggleSwitchesModesAndTheNextStartKeepsTheChoice() {
        TaxiPro app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        assertEquals(AppStateController.AppState.MAIN, app.getAppStateController().getAppState());
        ToggleButton toggle = showMapToggle(app);
        // Map mode is where a logged-in start lands, so the toggle begins checked.
        assertTrue(toggle.isChecked());

        toggle.performClick();
        AppDriver.settle();

        assertEquals(AppStateController.AppState.SIMPLE_MAIN, app.getAppStateController().getAppState());
        assertTrue(app.getSupportFragmentManager().findFragmentByTag(SimpleModeFragment.class.getSimpleName()).isVisible());

        // A new launch with no fresh log in that still comes up in SIMPLE_MAIN, so the mode chosen
        // on the first activity was kept.
        TaxiPro again = AppDriver.launch().get();
        assertEquals(AppStateController.AppState.SIMPLE_MAIN, again.getAppStateController().getAppState());
        toggle = showMapToggle(again);
        // Unchecked now, matching simple mode; the next click goes back to the map.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        AppDriver.settle();

        assertEquals(AppStateController.AppState.MAIN, again.getAppStateController().getAppState());
        assertTrue(again.getSupportFragmentManager().findFragmentByTag(MapModeFragment.class.getSimpleName()).isVisible());
    }
}
