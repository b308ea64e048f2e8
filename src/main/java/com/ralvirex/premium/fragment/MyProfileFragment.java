/*
 * Profile overlay that shows the user's name, phone number and email from the session. A child
 * area swaps between a manage inlay and an edit inlay. mState records which inlay is showing.
 * proceed() toggles between the two with forward or reverse slide animations. handleBackButton
 * pops the edit inlay, or leaves the profile when the manage inlay is showing. Each inlay receives
 * this fragment as its parent in changeInlayFragment.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.util.AppStateController;

public class MyProfileFragment extends OverlayFragment {
    TextView mFirstNameTv;
    TextView mLastNameTv;
    TextView mPhoneNoTv;
    TextView mEmailTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);

        mFirstNameTv = (TextView) rootView.findViewById(R.id.lbl_profile_first_name);
        mLastNameTv = (TextView) rootView.findViewById(R.id.lbl_profile_last_name);
        mPhoneNoTv = (TextView) rootView.findViewById(R.id.lbl_profile_user_phone_no);
        mEmailTv = (TextView) rootView.findViewById(R.id.lbl_profile_user_email);
        //set the UI elements, etc
        mFirstNameTv.setText(TaxiProApp.getSession().PROFILE.getFirstName());
        mLastNameTv.setText(TaxiProApp.getSession().PROFILE.getLastName());
        // A plus sign is put before the phone value as stored in the session.
        mPhoneNoTv.setText("+" + TaxiProApp.getSession().PROFILE.getPhone());
        mEmailTv.setText(TaxiProApp.getSession().PROFILE.getUsername());

        // The state and the manager must be set before changeInlayFragment, which uses both.
        mState = MyProfileState.MANAGE;
        mFragmentManager = getChildFragmentManager();

        mInlayFrg = new MyProfileInlayManageProfile();
        // The first manage inlay also goes on the child back stack.
        changeInlayFragment(swap_anim);
        return rootView;
    }

    /**
     * The four ids are passed in the order enter, exit, popEnter, popExit. The reverse set swaps
     * the directions, so going back to manage slides the other way.
     */
    private static final int[] swap_anim = {R.anim.extra_slide_left, R.anim.extra_push_left, R.anim.extra_push_right, R.anim.extra_slide_right};
    private static final int[] swap_reverse_anim = {R.anim.extra_push_right, R.anim.extra_slide_right, R.anim.extra_slide_left, R.anim.extra_push_left};

    private FragmentManager mFragmentManager;
    private MyProfileInlay mInlayFrg;
    private MyProfileState mState;

    private enum MyProfileState {
        MANAGE,
        EDIT
    }

    private void changeInlayFragment(int[] anims) {
        // The parent is set before the transaction, so the new inlay can reach this fragment as
        // soon as it is attached.
        mInlayFrg.setParentInstance(this);
        // Every swap is added to the back stack under the same name, so popBackStack undoes the
        // most recent one.
        mFragmentManager.beginTransaction()
                .setCustomAnimations(anims[0], anims[1], anims[2], anims[3])
                .addToBackStack("My Profile")
                .replace(R.id.frg_profile_edit_inlay, mInlayFrg)
                .commit();
    }

    protected void proceed() {
        switch (mState) {
            case MANAGE:
                //display edit inlay
                mInlayFrg = new MyProfileInlayEdit();
                mState = MyProfileState.EDIT;
                changeInlayFragment(swap_anim);
                break;

            case EDIT:
                //display manage inlay
                mFirstNameTv.setText(TaxiProApp.getSession().PROFILE.getFirstName());
                mLastNameTv.setText(TaxiProApp.getSession().PROFILE.getLastName());
                mInlayFrg = new MyProfileInlayManageProfile();
                mState = MyProfileState.MANAGE;
                changeInlayFragment(swap_reverse_anim);

                break;

        }
    }

    // When the user presses the back button.
    public void handleBackButton() {

        switch (mState) {
            case MANAGE:
                //Exit the profile completely and return to the previous screen.
                exitMyProfile();
                break;

            case EDIT:
                //display main inlay
                mFragmentManager.popBackStack();
                mState = MyProfileState.MANAGE;
                break;
        }
    }

    // Exit my profile and go back to the main screen
    private void exitMyProfile() {

        ((TaxiPro) getActivity()).getSupportFragmentManager().popBackStack();
        // The previous screen's app state depends on whether the map is shown: MAIN with the map,
        // SIMPLE_MAIN without it.
        if(TaxiProApp.isShowMap()) {
            ((TaxiPro)getActivity()).getAppStateController().setAppState(AppStateController.AppState.MAIN);
        } else {
            ((TaxiPro)getActivity()).getAppStateController().setAppState(AppStateController.AppState.SIMPLE_MAIN);
        }
    }

    private TaxiPro getTaxiProActivity() {
        return (TaxiPro) getActivity();
    }

    // exit the overlay fragment and go back to the main view.
    @Override
    public void goBack() {
        // Unlike exitMyProfile, this leaves through the activity's main-screen method and does not
        // change the app state here.
        getTaxiProActivity().showMainScreen();
    }
}
