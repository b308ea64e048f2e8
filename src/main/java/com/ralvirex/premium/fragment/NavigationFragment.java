/*
 * Side navigation panel made of a ListView backed by a NavigationMenu that the host activity
 * fills, plus a back button and a bottom bar for call, log in/out and share. The host activity
 * talks to it through NavigationItemSelected. List item clicks pass the menu item id, and
 * back-button clicks pass the view id, to the same onNavigationItemSelected callback. Bottom-bar
 * clicks go to whatever listener the host sets.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.view.CustomFontTextView;
import com.ralvirex.premium.view.NavigationMenu;
import com.ralvirex.premium.view.NavigationMenuAdapter;

public class NavigationFragment extends Fragment implements android.widget.AdapterView.OnItemClickListener, View.OnClickListener {




    CustomFontTextView mLoginBtn;
    CustomFontTextView mCallBtn;
    CustomFontTextView mShareBtn;
    LinearLayout mShareBtnLayout;
    TextView mLoginTxt;


    /**
     * Implemented by the host activity; each call into it is skipped silently when the activity
     * does not implement it.
     */
    public interface NavigationItemSelected {
        void onNavigationItemSelected(int resId);

        void onCreateNavigationMenu(Menu menu);
    }

    private NavigationMenu menu;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle data) {
        rootView = inflater.inflate(R.layout.fragment_navigation, parent, false);

        View backButton = rootView.findViewById(R.id.mnuBack);
        backButton.setOnClickListener(this);

        mLoginBtn = (CustomFontTextView) rootView.findViewById(R.id.btn_menu_log_in_out);
        mCallBtn = (CustomFontTextView) rootView.findViewById(R.id.btn_menu_call);
        mShareBtn = (CustomFontTextView) rootView.findViewById(R.id.btn_menu_share);
        mShareBtnLayout = (LinearLayout) rootView.findViewById(R.id.ll_menu_share);

        // The share row is hidden unless Facebook or Twitter posting is enabled in the app config.
        if (!(TaxiProApp.getConfig().FACEBOOK_POST_ENABLED || TaxiProApp.getConfig().TWITTER_POST_ENABLED)) {
            mShareBtnLayout.setVisibility(View.GONE);
        }

        mLoginTxt = (TextView) rootView.findViewById(R.id.txt_menu_log_in_out);

        invalidateMenu();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        MenuItem itm = (MenuItem) adapterView.getAdapter().getItem(pos);

        if (getActivity() instanceof NavigationItemSelected) {
            ((NavigationItemSelected) getActivity()).onNavigationItemSelected(itm.getItemId());
        }
    }

    /**
     * A fresh NavigationMenu and adapter are created only on first use or when the list has no
     * adapter. After that, the same menu is cleared, refilled by the activity and the adapter is
     * notified. Must run after onCreateView, since it reads rootView.
     */
    public void invalidateMenu() {
        ListView list = (ListView) rootView.findViewById(R.id.lstNavigation);

        if (menu == null || list.getAdapter() == null) {
            menu = new NavigationMenu(getActivity());

            //create the adapter
            NavigationMenuAdapter adapter = new NavigationMenuAdapter(getActivity(), menu);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
        }

        menu.clear();
        if (getActivity() instanceof NavigationItemSelected) {
            ((NavigationItemSelected) getActivity()).onCreateNavigationMenu(menu);
        }

        ((NavigationMenuAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (getActivity() instanceof NavigationItemSelected) {
            ((NavigationItemSelected) getActivity()).onNavigationItemSelected(view.getId());
        }
    }


    public void showBackButton() {
        View backButton = rootView.findViewById(R.id.mnuBack);
        backButton.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        View backButton = rootView.findViewById(R.id.mnuBack);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        backButton.setVisibility(View.INVISIBLE);
    }


    /**
     * Must be called after onCreateView; the three buttons are null until the view is inflated.
     */
    public void setBottomMenuOnClickListener(View.OnClickListener listener) {
        mCallBtn.setOnClickListener(listener);
        mLoginBtn.setOnClickListener(listener);
        mShareBtn.setOnClickListener(listener);
    }
}
