/*
 * Callbacks that AppStateController fires, each only when its flag changes; showActionBarButton
 * takes no flag and is also called again while the button stays shown.
 */
package com.ralvirex.premium.util;

public interface IAppStateChanger {
    void showTaxis(boolean show);
    void showTrackingItems(boolean show);
    void showOverlay(boolean show);
    void showMarker(boolean show);
    void showCoverage(boolean show);
    void showEditAddress(boolean show);
    void showActionBarButton();
    void showFooterButton(boolean show);
    void showSimpleModeOverlay(boolean show);
    void showBookingNotification(boolean show);
    void enableNavigationMenu(boolean enable);
    void enableFasterGetBookings(boolean enable);
}
