/*
 * Drives the logged-in app through the drawer's About items and the bottom bar's call and share
 * buttons, and checks the intents that the application records as started. Each check reads the
 * next recorded intent with started(), so clicks and reads must alternate one for one. The mail
 * and share clicks record an intent that wraps the real one under EXTRA_INTENT, and only the
 * wrapped intent carries the action, address or text.
 */
package com.ralvirex.premium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//Contact, about and share: the drawer's About items and bottom bar start the phone, mail, browser and share apps
//with Config.xml's values
@RunWith(RobolectricTestRunner.class)
public class ContactTest extends WithBackEnd {

    private TaxiPro app;

    @Before
    public void startApp() throws Exception {
        // Runs before each test, so every test starts from a freshly launched app that is logged
        // in as this user.
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
    }

    private static Intent started() {
        // Takes the oldest started intent not yet read. It returns null when none is left, so a
        // click that starts nothing fails at the next getAction or getData.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theAboutItemsAndTheBottomBarStartTheRightApps() {
        // The test counts on the About item starting no activity. If it started one, the next
        // started() would return that intent instead of the website's.
        AppDriver.clickDrawerItem(app, R.id.mnuAbout);

        AppDriver.clickDrawerItem(app, R.id.mnuWebsite);
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.example.com"), web.getData());

        AppDriver.clickDrawerItem(app, R.id.mnuPhone);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:+15555550100"), call.getData());

        AppDriver.clickDrawerItem(app, R.id.mnuEmail);
        // Only the wrapped SENDTO intent has the mailto address, and its scheme-specific part is
        // the bare address.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("bookings@example.com", mail.getData().getSchemeSpecificPart());

        //the bottom bar's call asks first
        app.findViewById(R.id.btn_menu_call).performClick();
        // The call button opens a dialog first. The call intent is recorded only after the
        // positive button is clicked and settle has let that click's work run.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals(Uri.parse("tel:+15555550100"), started().getData());

        app.findViewById(R.id.btn_menu_share).performClick();
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Book your taxi with TaxiPro - http://www.example.com/app", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
