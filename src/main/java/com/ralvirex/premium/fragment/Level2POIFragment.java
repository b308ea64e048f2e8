/*
 * Lists the second-level points of interest for one first-level category, whose id comes in the
 * arguments. When an entry is tapped, it reports that entry's server name and the forwarded
 * coordinates to a QuickPickActionHandler. The category's display name is looked up once from DAL
 * and used as the popup title on each resume.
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
import com.ralvirex.premium.taxipro.model.entities.Level2POI;
import com.ralvirex.premium.view.POILevel2Adapter;

public class Level2POIFragment extends Fragment implements AdapterView.OnItemClickListener {
    private View rootView = null;
    private double latitude, longitude;
    private int poiId;
    private String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quick_pick, null);

        ListView lv = (ListView) rootView.findViewById(R.id.lstPickList);
        // The click listener is attached before the adapter. If POI_ID is absent, the list never
        // gets an adapter and shows nothing.
        lv.setOnItemClickListener(this);

        // The coordinates and name are read only together with the id. Without the id, name stays
        // null and onResume passes null as the title.
        if (getArguments().containsKey(Constants.POI_ID)) {
            poiId = getArguments().getInt(Constants.POI_ID);
            name = DAL.getLevel1POIName(poiId);
            latitude = getArguments().getDouble(Constants.LATITUDE);
            longitude = getArguments().getDouble(Constants.LONGITUDE);

            POILevel2Adapter adapter = new POILevel2Adapter(getActivity(),
                    R.layout.list_item_quick_pick_poi,
                    DAL.getLevel2POIs(poiId));
            lv.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

        // Unlike the first level, the item object itself is fetched, because the handler needs its
        // server name rather than the row id.
        Level2POI item = (Level2POI) listView.getAdapter().getItem(position);

        // The parent fragment takes precedence over the activity, and the tap is ignored if
        // neither implements the handler.
        if(getParentFragment() != null && getParentFragment() instanceof QuickPickFragment.QuickPickActionHandler){
            ((QuickPickFragment.QuickPickActionHandler) getParentFragment())
                    .onPOILevel2Selected(latitude, longitude, item.getServerPOIName());
        }else if(getActivity() instanceof QuickPickFragment.QuickPickActionHandler){
            ((QuickPickFragment.QuickPickActionHandler) getActivity())
                    .onPOILevel2Selected(latitude, longitude, item.getServerPOIName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TaxiPro) getActivity()).setPopupTitle(name);
    }
}
