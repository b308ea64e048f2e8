package com.ralvirex.premium;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.ralvirex.premium.util.AppStateController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//Operator coverage: the drawer's Coverage item shows the fleets' areas from the back end as circles on the map
@RunWith(RobolectricTestRunner.class)
public class CoverageTest extends WithBackEnd {

    @Test
    public void theCoverageItemShowsEachFleetsCircle() {
        TaxiPro app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        GoogleMap map = ((SupportMapFragment) app.getSupportFragmentManager()
                .findFragmentByTag("TAXI_PRO_MAP_FRAGMENT")).getMap();

        AppDriver.clickDrawerItem(app, R.id.mnuCoverage);
        // the circles come from a back-end answer, so they are waited for: three, one for each
        // fleet returned here
        AppDriver.waitFor("the coverage", () -> map.getCircles().size() == 3);

        assertEquals(AppStateController.AppState.SHOW_COVERAGE, app.getAppStateController().getAppState());
        // 0.01 allows for float rounding of the zoom the coverage view sets
        assertEquals(9.2f, map.getCameraPosition().zoom, 0.01f);
        //the app's own fleet (Config's fleetid 1) in blue, the others in orange; radius half the back end's
        Circle own = map.getCircles().get(0);
        assertEquals(51.5074, own.getCenter().latitude, 1e-6);
        assertEquals(-0.1278, own.getCenter().longitude, 1e-6);
        // the radius is in metres on the map
        assertEquals(20000, own.getRadius(), 0.1);
        // alpha 64 of 255, about a quarter opaque, so the map shows through the area
        assertEquals(Color.argb(64, 0, 148, 255), own.getFillColor());
        assertEquals(Color.argb(64, 255, 128, 0), map.getCircles().get(1).getFillColor());
        for (Circle circle : map.getCircles())
            assertTrue(circle.isVisible());
    }
}
