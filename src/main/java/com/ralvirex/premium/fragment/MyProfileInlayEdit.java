/*
 * Profile editing panel in the my-profile flow. It prefills first and last name from the session
 * profile and lets the user reveal password fields. On save it advances through the parent's
 * proceed() when nothing changed, and otherwise asks for confirmation first. After confirmation,
 * saveProfile validates the fields, updates the shared session Profile in place, sends a
 * SaveProfileRequest through the app communicator, and calls proceed() without waiting for the
 * reply. The reply callback only syncs the stored auto-login details and dismisses the progress
 * dialog.
 */
package com.ralvirex.premium.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.DAL;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.AutoLogin;
import com.ralvirex.premium.taxipro.model.entities.Profile;
import com.ralvirex.premium.taxipro.model.requests.SaveProfileRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.view.CustomFontRadioButton;

public class MyProfileInlayEdit extends MyProfileInlay implements View.OnClickListener {

    Button mSaveProfileBtn;
    CustomFontRadioButton mChangePasswordChkBox;
    EditText mFirstNameEdt;
    EditText mLastNameEdt;
    EditText mCurrentPasswordEdt;
    EditText mNewPasswordEdt;
    EditText mConfirmPasswordEdt;
    /**
     * Holds the password fields; saveProfile decides whether to send a password change from this
     * container's visibility, not from the checkbox.
     */
    View mChangePasswordContainer;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_profile_edit_inlay, container, false);


        mSaveProfileBtn = (Button) root.findViewById(R.id.btn_profile_save_changes);
        mSaveProfileBtn.setOnClickListener(this);

        mChangePasswordChkBox = (CustomFontRadioButton) root.findViewById(R.id.chk_box_profile_change_password);
        mChangePasswordChkBox.setOnClickListener(this);


        mChangePasswordContainer = root.findViewById(R.id.ll_profile_edit_password);
        mFirstNameEdt = (EditText) root.findViewById(R.id.edt_profile_first_name);
        mLastNameEdt = (EditText) root.findViewById(R.id.edt_profile_last_name);
        mCurrentPasswordEdt = (EditText) root.findViewById(R.id.edt_profile_current_password);
        mNewPasswordEdt = (EditText) root.findViewById(R.id.edt_profile_new_password);
        mConfirmPasswordEdt = (EditText) root.findViewById(R.id.edt_profile_confirm_password);

        // The names come from the session Profile, which hasBeenEdited compares against and
        // saveProfile later updates in place.
        mFirstNameEdt.setText(TaxiProApp.getSession().PROFILE.getFirstName());
        mLastNameEdt.setText(TaxiProApp.getSession().PROFILE.getLastName());

        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();


        switch (id) {
            case R.id.btn_profile_save_changes:

                // An unchanged form skips both the confirmation dialog and the request, and just
                // advances the parent flow.
                if (hasBeenEdited()) {
                    confirmProfileChanges();
                } else {
                    getParentInstance().proceed();
                }

                break;

            case R.id.chk_box_profile_change_password:
                // Each click flips the checked state by hand, and the container follows it:
                // VISIBLE when checked, GONE when not.
                boolean isShowChangePassword = !mChangePasswordChkBox.isChecked();

                mChangePasswordChkBox.setChecked(isShowChangePassword);
                mChangePasswordContainer.setVisibility(isShowChangePassword ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Reports an edit when the joined name differs from the profile's full name, the password
     * checkbox is checked, or any password field has text. Example: first "A" and last "B" give "A
     * B"; if getFullName() returns exactly that, the checkbox is unchecked and all three password
     * fields are empty, the result is false. The non-short-circuit & reads every field each time.
     */
    private boolean hasBeenEdited(){
        final String firstName = mFirstNameEdt.getText().toString();
        final String lastName = mLastNameEdt.getText().toString();
        final String fullname = firstName + " " + lastName;

        final Profile profile = TaxiProApp.getSession().PROFILE;

        boolean hasNotBeenEdited = fullname.equals(profile.getFullName());
        hasNotBeenEdited = hasNotBeenEdited & !mChangePasswordChkBox.isChecked();

        hasNotBeenEdited = hasNotBeenEdited & mCurrentPasswordEdt.getText().toString().isEmpty();
        hasNotBeenEdited = hasNotBeenEdited & mNewPasswordEdt.getText().toString().isEmpty();
        hasNotBeenEdited = hasNotBeenEdited & mConfirmPasswordEdt.getText().toString().isEmpty();

        return !hasNotBeenEdited;
    }

    private void confirmProfileChanges(){
        // Only the Yes button leads to saveProfile; No just closes the dialog and leaves the form
        // as typed.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveProfile();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setMessage(getString(R.string.warning_save_profile_changes));
        alertDialog.show();
    }

    /**
     * Validation runs in order: names first, then, only while the password fields are shown, the
     * current password, a non-empty new password and a matching confirmation. Any failure shows an
     * alert and returns before the profile or request is changed.
     */
    private void saveProfile(){
        String firstName = mFirstNameEdt.getText().toString();
        String lastName = mLastNameEdt.getText().toString();
        String fullname = firstName + " " + lastName;

        if (firstName.isEmpty() || lastName.isEmpty()) {
            TaxiPro.showAlert(getString(R.string.all_fields_are_mandatory));
            return;
        }

        final String currentPassword = mCurrentPasswordEdt.getText().toString();
        final String newPassword = mNewPasswordEdt.getText().toString();
        final String confirmPassword = mConfirmPasswordEdt.getText().toString();

        // Both values go through Extensions.getMD5String even when no password change is
        // requested. The current one is compared with the stored profile password, and the new one
        // is what gets sent and stored.
        final String encryptedPassword = Extensions.getMD5String(currentPassword);
        final String encryptedNewPassword = Extensions.getMD5String(newPassword);

        SaveProfileRequest RQ = new SaveProfileRequest();
        Profile profile = TaxiProApp.getSession().PROFILE;

        final boolean changePassword = mChangePasswordContainer.getVisibility() == View.VISIBLE;
        if (changePassword) {
            // An empty current password is rejected even if its hash would match.
            if (currentPassword.isEmpty() || !encryptedPassword.equals(profile.getPassword())) {
                TaxiPro.showAlert(getString(R.string.error_incorrect_password));
                return;
            }

            // currentPassword is non-empty here, because the check above has already returned
            // otherwise, so this only fires for an empty new password.
            if (newPassword.isEmpty() && (!currentPassword.isEmpty())) {
                TaxiPro.showAlert(getString(R.string.error_invalid_password));
                return;
            }

            // The confirmation has to match only while its field is visible.
            if (mConfirmPasswordEdt.getVisibility() == View.VISIBLE) {
                if (!newPassword.equals(confirmPassword)) {
                    TaxiPro.showAlert(getString(R.string.error_invalid_password_match));
                    return;
                }
            }

            // The session profile takes the new hash before the server answers, so the local copy
            // changes whatever the reply turns out to be.
            profile.setPassword(encryptedNewPassword);
            RQ.setPassword(encryptedNewPassword);
            RQ.setClearPassword(newPassword);
        }

        // The names are written to the session profile now; the request carries only the joined
        // full name and the username.
        profile.setFirstName(firstName);
        profile.setLastName(lastName);

        RQ.setFullName(fullname);
        RQ.setUserName(profile.getUsername());

        TaxiPro.showProgressDialog(false);
        // The callback never reads value. It only syncs the auto-login and closes the progress
        // dialog.
        TaxiProApp.getCommunicator().makeRequest(RQ, new Action<BaseResponse>() {
            @Override
            public void run(final BaseResponse value) {
                //keep the stored autologin (if there is one) in step with the new password
                AutoLogin autologinObject = TaxiProApp.getLoginDetails(TaxiProApp.getInstance());
                // Stored login details are rewritten only when a password change was sent and
                // details already exist.
                if ((autologinObject != null) && changePassword) {
                    autologinObject.setPassword(encryptedNewPassword);
                    TaxiProApp.storeLoginDetails(TaxiProApp.getInstance(), autologinObject);
                }
                TaxiPro.dismissProgressDialog();
            }
        });
        // proceed() runs right after the request starts, so the parent moves on while the save is
        // still in flight and the progress dialog is still showing.
        getParentInstance().proceed();
    }
}
