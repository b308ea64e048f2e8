/*
 * Shows the top-level points of interest from DAL in a list. When a row is tapped, it passes the
 * coordinates it was given and that row's id to a QuickPickActionHandler. The handler is looked
 * for first on the parent fragment and then on the hosting activity, so the list works both nested
 * and attached directly.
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
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.taxipro.model.DAL;
import com.ralvirex.premium.view.POILevel1Adapter;

public class Level1POIFragment extends Fragment implements AdapterView.OnItemClickListener {
    private double latitude, longitude;
    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_quick_pick, null);

        // The coordinates are read only when the latitude key is present. Without it, both stay
        // 0.0 and are forwarded as 0.0 on a tap.
        if (getArguments().containsKey(Constants.LATITUDE)) {
            latitude = getArguments().getDouble(Constants.LATITUDE);
            longitude = getArguments().getDouble(Constants.LONGITUDE);
        }

        POILevel1Adapter adapter = new POILevel1Adapter(getActivity(),
                R.layout.list_item_quick_pick_poi,
                DAL.getLevel1POIs());

        ListView lv = (ListView) rootView.findViewById(R.id.lstPickList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        // The row id, cast to int, identifies the chosen category, and the position is not used.
        // If neither the parent nor the activity implements the handler, the tap does nothing.
        if(getParentFragment() != null && getParentFragment() instanceof QuickPickFragment.QuickPickActionHandler){
            ((QuickPickFragment.QuickPickActionHandler) getParentFragment())
                    .onPOILevel1Selected(latitude, longitude, (int) id);
        }else if(getActivity() instanceof QuickPickFragment.QuickPickActionHandler){
            ((QuickPickFragment.QuickPickActionHandler)getActivity())
                    .onPOILevel1Selected(latitude, longitude, (int) id);
        }
    }

    @Override
    public void onResume() {
        // The title is set on every resume, so it comes back when the user returns here from a
        // deeper list.
        super.onResume();
        ((TaxiPro) getActivity()).setPopupTitle(getString(R.string.points_of_interest));
    }
}
