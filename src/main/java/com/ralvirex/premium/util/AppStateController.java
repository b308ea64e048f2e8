/*
 * Turns a single screen state into a set of UI feature flags and pushes only the flags that
 * changed to an IAppStateChanger. setAppState builds a fresh EnabledFeatures for the state through
 * openAppState, then doAppStateChanges diffs it against the mEnabled mirror, updating the mirror
 * and firing one callback per changed flag in a fixed order. The constructor runs the same path
 * starting from an all-false mirror, so the changer already receives callbacks before construction
 * returns and must be usable by then.
 */
package com.ralvirex.premium.util;

import com.ralvirex.premium.MARTIN;

public class AppStateController {
    /**
     * Receives every visibility and enable callback; set once in the constructor and used by each
     * diff.
     */
    private IAppStateChanger mAppStateChanger;

    private AppState mAppState;
    /**
     * Mirror of the flags last pushed to the changer; each diff compares against it, so its values
     * decide which callbacks fire.
     */
    private EnabledFeatures mEnabled;

    public AppStateController(IAppStateChanger appStateChanger,
                              AppState startingState) {
        mAppStateChanger = appStateChanger;
        // A new EnabledFeatures has every flag false, so the first diff fires callbacks only for
        // flags the starting state turns on. For MAIN that means seven calls, and showOverlay is
        // never called.
        mEnabled = new EnabledFeatures();

        mAppState = startingState;

        EnabledFeatures newFeatures = openAppState(startingState);

        doAppStateChanges(newFeatures);
    }

    /**
     * Re-entering the current state does nothing: no log and no callbacks. state must be non-null,
     * since switching on a null enum in openAppState throws NullPointerException.
     */
    public void setAppState(AppState state) {
        if (mAppState != state) {
            // When the logging switch is on, the new state's name is logged before any change is
            // applied.
            if (MARTIN.isLogAppStateChanges()) {
                MARTIN.LOG_APP_STATE_CHANGES(state.name());
            }

            // Stored before the callbacks fire, so a changer that calls getAppState during them
            // already sees the new state.
            mAppState = state;

            EnabledFeatures newFeatures = openAppState(state);

            doAppStateChanges(newFeatures);
        }
    }

    /**
     * Each state maps to an absolute flag set rather than a change from the previous state, and
     * any flag a case does not set stays false. Every AppState value currently has a case; a value
     * without one would switch every feature off.
     */
    private EnabledFeatures openAppState(AppState state) {
        EnabledFeatures enable = new EnabledFeatures();

        switch (state) {
            case MAIN:
                enable.ShowTaxis = true;
                enable.ShowEditAddress = true;
                enable.ShowMarker = true;
                enable.ShowActionBarButton = true;
                enable.ShowFooterButton = true;
                enable.EnableNavigationMenu = true;
                enable.ShowBookingNotification = true;
                break;
            case CREDIT_CARD:
            case REGISTER:
            case PLACE_BOOKING:
            case QUICK_PICK_PICKUP:
            case QUICK_PICK_DROPOFF:
                enable.ShowOverlay = true;
                break;
            case MY_BOOKINGS:
                enable.ShowTaxis = true;
                enable.ShowOverlay = true;
                break;
            case ACCOUNTS:
                enable.ShowTaxis = true;
                enable.ShowOverlay = true;
                break;
            // The only state that turns on faster booking refreshes, so leaving it for any other
            // state fires enableFasterGetBookings(false).
            case CONTACTING_DRIVER:
                enable.ShowOverlay = true;
                enable.EnableFasterGetBookings = true;
                break;
            case TRACKING:
                enable.ShowTrackingItems = true;
                enable.ShowOverlay = true;
                enable.ShowActionBarButton = true;
                enable.ShowMarker = false;
                break;
            case SHOW_COVERAGE:
                enable.ShowCoverageCircles = true;
                break;
            case JOURNEY_COMPLETE:
                enable.ShowOverlay = true;
                break;
            case THREE_D_SECURE:
                enable.ShowOverlay = true;
                break;
            case EDIT_ADDRESS:
                enable.ShowOverlay = true;
                enable.ShowMarker = false;
                break;
            case REQUIREMENTS:
                enable.ShowOverlay = true;
                break;
            case SIMPLE_CONFIRM:
                enable.EnableNavigationMenu = false;
                enable.ShowSimpleModeOverlay = true;
                break;
            case SIMPLE_SEARCH:
                enable.EnableNavigationMenu = false;
                enable.ShowSimpleModeOverlay = true;
                break;
            case MY_PROFILE:
                enable.ShowOverlay = true;
                break;
            // Unlike MAIN, this state keeps the navigation menu and booking notification but
            // leaves taxis, marker, edit address and footer button off.
            case SIMPLE_MAIN:
                enable.ShowTaxis = false;
                enable.EnableNavigationMenu = true;
                enable.ShowSimpleModeOverlay = true;
                enable.ShowBookingNotification = true;
                break;
            case SIMPLE_DROPOFF:
                enable.ShowOverlay = true;
                enable.ShowSimpleModeOverlay = true;
                break;

            case SIMPLE_DROPOFF_SEARCH:
                enable.ShowOverlay = true;
                enable.ShowSimpleModeOverlay = true;
                break;
        }

        return enable;
    }

    /**
     * Each flag is copied into mEnabled just before its callback, so during a callback the earlier
     * flags already hold new values and the later ones still hold old values. For example, going
     * from MAIN to TRACKING fires, in order, showTaxis(false), showEditAddress(false),
     * showTrackingItems(true), showOverlay(true), showMarker(false), showActionBarButton(),
     * showFooterButton(false), showBookingNotification(false) and enableNavigationMenu(false).
     */
    private void doAppStateChanges(EnabledFeatures toEnable) {
        if (mEnabled.ShowTaxis != toEnable.ShowTaxis) {
            mEnabled.ShowTaxis = toEnable.ShowTaxis;
            mAppStateChanger.showTaxis(toEnable.ShowTaxis);
        }

        if (mEnabled.ShowEditAddress != toEnable.ShowEditAddress) {
            mEnabled.ShowEditAddress = toEnable.ShowEditAddress;
            mAppStateChanger.showEditAddress(toEnable.ShowEditAddress);
        }

        if (mEnabled.ShowTrackingItems != toEnable.ShowTrackingItems) {
            mEnabled.ShowTrackingItems = toEnable.ShowTrackingItems;
            mAppStateChanger.showTrackingItems(toEnable.ShowTrackingItems);
        }

        if (mEnabled.ShowOverlay != toEnable.ShowOverlay) {
            mEnabled.ShowOverlay = toEnable.ShowOverlay;
            mAppStateChanger.showOverlay(toEnable.ShowOverlay);
        }

        if (mEnabled.ShowMarker != toEnable.ShowMarker) {
            mEnabled.ShowMarker = toEnable.ShowMarker;
            mAppStateChanger.showMarker(toEnable.ShowMarker);
        }

        if (mEnabled.ShowCoverageCircles != toEnable.ShowCoverageCircles) {
            mEnabled.ShowCoverageCircles = toEnable.ShowCoverageCircles;
            mAppStateChanger.showCoverage(toEnable.ShowCoverageCircles);
        }

        // Refresh the action bar button whenever it is, or was, shown
        if (toEnable.ShowActionBarButton || mEnabled.ShowActionBarButton) {
            // Stored before the call because showActionBarButton takes no argument, so the changer
            // can read the new value through getEnabledFeatures. When the flag is false before and
            // after, nothing fires.
            mEnabled.ShowActionBarButton = toEnable.ShowActionBarButton;
            mAppStateChanger.showActionBarButton();
        }

        if (mEnabled.ShowFooterButton != toEnable.ShowFooterButton) {
            mEnabled.ShowFooterButton = toEnable.ShowFooterButton;
            mAppStateChanger.showFooterButton(toEnable.ShowFooterButton);
        }

        if (mEnabled.ShowSimpleModeOverlay != toEnable.ShowSimpleModeOverlay) {
            mEnabled.ShowSimpleModeOverlay = toEnable.ShowSimpleModeOverlay;
            mAppStateChanger.showSimpleModeOverlay(toEnable.ShowSimpleModeOverlay);
        }

        if (mEnabled.ShowBookingNotification != toEnable.ShowBookingNotification) {
            mEnabled.ShowBookingNotification = toEnable.ShowBookingNotification;
            mAppStateChanger.showBookingNotification(toEnable.ShowBookingNotification);
        }

        if (mEnabled.EnableNavigationMenu != toEnable.EnableNavigationMenu) {
            mEnabled.EnableNavigationMenu = toEnable.EnableNavigationMenu;
            mAppStateChanger.enableNavigationMenu(toEnable.EnableNavigationMenu);
        }

        if (mEnabled.EnableFasterGetBookings != toEnable.EnableFasterGetBookings) {
            mEnabled.EnableFasterGetBookings = toEnable.EnableFasterGetBookings;
            mAppStateChanger.enableFasterGetBookings(toEnable.EnableFasterGetBookings);
        }
    }

    /**
     * These getters read the mirror, so they report what was last pushed, including partly applied
     * values while a diff is still running.
     */
    public boolean getShowTaxis() {
        return mEnabled.ShowTaxis;
    }

    public boolean getShowTrackingItems() {
        return mEnabled.ShowTrackingItems;
    }

    public AppState getAppState() {
        return mAppState;
    }

    /**
     * Returns the live mirror, not a copy; writing its public fields changes what the next diff
     * compares against and can suppress callbacks.
     */
    public EnabledFeatures getEnabledFeatures(){
        return mEnabled;
    }

    /**
     * Inner class, so each instance is tied to an enclosing controller; all flags start false.
     */
    public class EnabledFeatures {
        public boolean ShowTaxis;
        public boolean ShowTrackingItems;
        public boolean ShowOverlay;
        public boolean ShowMarker;
        public boolean ShowCoverageCircles;
        public boolean ShowEditAddress;
        public boolean ShowFooterButton;
        public boolean ShowActionBarButton;
        public boolean ShowSimpleModeOverlay;
        public boolean EnableNavigationMenu;
        public boolean EnableFasterGetBookings;
        public boolean ShowBookingNotification;
    }

    public enum AppState {
        MAIN,
        REGISTER,
        PLACE_BOOKING,
        QUICK_PICK_PICKUP,
        QUICK_PICK_DROPOFF,
        TRACKING,
        CONTACTING_DRIVER,
        MY_BOOKINGS,
        SHOW_COVERAGE,
        CREDIT_CARD,
        JOURNEY_COMPLETE,
        THREE_D_SECURE,
        EDIT_ADDRESS,
        REQUIREMENTS,
        ACCOUNTS,
        SIMPLE_CONFIRM,
        SIMPLE_SEARCH,
        MY_PROFILE,
        SIMPLE_MAIN,
        SIMPLE_DROPOFF,
        SIMPLE_DROPOFF_SEARCH,
    }
}
