/*
 * Lists points of interest near a location passed in the fragment arguments. onCreateView shows a
 * progress indicator, binds a QuickBookAdapter to the shared list and, when a latitude is present,
 * requests up to ten nearest map markers, Google results included. The response listener hides the
 * progress, converts the markers, sorts them by distance and refreshes the list. Tapping a row
 * hands the address to the host activity as a pickup or drop-off, depending on the selection mode
 * argument.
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
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.DistanceComparator;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.taxipro.model.requests.GetNearestMapMarkersRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.GetNearestMapMarkersResponse;
import com.ralvirex.premium.view.QuickBookAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NearbyPlacesFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Shared with the adapter: handleResponse changes this same list and then only tells the
     * adapter to refresh.
     */
    private ArrayList<Object> list = new ArrayList<Object>();
    private int state;
    private View rootView;
    private double longitude;
    private double latitude;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle data) {
        // Progress starts visible and only the response listener hides it, so without a latitude
        // argument it stays shown.
        rootView = View.inflate(getActivity(), R.layout.fragment_quick_pick, null);
        rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);

        ListView lv = (ListView) rootView.findViewById(R.id.lstPickList);

        QuickBookAdapter adp = new QuickBookAdapter(getActivity(), R.layout.list_item_address, R.layout.list_item_navigation, list);
        adp.setShowIcons(true);

        lv.setOnItemClickListener(this);
        lv.setAdapter(adp);

        // Bundle.getInt yields 0 when the key is absent; getArguments() must not be null here.
        state = getArguments().getInt(Constants.SELECTION_MODE);
        if (getArguments().containsKey(Constants.LATITUDE)) {
            latitude = getArguments().getDouble(Constants.LATITUDE);
            longitude = getArguments().getDouble(Constants.LONGITUDE);

            GetNearestMapMarkersRequest markersReq = new GetNearestMapMarkersRequest();

            adp.setLatitude(latitude);
            adp.setLongitude(longitude);

            markersReq.setLatitude(latitude);
            markersReq.setLongitude(longitude);
            markersReq.setMaximum(10);
            markersReq.setIncludeGoogle(true);
            TaxiProApp.getCommunicator().makeRequest(markersReq, listener);
        }
        return rootView;
    }

    /**
     * Initialized at construction, so it exists before onCreateView sends the request. Progress is
     * hidden for any reply, including null or failed ones, but the list changes only on success.
     */
    Action<BaseResponse> listener = new Action<BaseResponse>() {
        @Override
        public void run(final BaseResponse value) {
            TaxiPro.safeAction(hideProgress);
            if (value != null && value.isSuccess()) {
                handleResponse((GetNearestMapMarkersResponse) value);
            }
        }
    };

    private Runnable hideProgress = new Runnable() {
        @Override
        public void run() {
            rootView.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    };

    /**
     * Markers are converted to NewFormatPointOfInterest, sorted by DistanceComparator around the
     * fragment's stored coordinates, and copied in that order. notifyDataSetInvalidated then makes
     * the ListView rebuild from the new contents.
     */
    private void handleResponse(GetNearestMapMarkersResponse response) {
        list.clear();
        DistanceComparator comp = new DistanceComparator(latitude,longitude);

        List<NewFormatPointOfInterest> pois = NewFormatPointOfInterest.parseFromOldPOIList(response.getResult().getMapMarkers());
        Collections.sort(pois, comp);

        for(NewFormatPointOfInterest poi : pois){
            list.add(poi);
        }

        ListView lv = (ListView) rootView.findViewById(R.id.lstPickList);
        QuickBookAdapter adp = (QuickBookAdapter) lv.getAdapter();
        adp.notifyDataSetInvalidated();
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        if (getActivity() instanceof QuickPickFragment.QuickPickActionHandler) {
            // Any mode other than SearchFragment.PICKUP is treated as DROPOFF.
            QuickPickFragment.SelectionType type = state == SearchFragment.PICKUP ? QuickPickFragment.SelectionType.PICKUP : QuickPickFragment.SelectionType.DROPOFF;
            ((QuickPickFragment.QuickPickActionHandler) getActivity()).onAddressSelected((NewFormatAddress) listView.getAdapter().getItem(position), type);
        }
    }
}
