/*
 * Registration overlay that steps through login, details, PIN verification and promo inlays inside
 * a child fragment container. mRegisterState names the inlay on top. proceed moves it forward and
 * pushes the next inlay on the child back stack, goBack pops one entry and steps back, and
 * exitRegistration ends everything by popping the overlay from the activity. The inlays share the
 * details being entered through getLoginInfo and setLoginInfo, and those details are cleared once
 * registrationComplete has logged the user in.
 */
package com.ralvirex.premium.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.util.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class RegisterFragment extends OverlayFragment {

    /**
     * Steps run LOGIN, DETAILS, then VERIFY only when PIN verification applies, then PROMO only
     * when promotions are enabled.
     */
    private static enum RegisterState {LOGIN, DETAILS, VERIFY, PROMO}
    private RegisterState mRegisterState;
    private RegisterInlayFragment mFrg;

    // the details being registered; static because the overlay is created anew each time it is shown
    private static LoginInfo mLoginInfo;

    /**
     * Passed as enter, exit, pop enter and pop exit, which is the order setCustomAnimations takes.
     */
    private static final int[] mAnims = {R.anim.extra_slide_left, R.anim.extra_push_left, R.anim.extra_push_right, R.anim.extra_slide_right};


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register, container, false);

        RegisterFragmentInlayLogin login = new RegisterFragmentInlayLogin();
        // The login inlay reports a successful login straight to the activity, not to this
        // overlay.
        login.setLoginSuccessfulListener((TaxiPro) getActivity());

        mRegisterState = RegisterState.LOGIN;
        mFrg = login;
        changeInlayFragment();

        // a first time user starts on the details, with the login underneath
        if (getArguments().getBoolean("FIRST_TIME_USER")) {
            proceed();
        }

        return root;
    }

    /**
     * Each inlay is pushed rather than swapped, under a back stack name of Register plus the
     * state, e.g. RegisterDETAILS. setParentInstance runs first so the inlay can call back into
     * this overlay.
     */
    private void changeInlayFragment() {
        mFrg.setParentInstance(this);
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(mAnims[0], mAnims[1], mAnims[2], mAnims[3])
                .replace(R.id.frgRegisterDisplay, mFrg).addToBackStack("Register" + mRegisterState).commit();
    }

    void proceed() {
        switch (mRegisterState) {
            case LOGIN:     // means we go to register
                mFrg = new RegisterFragmentInlayDetails();
                mRegisterState = RegisterState.DETAILS;
                break;

            case DETAILS:   // the code sent by text is checked next, unless registered already
                // A session that is already logged in, or the config flag being off, sends the
                // user straight to registrationComplete.
                if (TaxiProApp.getSession().LOGIN == null && TaxiProApp.getConfig().USE_PIN_VERIFICATION_ON_REGISTRATION) {
                    mFrg = new RegisterFragmentInlayVerify();
                    mRegisterState = RegisterState.VERIFY;
                    break;
                }
                registrationComplete();
                return;

            case VERIFY:    // registered
                registrationComplete();
                return;

            case PROMO:
                exitRegistration();
                return;
        }

        // Only the LOGIN case and the VERIFY-bound DETAILS case reach this line; the others return
        // after handling their own screen change.
        changeInlayFragment();
    }

    private void registrationComplete() {
        // The promo must be read here, before deleteLoginInfo nulls the shared details.
        String promo = mLoginInfo.getPromo();
        // the new user is logged in as a log in leaves a user: login details stored, password, accounts, push
        TaxiProApp.handleLogin(getActivity(), mLoginInfo.getEmail(), mLoginInfo.getPassword(), true, null);
        deleteLoginInfo();

        // With promotions off, the PROMO state is never entered and the overlay closes at once.
        if (!TaxiProApp.getConfig().PROMOTIONS_ENABLED) {
            exitRegistration();
            return;
        }

        Bundle args = new Bundle();
        // The promo from the login details is handed to the promo inlay under
        // VALIDATION_PROMO_CODE.
        args.putString("VALIDATION_PROMO_CODE", promo);

        mFrg = new RegisterFragmentInlayPromo();
        mFrg.setArguments(args);
        mRegisterState = RegisterState.PROMO;
        changeInlayFragment();
    }

    @Override
    public void goBack() {
        switch (mRegisterState) {
            case LOGIN:
            // Popping here would bring back a details or verify inlay for a registration that has
            // already finished.
            case PROMO:     // registered already
                exitRegistration();
                break;

            case DETAILS:
                // One pop removes the entry pushed by proceed, so the state has to be set back by
                // hand to match.
                getChildFragmentManager().popBackStack(); //back to login
                mRegisterState = RegisterState.LOGIN;
                break;

            case VERIFY:
                getChildFragmentManager().popBackStack(); //back to details
                mRegisterState = RegisterState.DETAILS;
                break;
        }
    }

    void exitRegistration() {
        ((TaxiPro) getActivity()).getSupportFragmentManager().popBackStack();
        ((TaxiPro) getActivity()).showMainScreen();
    }

    LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    void setLoginInfo(LoginInfo loginInfo) {
        mLoginInfo = loginInfo;
    }

    void deleteLoginInfo() {
        mLoginInfo = null;
    }

    // e-mail addresses of the accounts on the device, as suggestions
    ArrayAdapter<String> getUserEmails() {
        List<String> emails = new ArrayList<>();

        for (Account account : AccountManager.get(getActivity()).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                emails.add(account.name);
            }
        }

        return new ArrayAdapter<String>(getActivity(), R.layout.list_item_auto_suggest, emails);
    }
}
