/*
 * Lets the user type a place query, sends it with the stored coordinates and a fixed radius
 * through the app communicator, and lists the points of interest that come back. Tapping a result
 * first logs the choice with a separate request, then passes it to the hosting activity as a
 * pickup or drop-off. The arguments bundle must supply the selection mode, and may supply
 * coordinates, before the view is created. The list field is shared by the adapter built in
 * onCreateView and the response callback that refills it.
 */
package com.ralvirex.premium.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premium.Constants;
import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.taxipro.model.requests.AddressListByQueryRequest;
import com.ralvirex.premium.taxipro.model.requests.SetSelectedSearchItemRequest;
import com.ralvirex.premium.taxipro.model.respsonses.AddressListByQueryResponse;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.view.QuickBookAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationFragment extends Fragment implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	/**
	 * The adapter is given this same instance in onCreateView, and the response callback clears
	 * and refills it in place.
	 */
	private List<Object> list = new ArrayList<Object>();
    /**
     * Only a value equal to SearchFragment.PICKUP selects pickup; any other value, including the 0
     * that getInt returns for a missing key, means drop-off.
     */
    private int state;
    private View rootView;
    private double latitude;
    private double longitude;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_quick_pick, container, false);

        // Coordinates are read only when LATITUDE is present; otherwise both stay 0.0 and are
        // still passed to the adapter and the search request.
        if (getArguments().containsKey(Constants.LATITUDE)) {
             latitude = getArguments().getDouble(Constants.LATITUDE);
             longitude = getArguments().getDouble(Constants.LONGITUDE);
        }

        state = getArguments().getInt(Constants.SELECTION_MODE);

		ListView listView = (ListView) rootView.findViewById(R.id.lstPickList);

		QuickBookAdapter adapter = new QuickBookAdapter(getActivity(), R.layout.list_item_quick_pick_poi, R.layout.list_item_quick_pick_poi, list);
        adapter.setLatitude(latitude);
        adapter.setLongitude(longitude);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(View.inflate(getActivity(), R.layout.list_item_no_bookings, null));

		TextView txtSearch = (TextView) rootView.findViewById(R.id.txtSearch);

		txtSearch.setVisibility(View.VISIBLE);
		txtSearch.setOnEditorActionListener(this);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView txtSearch = (TextView) rootView.findViewById(R.id.txtSearch);

        // This runs in onViewCreated so the field exists before it takes focus and the keyboard is
        // asked to appear.
        txtSearch.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(txtSearch, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
        // Each list item must cast to both NewFormatPointOfInterest and NewFormatAddress; the
        // logging request goes out before the activity is told of the selection.
        handleLogSearchResult((NewFormatPointOfInterest)listView.getAdapter().getItem(position));

		if(getActivity() instanceof QuickPickFragment.QuickPickActionHandler) {
            QuickPickFragment.SelectionType type = state == SearchFragment.PICKUP ? QuickPickFragment.SelectionType.PICKUP : QuickPickFragment.SelectionType.DROPOFF;

			((QuickPickFragment.QuickPickActionHandler)getActivity()).onAddressSelected((NewFormatAddress) listView.getAdapter().getItem(position), type);
		}
	}
    private void handleLogSearchResult(NewFormatPointOfInterest selection) {
        SetSelectedSearchItemRequest request = new SetSelectedSearchItemRequest();

        request.setSearchAddressId(selection.getSearchAddressId());
        request.setSelection(selection.getText());

        // The logging response is ignored, so a failed log does not stop the selection.
        TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
            @Override
            public void run(BaseResponse baseResponse) {
            }
        });
    }


    @Override
	public boolean onEditorAction(TextView v, int keyId, KeyEvent event) {
        InputMethodManager inputManager =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden on every editor action, not only on search.
        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Empty text sends no request. The method returns false either way, so the default editor
        // handling still runs.
        if (keyId == EditorInfo.IME_ACTION_SEARCH && !v.getText().toString().equals("")) {

//发送搜索关键字，并接收搜索到的在指定区域内的POI信息
			AddressListByQueryRequest addrQuery = new AddressListByQueryRequest();
			addrQuery.setQuery(v.getText().toString());
            addrQuery.setLatitude(latitude);
            addrQuery.setLongitude(longitude);
			addrQuery.setRadius(1000);

            // The progress view is shown here and hidden by responseAction on every response,
            // failed ones included.
            rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);

			TaxiProApp.getCommunicator().makeRequest(addrQuery, responseAction);
		}

		return false;
	}

	private Action<BaseResponse> responseAction = new Action<BaseResponse>() {
		@Override
		public void run(BaseResponse value) {
            // Progress is hidden before the success check. On failure the list keeps its previous
            // results.
            rootView.findViewById(R.id.progress).setVisibility(View.GONE);
			if(value != null && value.isSuccess()) {
//搜索返回的关键字内容
				AddressListByQueryResponse response = (AddressListByQueryResponse) value;
				list.clear();

				for (NewFormatPointOfInterest addr: NewFormatPointOfInterest.parseFromOldPOIList(response.getResult().getPoiList())) {
					list.add(addr);
				}

				QuickBookAdapter adapter = (QuickBookAdapter)((ListView)rootView.findViewById(R.id.lstPickList)).getAdapter();

				// The adapter is invalidated rather than just changed, because the list contents
				// were fully replaced.
				adapter.notifyDataSetInvalidated();

				// For example, a query that returns zero points of interest leaves the list empty
				// and shows the no-results label.
				rootView.findViewById(R.id.lblNoResults).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}
    };
}
