/*
 * Hosts the credit card screens as a small state machine of a list, an add card step and a
 * completion step, each shown as a child fragment inside frgCcDisplay. proceed advances LIST to
 * ADD_CARD to COMPLETE and then exits. goBack unwinds the child back stack or exits, depending on
 * whether the flow began at the list or directly at adding a card. mCcState and mFrg must describe
 * the inlay on screen. Leaving pops this fragment and sets the app state to booking placement, the
 * main screen or the simple main screen.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.util.AppStateController;

import io.card.payment.CreditCard;

public class CcFragment extends OverlayFragment {

    private static enum CcState {LIST, ADD_CARD, COMPLETE}
    private CcState mCcState;
    private CcFragmentInlay mFrg;

    /**
     * True when the flow starts at adding a card, so backing out of the add card or completion
     * step leaves the whole screen.
     */
    private boolean mGoToAdd;
    private boolean mReturnToPlaceBooking;

    public static final String GO_TO_ADD_CARD_KEY = "GO_TO_ADD_CARD";
    public static final String RETURN_TO_PLACE_BOOKING_KEY = "RETURN_TO_PLACE_BOOKING";

    /**
     * Custom animations in the order enter, exit, pop enter, pop exit.
     */
    public static int[] mAnims = {R.anim.extra_slide_left, R.anim.extra_push_left, R.anim.extra_push_right, R.anim.extra_slide_right};


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cc, container, false);

        Bundle args = getArguments();
        if (args != null) {
            mGoToAdd = args.getBoolean(GO_TO_ADD_CARD_KEY);
            mReturnToPlaceBooking = args.getBoolean(RETURN_TO_PLACE_BOOKING_KEY);
        }
        else {
            // Without arguments, mReturnToPlaceBooking keeps its current value.
            mGoToAdd = false;
        }

        if (mCcState != null) {
            //the view is made again (back from the back stack): the inlay shown, and its step, are kept
            return root;
        }

        if (mGoToAdd) {
            mCcState = CcState.ADD_CARD;
            mFrg = new CcFragmentInlayAddCard();
        } else {
            mCcState = CcState.LIST;
            mFrg = new CcFragmentInlayList();
        }

        if (mFrg != null) changeInlayFragment();

        return root;
    }

    /**
     * Each transaction is named by state, such as CcADD_CARD, and added to the child back stack so
     * goBack can pop it; the parent link is set first so the inlay can call proceed.
     */
    private void changeInlayFragment() {
        mFrg.setParentInstance(this);
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(mAnims[0], mAnims[1], mAnims[2], mAnims[3])
                .replace(R.id.frgCcDisplay, mFrg).addToBackStack("Cc" + mCcState).commit();
    }

    /**
     * Called by inlays to advance; from COMPLETE it leaves without showing another inlay.
     */
    void proceed () {
        switch (mCcState) {
            case LIST:      // means we go to add card
                mFrg = new CcFragmentInlayAddCard();
                mCcState = CcState.ADD_CARD;
                break;

            case ADD_CARD:  // complete next
                mFrg = new CcFragmentInlayComplete();
                mCcState = CcState.COMPLETE;
                break;

            case COMPLETE:
                exitCc();
                return;
        }

        changeInlayFragment();
    }

    @Override
    public void goBack() {
        boolean exit = false;

        switch (mCcState) {
            case LIST:
                exit = true;
                break;

            case ADD_CARD:
                if (mGoToAdd) {
                    exit = true;
                } else {
                    getChildFragmentManager().popBackStack(); //get rid of addcard
                    mCcState = CcState.LIST;
                }
                break;

            // Started from the list, the stack holds list, add card and complete, so two pops
            // return to the list.
            case COMPLETE:
                if (mGoToAdd) {
                    exit = true;
                } else {
                    //get rid of complete, addcard
                    getChildFragmentManager().popBackStack();
                    getChildFragmentManager().popBackStack();
                    mCcState = CcState.LIST;
                }
                break;
        }

        if (exit) {
            exitCc();
        }
    }

    private void exitCc() {
        ((TaxiPro) getActivity()).getSupportFragmentManager().popBackStack();

        AppStateController.AppState returnToState;
        // With no override to booking placement, the return screen depends on whether the map is
        // shown.
        if (TaxiProApp.isShowMap())
            returnToState = AppStateController.AppState.MAIN;
        else
            returnToState = AppStateController.AppState.SIMPLE_MAIN;

        if (mReturnToPlaceBooking)
            ((TaxiPro) getActivity()).getAppStateController().setAppState(AppStateController.AppState.PLACE_BOOKING);
        else
            ((TaxiPro) getActivity()).getAppStateController().setAppState(returnToState);
    }


    public void setCcDetailsFromScan(CreditCard scanResult) {
        if (mFrg instanceof CcFragmentInlayAddCard) {
            ((CcFragmentInlayAddCard)(mFrg)).onCcCardScanComplete(scanResult);
        }
    }
}
