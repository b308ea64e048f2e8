/*
 * Opens My profile through the drawer before each test, then drives the edit form with edit. That
 * helper fills the names and password fields, may close the password section again, and confirms
 * the save dialog. Results are checked in three places: the profile labels, the login details the
 * app stores, and a fresh back end login through logInOnTheServer using the app's own
 * LoginRequest. The second test gives a wrong current password and checks that the form keeps what
 * was typed and the back end keeps the old profile.
 */
package com.ralvirex.premium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.requests.LoginRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

//My profile: the user's details shown, names and password changed and saved to the back end
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends WithBackEnd {

    private TaxiPro app;

    @Before
    public void openProfile() throws Exception {
        app = AppDriver.launchLoggedIn("ann@example.com", "secret1");
        ListView drawer = (ListView) app.findViewById(R.id.lstNavigation);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if (((MenuItem) drawer.getAdapter().getItem(i)).getItemId() == R.id.mnuMyProfile)
                drawer.performItemClick(null, i, drawer.getAdapter().getItemId(i));
        AppDriver.settle();
    }

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private void edit(String firstName, String lastName, String current, String password, String confirm, boolean keepPassword) {
        app.findViewById(R.id.btn_profile_edit).performClick();
        AppDriver.settle();
        ((TextView) app.findViewById(R.id.edt_profile_first_name)).setText(firstName);
        ((TextView) app.findViewById(R.id.edt_profile_last_name)).setText(lastName);
        // The checkbox is clicked before the password fields are filled, opening their section.
        app.findViewById(R.id.chk_box_profile_change_password).performClick();
        ((TextView) app.findViewById(R.id.edt_profile_current_password)).setText(current);
        ((TextView) app.findViewById(R.id.edt_profile_new_password)).setText(password);
        ((TextView) app.findViewById(R.id.edt_profile_confirm_password)).setText(confirm);
        //the password section closed again: what it holds is not saved
        if (!keepPassword)
            app.findViewById(R.id.chk_box_profile_change_password).performClick();
        app.findViewById(R.id.btn_profile_save_changes).performClick();
        // Saving asks for confirmation; its positive button sends the changes.
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save the changes to your profile?", shadowOf(save).getMessage().toString());
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    //logs in on the back end with the app's own request; null if refused
    private LoginResponse logInOnTheServer(String password) {
        LoginRequest request = new LoginRequest();
        request.setUsername("ann@example.com");
        // The password is sent as its MD5 string, the same form the stored login details are
        // compared in.
        request.setPassword(Extensions.getMD5String(password));
        BaseResponse answer = AppDriver.send(request);
        // A refused login gives null instead of a response, so callers can assert on null.
        return answer.isSuccess() ? (LoginResponse) answer : null;
    }

    @Test
    public void theProfileIsShownAndSaved() {
        assertEquals("Ann", text(R.id.lbl_profile_first_name));
        assertEquals("Smith", text(R.id.lbl_profile_last_name));
        assertEquals("+447700900123", text(R.id.lbl_profile_user_phone_no));
        assertEquals("ann@example.com", text(R.id.lbl_profile_user_email));

        edit("Anne", "Brown", "secret1", "secret2", "secret2", true);
        //the stored login details follow the new password once the back end has answered
        AppDriver.waitFor("the saving", () -> Extensions.getMD5String("secret2").equals(TaxiProApp.getLoginDetails(app).getPassword()));
        assertEquals("Anne", text(R.id.lbl_profile_first_name));
        assertEquals("Brown", text(R.id.lbl_profile_last_name));

        LoginResponse saved = logInOnTheServer("secret2");
        assertEquals("Anne", saved.getResult().getLogin().getProfile().getFirstName());
        assertEquals("Brown", saved.getResult().getLogin().getProfile().getLastName());
        // The old password no longer logs in.
        assertNull(logInOnTheServer("secret1"));

        //a new password typed, then its section closed: the names are saved, the stored password stays
        edit("Annie", "Brown", "secret2", "secret3", "secret3", false);
        // Waits until no fragment is tagged dialog, which is taken as the end of the save.
        AppDriver.waitFor("the saving", () -> app.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        assertEquals(Extensions.getMD5String("secret2"), TaxiProApp.getLoginDetails(app).getPassword());
        // The back end still accepts secret2 and has the new first name.
        assertEquals("Annie", logInOnTheServer("secret2").getResult().getLogin().getProfile().getFirstName());
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() {
        edit("Anne", "Brown", "wrong", "secret2", "secret2", true);

        // The refused current password is reported in an alert with this message.
        assertEquals("Your current password is incorrect.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        //the edit screen stays with what was typed; with the password fields emptied but open, the names still ask to be saved
        assertEquals("Anne", text(R.id.edt_profile_first_name));
        ((TextView) app.findViewById(R.id.edt_profile_current_password)).setText("");
        ((TextView) app.findViewById(R.id.edt_profile_new_password)).setText("");
        ((TextView) app.findViewById(R.id.edt_profile_confirm_password)).setText("");
        app.findViewById(R.id.btn_profile_save_changes).performClick();
        // AppDriver.dialog finds the confirmation by its message; non-null means the save was
        // offered again.
        assertNotNull(AppDriver.dialog("Save the changes to your profile?"));
        // The old password still logs in and the old last name is still stored, so the refused
        // save changed nothing.
        assertEquals("Smith", logInOnTheServer("secret1").getResult().getLogin().getProfile().getLastName());
    }
}
