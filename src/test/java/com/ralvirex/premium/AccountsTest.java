package com.ralvirex.premium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//Invoiced accounts (drawer mnuAccounts): the list, a company account validated and added, an account deleted
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends WithBackEnd {

    private TaxiPro app;

    @Before
    public void openAccounts() throws Exception {
        // Registers the user, stores the login details, starts through SplashScreen, and waits
        // until Session.LOGIN is set.
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        AppDriver.clickDrawerItem(app, R.id.mnuAccounts);
    }

    private List<String> accounts() {
        // Reads only the rows the ListView currently has as children, in screen order. toString
        // then gives a form such as "[Acme Logistics Ltd]".
        ListView list = (ListView) app.findViewById(R.id.lstAccounts);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.lblAccountName)).getText().toString());
        return names;
    }

    private void add(String identifier, String password) {
        ((TextView) app.findViewById(R.id.txtAccountId)).setText(identifier);
        ((TextView) app.findViewById(R.id.txtPassword)).setText(password);
        app.findViewById(R.id.btnAddAccount).performClick();
        // The wait settles the looper before it first checks, so when no progress dialog appears
        // (as with the empty password) it returns at once.
        AppDriver.waitFor("the back end", () -> app.getSupportFragmentManager().findFragmentByTag("dialog") == null);
    }

    @Test
    public void anAccountIsAddedAndDeleted() {
        assertTrue(app.findViewById(R.id.lblNoAccounts).isShown());

        // The first click brings up the identifier and password fields; the click inside add()
        // then submits them.
        app.findViewById(R.id.btnAddAccount).performClick();
        AppDriver.settle();
        add("ACME01", "acme2014");
        AppDriver.waitFor("the list", () -> app.findViewById(R.id.lstAccounts) != null);
        // The list shows the account name returned by the back end, not the identifier that was
        // typed.
        assertEquals("[Acme Logistics Ltd]", accounts().toString());

        ((ListView) app.findViewById(R.id.lstAccounts)).getChildAt(0).findViewById(R.id.lblDeleteIcon).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.confirm_delete_account), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("the deletion", () -> accounts().isEmpty());

        //gone from the back end too: a fresh copy of the user's accounts has none
        final boolean[] done = new boolean[1];
        // The callback runs once the account chain ends, whatever its results, so it only marks
        // that the requests are finished.
        TaxiProApp.getSession().retrieveAccounts(() -> done[0] = true);
        AppDriver.waitFor("the accounts", () -> done[0]);
        assertTrue(TaxiProApp.getSession().getNonPurseAccounts().isEmpty());
    }

    @Test
    public void aWrongIdentifierOrPasswordIsRefused() {
        app.findViewById(R.id.btnAddAccount).performClick();
        AppDriver.settle();

        // An empty password is refused in the app itself, with a toast.
        add("ACME01", "");
        assertEquals(app.getString(R.string.all_fields_are_mandatory), ShadowToast.getTextOfLatestToast());

        // First a wrong password, then a wrong identifier. Afterwards the form must still be on
        // screen and no non-purse account may be stored.
        add("ACME01", "city2222");
        add("CITY23", "city2222");
        assertTrue(app.findViewById(R.id.txtAccountId).isShown());
        assertTrue(TaxiProApp.getSession().getNonPurseAccounts().isEmpty());

        //the right pair is taken
        add("CITY22", "city2222");
        AppDriver.waitFor("the list", () -> app.findViewById(R.id.lstAccounts) != null);
        assertEquals("[City Council Transport]", accounts().toString());
    }

    @Test
    public void theNextUserOnTheDeviceDoesNotSeeTheAccounts() {
        app.findViewById(R.id.btnAddAccount).performClick();
        AppDriver.settle();
        add("ACME01", "acme2014");
        // Waits for a non-empty list, not just for the view, so that the logout below happens
        // after the account is stored.
        AppDriver.waitFor("the list", () -> app.findViewById(R.id.lstAccounts) != null && !accounts().isEmpty());

        app.findViewById(R.id.btn_menu_log_in_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("the log out", () -> ShadowToast.showedToast(app.getString(R.string.logout_message)));
        // Bob is registered on the back end directly, then logs in through the app's own login
        // form.
        AppDriver.registerUser("bob@example.com", "secret2");
        ((TextView) app.findViewById(R.id.txtLoginEmail)).setText("bob@example.com");
        ((TextView) app.findViewById(R.id.txtLoginPassword)).setText("secret2");
        app.findViewById(R.id.btnLoginConfirm).performClick();
        AppDriver.waitFor("the log in", () -> TaxiProApp.getSession().LOGIN != null);

        AppDriver.clickDrawerItem(app, R.id.mnuAccounts);
        // Both the screen and the stored accounts must be empty for the second user.
        assertTrue(app.findViewById(R.id.lblNoAccounts).isShown());
        assertTrue(TaxiProApp.getSession().getAccounts().isEmpty());
    }
}
