/*
 * A Fragment with no behaviour of its own: it declares the pickup/dropoff selection type and the
 * callback interface a host implements to receive quick-pick choices.
 */
package com.ralvirex.premium.fragment;

import android.support.v4.app.Fragment;

import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;

public class QuickPickFragment extends Fragment {

    public enum SelectionType {PICKUP, DROPOFF}

    public interface QuickPickActionHandler {
        void onQuickNavigationSelected(double latitude, double longitude, long id);

        void onAddressSelected(NewFormatAddress selection, QuickPickFragment.SelectionType selectionType);

        void onPOILevel1Selected(double latitude, double longitude, int categoryId);

        /**
         * Level 1 categories arrive by numeric id, level 2 by name.
         */
        void onPOILevel2Selected(double latitude, double longitude, String categoryName);
    }
}
