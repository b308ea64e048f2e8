/*
 * Lists popular locations near coordinates passed in the fragment arguments, filled synchronously
 * from TaxiProApp.getPopularLocations with no network request. Without a latitude argument the
 * list stays empty and the no-results view shows. Tapping a row sends the address to the host
 * activity as a pickup or drop-off, according to the selection mode.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvirex.premium.Constants;
import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.view.QuickBookAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopularLocationsFragment extends Fragment implements AdapterView.OnItemClickListener {


    private List<Object> list = new ArrayList<Object>();
    private int state;
    private View rootView;
    private double longitude;
    private double latitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle data) {
        rootView = View.inflate(getActivity(), R.layout.fragment_quick_pick, null);

        ListView lv = (ListView) rootView.findViewById(R.id.lstPickList);

        QuickBookAdapter adp = new QuickBookAdapter(getActivity(), R.layout.list_item_address, R.layout.list_item_navigation, list);
        adp.setShowIcons(false);

        // lblNoResults shows whenever the adapter is empty.
        lv.setEmptyView(rootView.findViewById(R.id.lblNoResults));
        lv.setOnItemClickListener(this);
        lv.setAdapter(adp);

        state = getArguments().getInt(Constants.SELECTION_MODE);

        if (getArguments().containsKey(Constants.LATITUDE)) {
            latitude = getArguments().getDouble(Constants.LATITUDE);
            longitude = getArguments().getDouble(Constants.LONGITUDE);

            // The adapter holds this same list, so it is refilled in place and then notified.
            list.clear();
            list.addAll(TaxiProApp.getPopularLocations(latitude, longitude));
            adp.setLatitude(latitude);
            adp.setLongitude(longitude);

            adp.notifyDataSetChanged();
        }
        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
        // The activity's type is not checked, so the host must implement QuickPickActionHandler or
        // the cast throws ClassCastException. Any mode other than PICKUP means DROPOFF.
        QuickPickFragment.SelectionType type = state == SearchFragment.PICKUP ? QuickPickFragment.SelectionType.PICKUP : QuickPickFragment.SelectionType.DROPOFF;
        ((QuickPickFragment.QuickPickActionHandler) getActivity()).onAddressSelected((NewFormatAddress) listView.getAdapter().getItem(position), type);
    }

}
