/*
 * Shows overlay fragments inside one container of the host activity, one at a time. init must run
 * first to supply the container id and FragmentManager. showOverlay then asks the private factory
 * for a fresh fragment of the requested kind, records it as the current overlay and commits a
 * back-stack replace transaction. The getters and goBack act on whatever showOverlay recorded
 * last, so they depend on at least one earlier showOverlay call.
 */
package com.ralvirex.premium.util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralvirex.premium.fragment.AccountsFragment;
import com.ralvirex.premium.fragment.BookingListFragment;
import com.ralvirex.premium.fragment.BookingRequirementsFragment;
import com.ralvirex.premium.fragment.CcFragment;
import com.ralvirex.premium.fragment.JourneyCompleteFragment;
import com.ralvirex.premium.fragment.MyProfileFragment;
import com.ralvirex.premium.fragment.OverlayFragment;
import com.ralvirex.premium.fragment.PlaceBookingFragment;
import com.ralvirex.premium.fragment.RegisterFragment;
import com.ralvirex.premium.fragment.SearchFragment;
import com.ralvirex.premium.fragment.SimpleDestinationSelection;
import com.ralvirex.premium.fragment.ThreeDSecureFragment;
import com.ralvirex.premium.fragment.TrackingFragment;
import com.ralvirex.premium.fragment.WaitingForDriverFragment;

/**
 * Controls the addition/removal process of an overlay to the activities that support it. Uses an
 * internal factory to instance an overlay fragment based on a predefined set.
 */
public enum OverlayController {
    INSTANCE;

    /**
     * Each constant needs a matching case in OverlayFactory.getOverlay. Without one the factory
     * returns null, and showOverlay fails when it sets the arguments.
     */
    public enum Overlays {
        BOOKING_REQUIREMENTS,
        JOURNEY_COMPLETE,
        MY_ACCOUNTS,
        MY_BOOKINGS,
        MY_CREDIT_CARDS,
        MY_PROFILE,
        PLACE_BOOKING,
        REGISTER,
        SEARCH,
        SIMPLE_DROPOFF,
        THREE_D_SECURE,
        TRACKING,
        CONTACTING_DRIVER,
    }

    private enum OverlayFactory {
        INSTANCE;

        /**
         * Builds a new fragment on every call, so showing the same overlay twice yields two
         * distinct instances, each with its own arguments.
         */
        public OverlayFragment getOverlay(Overlays overlay) {
            OverlayFragment overlayFrg = null;

            switch (overlay) {
                case BOOKING_REQUIREMENTS:
                    overlayFrg = new BookingRequirementsFragment();
                    break;
                case JOURNEY_COMPLETE:
                    overlayFrg = new JourneyCompleteFragment();
                    break;
                case MY_ACCOUNTS:
                    overlayFrg = new AccountsFragment();
                    break;
                case MY_BOOKINGS:
                    overlayFrg = new BookingListFragment();
                    break;
                case MY_CREDIT_CARDS:
                    overlayFrg = new CcFragment();
                    break;
                case MY_PROFILE:
                    overlayFrg = new MyProfileFragment();
                    break;
                case PLACE_BOOKING:
                    overlayFrg = new PlaceBookingFragment();
                    break;
                case REGISTER:
                    overlayFrg = new RegisterFragment();
                    break;
                case SEARCH:
                    overlayFrg = new SearchFragment();
                    break;
                case SIMPLE_DROPOFF:
                    overlayFrg = new SimpleDestinationSelection();
                    break;
                case THREE_D_SECURE:
                    overlayFrg = new ThreeDSecureFragment();
                    break;
                case TRACKING:
                    overlayFrg = new TrackingFragment();
                    break;
                case CONTACTING_DRIVER:
                    overlayFrg = new WaitingForDriverFragment();
                    break;
            }

            return overlayFrg;
        }
    }

    /**
     * Only showOverlay writes mOverlay and mOverlayFrg, and this class does not change them when
     * the back stack is popped. After a pop they still describe the last overlay shown.
     */
    private int             mFrgContainerId;
    private FragmentManager mFrgManager;
    private Overlays        mOverlay;
    private OverlayFragment mOverlayFrg;

    public void init(int frgContainerId, FragmentManager frgManager) {
        mFrgContainerId = frgContainerId;
        mFrgManager = frgManager;
    }

    public String getCurrentOverlayName() {
        return mOverlay.name();
    }

    public OverlayFragment getCurrentOverlayFragment() {
        return mOverlayFrg;
    }

    /**
     * @param overlay Use this param to indicate the type of overlay we want.
     * @param args Pass any initialisation variable that may be needed.
     * @param animIds This must be an int array with 4 elements(enterAnim, exitAnim, popEnterAnim, popExitAnim).
     * @param transition Indicates the animation to use on transitions.
     */
    public void showOverlay(Overlays overlay, @Nullable Bundle args, @Nullable int[] animIds, int transition) {
        // The current overlay is recorded before the transaction is committed. commit only
        // schedules the transaction, so the fragment may not be attached yet when the getters
        // return it.
        mOverlay = overlay;

        mOverlayFrg = OverlayFactory.INSTANCE.getOverlay(overlay);
        mOverlayFrg.setArguments(args);

        FragmentTransaction frgTran = mFrgManager.beginTransaction();

        // Uses the overlay name as the back-stack entry name, so an entry can be looked up or
        // popped by the same string that getCurrentOverlayName returns.
        frgTran.addToBackStack(overlay.name());

        // Custom animations are applied only when at least four ids are given, and extra elements
        // are ignored. A shorter or null array keeps the default animations, with only the
        // transition applied.
        if (animIds != null && animIds.length >= 4) {
            frgTran.setCustomAnimations(animIds[0], animIds[1], animIds[2], animIds[3]);
        }

        frgTran.setTransition(transition);
        // replace removes whatever fragment sits in the container before adding the new overlay.
        // The previous fragment comes back when this back-stack entry is popped.
        frgTran.replace(mFrgContainerId, mOverlayFrg);
        frgTran.commit();
    }

    /**
     * Just forwards the call to the current overlay fragment. Any clean up process should be done
     * in there.
     */
    public void goBack() {
        mOverlayFrg.goBack();
    }
}
