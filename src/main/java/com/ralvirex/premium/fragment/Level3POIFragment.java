/*
 * Requests map markers of one point-of-interest type around the given coordinates, orders them
 * with a DistanceComparator built on the same coordinates, and lists them. A tapped entry is
 * handed to the activity as a drop-off address. onCreateView binds the adapter to the shared list
 * field and sends the request. The listener callback then hides the progress indicator, fills the
 * list through handleResponse on success and refreshes the adapter. The popup title is looked up
 * in DAL from the server type name.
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
import com.ralvirex.premium.taxipro.model.DAL;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.DistanceComparator;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.taxipro.model.requests.MapMarkersRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.MapMarkersResponse;
import com.ralvirex.premium.view.QuickBookAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Level3POIFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private String name, title;
    private double latitude, longitude;
    /**
     * This list is handed to the adapter once and then changed in place by handleResponse, so the
     * adapter sees new contents without being rebuilt.
     */
    private List<Object> list = new ArrayList<>();
    private View rootView;

    Action<BaseResponse> listener = new Action<BaseResponse>() {

        @Override
        public void run(BaseResponse value) {
            // The progress indicator is hidden for every outcome, including a null or unsuccessful
            // response. In that case the list keeps its earlier contents and the no-results label
            // stays hidden.
            TaxiPro.safeAction(hideProgress);
            if (value != null && value.isSuccess()) {
                handleResponse((MapMarkersResponse) value);
            }
            // The adapter is refreshed even when nothing was loaded.
            ListView lv = (ListView) rootView.findViewById(R.id.lstPickList);
            ((QuickBookAdapter) lv.getAdapter()).notifyDataSetInvalidated();
        }
    };

    private Runnable hideProgress = new Runnable() {
        @Override
        public void run() {
            rootView.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = View.inflate(getActivity(), R.layout.fragment_quick_pick, null);
        // The view starts with progress showing and no results hidden. Only handleResponse ever
        // makes the no-results label visible.
        rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.lblNoResults).setVisibility(View.INVISIBLE);

        ListView lv = (ListView) rootView.findViewById(R.id.lstPickList);

        QuickBookAdapter adapter = new QuickBookAdapter(getActivity(), R.layout.list_item_address, R.layout.list_item_navigation, list);
        adapter.setShowIcons(true);
        lv.setOnItemClickListener(this);
        lv.setAdapter(adapter);

        if (getArguments().containsKey(Constants.LATITUDE)) {
            latitude = getArguments().getDouble(Constants.LATITUDE);
            longitude = getArguments().getDouble(Constants.LONGITUDE);

            name = getArguments().getString(Constants.POI_NAME);
            // The server type name is both the request type and the key for the displayed title.
            // When the latitude key is missing, title stays null.
            title = DAL.getPOILevel3TitleByServerName(name);

            MapMarkersRequest markersReq = new MapMarkersRequest();
            // The adapter is given the same origin that is sent in the request.
            adapter.setLatitude(latitude);
            adapter.setLongitude(longitude);
            markersReq.setLatitude(latitude);
            markersReq.setLongitude(longitude);
            markersReq.setVersion(TaxiProApp.getAppVersionName());
            // The request asks for exactly one marker type, the server name from the arguments.
            ArrayList<String> types = new ArrayList<>();
            types.add(name);
            markersReq.setTypes(types);
            // The call does not block. Results come back through listener.
            TaxiProApp.getCommunicator().makeRequest(markersReq, listener);
        }
        return rootView;
    }

    private void handleResponse(MapMarkersResponse response) {
        // The list is cleared first, so a later response replaces the entries instead of appending
        // to them.
        list.clear();

        DistanceComparator comp = new DistanceComparator(latitude, longitude);
        // The old-format markers are converted before sorting, so the comparator and the adapter
        // only ever see NewFormatPointOfInterest entries.
        List<NewFormatPointOfInterest> pois = NewFormatPointOfInterest.parseFromOldPOIList(response.getResult().getMapMarkers());
        Collections.sort(pois, comp);

        list.addAll(pois);
        // An empty result shows the no-results label. Because nothing resets it, it stays visible
        // afterwards.
        if(list.size() == 0){
            rootView.findViewById(R.id.lblNoResults).setVisibility(View.VISIBLE);
        }

        ListView lv = (ListView) rootView.findViewById(R.id.lstPickList);
        ((QuickBookAdapter) lv.getAdapter()).notifyDataSetInvalidated();
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        // Only the activity is checked here, not the parent fragment, and the choice is always
        // reported as a drop-off.
        if (getActivity() instanceof QuickPickFragment.QuickPickActionHandler) {
            ((QuickPickFragment.QuickPickActionHandler)getActivity()).onAddressSelected(
                    (NewFormatAddress) listView.getAdapter().getItem(position), QuickPickFragment.SelectionType.DROPOFF);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnShowOnMap) {
        }
    }

    @Override
    public void onResume() {
        // The title may be null if the arguments lacked latitude.
        super.onResume();
        ((TaxiPro) getActivity()).setPopupTitle(title);
    }
}
