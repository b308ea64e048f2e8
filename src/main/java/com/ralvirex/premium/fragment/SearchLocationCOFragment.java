/*
 * Builds a structured street address from a road-type toggle and three text fields, shows a live
 * preview, and searches the server for matching places. Submitting a search from the third field
 * sends the road prefix with the first two parts around the given coordinates, and the response
 * fills the list that backs the adapter. Tapping a result copies the third field onto the chosen
 * point of interest as its house number, sets its title and country, and hands it to the activity
 * as a pickup or drop-off.
 */
package com.ralvirex.premium.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvirex.premium.Constants;
import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.taxipro.model.requests.AddressListByQueryRequest;
import com.ralvirex.premium.taxipro.model.respsonses.AddressListByQueryResponse;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.view.QuickBookAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects arguments from SearchFragment: coordinates, and SELECTION_MODE as PICKUP or DROPOFF.
 */
public class SearchLocationCOFragment extends Fragment implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher, View.OnClickListener
{
	private double longitude;
	private double latitude;

	/**
	 * The adapter is built on this same list, so the response callback must change it in place and
	 * then notify the adapter.
	 */
	private List<Object> list = new ArrayList<Object>();
	private View rootView;

	/**
	 * Hides the progress indicator on every response; a failed or null response leaves the
	 * previous results unchanged.
	 */
	private Action<BaseResponse> responseAction = new Action<BaseResponse>()
	{
		@Override
		public void run(BaseResponse baseResponse)
		{
			rootView.findViewById(R.id.progress).setVisibility(View.GONE);

			if(baseResponse != null && baseResponse.isSuccess())
			{
				AddressListByQueryResponse response = (AddressListByQueryResponse) baseResponse;

				// Replaces the results instead of adding to them, so repeated searches do not pile
				// up.
				list.clear();
				List<NewFormatPointOfInterest> pois = NewFormatPointOfInterest.parseFromOldPOIList(response.getResult().getPoiList());
				for (NewFormatAddress addr : pois)
				{
					list.add(addr);
				}
				QuickBookAdapter adapter = (QuickBookAdapter) ((ListView) rootView.findViewById(R.id.lstPickList)).getAdapter();
				adapter.notifyDataSetInvalidated();
				// The no-results label shows only after a successful search that returned nothing.
				rootView.findViewById(R.id.lblNoResults).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}
		}
	};

	private int state;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_search_colombia, container, false);

		/* Get arguments. */
		if (getArguments().containsKey(Constants.LATITUDE))
		{
			latitude = getArguments().getDouble(Constants.LATITUDE);
			longitude = getArguments().getDouble(Constants.LONGITUDE);
		}

		// Read whether or not coordinates were passed; getArguments() is not null-checked, so
		// arguments are required.
		state = getArguments().getInt(Constants.SELECTION_MODE);

		/* Initialize adapter. */
		QuickBookAdapter adapter = new QuickBookAdapter(getActivity(), R.layout.list_item_quick_pick_poi,
				R.layout.list_item_quick_pick_poi, list);
		// The adapter receives the coordinates once, at creation.
		adapter.setLatitude(latitude);
		adapter.setLongitude(longitude);

		/* Initialize list view. */
		ListView listView = (ListView) rootView.findViewById(R.id.lstPickList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(View.inflate(getActivity(), R.layout.list_item_no_bookings, null));

		/* Initialize search text box. */
		TextView txtSearch = (TextView) rootView.findViewById(R.id.txtAddressPart3);
		// Only the third field gets the editor action listener, so a search is submitted from
		// there; the first two fields only update the preview.
		txtSearch.setVisibility(View.VISIBLE);
		txtSearch.setOnEditorActionListener(this);
		txtSearch.addTextChangedListener(this);

		((TextView) rootView.findViewById(R.id.txtAddressPart1)).addTextChangedListener(this);
		((TextView) rootView.findViewById(R.id.txtAddressPart2)).addTextChangedListener(this);

		// The five road-type toggles act as one exclusive group through onClick.
		rootView.findViewById(R.id.btnKR).setOnClickListener(this);
		rootView.findViewById(R.id.btnCL).setOnClickListener(this);
		rootView.findViewById(R.id.btnTV).setOnClickListener(this);
		rootView.findViewById(R.id.btnDG).setOnClickListener(this);
		rootView.findViewById(R.id.btnAV).setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Show keyboard
		TextView txtSearch = (TextView) rootView.findViewById(R.id.txtAddressPart1);
		// Focus starts on the first address part, with the keyboard requested.
		txtSearch.requestFocus();
		InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(txtSearch, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public boolean onEditorAction(TextView v, int keyId, KeyEvent event)
	{
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden for every editor action, including ones that do not search; this
		// uses whichever view has focus.
		inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Searches only on the search action, and only when the first two parts together are not
		// blank; for example, "  " and "" give no request.
		if ((keyId == EditorInfo.IME_ACTION_SEARCH)
				&& !(((TextView) rootView.findViewById(R.id.txtAddressPart1)).getText().toString() + ((TextView) rootView.findViewById(R.id.txtAddressPart2)).getText().toString()).trim().equals(""))
		{
			AddressListByQueryRequest addrQuery = new AddressListByQueryRequest();
			addrQuery.setQuery(getSearchTerm());
			addrQuery.setLatitude(latitude);
			addrQuery.setLongitude(longitude);
			// The query radius is sent as 1000 with the current coordinates.
			addrQuery.setRadius(1000);
			addrQuery.setCountryCode(NewFormatAddress.getLastKnownCountry());

			rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
			
			// The progress indicator stays visible until responseAction runs.
			TaxiProApp.getCommunicator().makeRequest(addrQuery, responseAction);	
		}

		// Returning false lets the framework's default editor action handling run as well.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> lv, View v, int position, long id)
	{
		// Selections are dropped silently when the activity does not implement the handler.
		if (getActivity() instanceof QuickPickFragment.QuickPickActionHandler)
		{
			NewFormatPointOfInterest addr = (NewFormatPointOfInterest) lv.getAdapter().getItem(position);
			
			// The third field's text is the house number, and it overwrites the value on the
			// selected item.
			String newHouseNo = ((TextView)rootView.findViewById(R.id.txtAddressPart3)).getText().toString();
			
			addr.setBusinessNameAndHouseNumber(newHouseNo);
			
			// The title is the street, " - ", and the business-name-or-house-number value; for
			// example, "A" and "12" give "A - 12".
			addr.setTitle( addr.getStreet() + " - " + addr.getBusinessNameOrHouseNumber());
			addr.setCountry("CO");

			// Any mode other than PICKUP is reported as DROPOFF.
			QuickPickFragment.SelectionType type = state == SearchFragment.PICKUP ? QuickPickFragment.SelectionType.PICKUP : QuickPickFragment.SelectionType.DROPOFF;

			((QuickPickFragment.QuickPickActionHandler) getActivity()).onAddressSelected(addr, type);
		}
	}
	
	/**
	 * Updates the preview label; it runs after every text change and every toggle click.
	 */
	private void updateAddress()
	{
		TextView lblAddress = (TextView)rootView.findViewById(R.id.lblAddress);
		EditText txtAddressPart1 = (EditText)rootView.findViewById(R.id.txtAddressPart1);
		EditText txtAddressPart2 = (EditText)rootView.findViewById(R.id.txtAddressPart2);
		EditText txtAddressPart3 = (EditText)rootView.findViewById(R.id.txtAddressPart3);
		
		String address = "";
		// The first checked toggle in this order supplies the prefix; with none checked there is
		// no prefix.
		if (((ToggleButton)rootView.findViewById(R.id.btnKR)).isChecked())
			address = "KR ";
		else if (((ToggleButton)rootView.findViewById(R.id.btnCL)).isChecked())
			address = "CL ";
		else if (((ToggleButton)rootView.findViewById(R.id.btnTV)).isChecked())
			address = "TV ";
		else if (((ToggleButton)rootView.findViewById(R.id.btnDG)).isChecked())
			address = "DG ";
		else if (((ToggleButton)rootView.findViewById(R.id.btnAV)).isChecked())
			address = "AV ";

		// With CL checked and parts "10", "20", "5", the preview reads "CL 10#20 - 5".
		address += txtAddressPart1.getText().toString() + "#" + txtAddressPart2.getText().toString() + " - " + txtAddressPart3.getText().toString();
		
		lblAddress.setText(address);
	}

	/**
	 * Builds the query sent to the server from the same prefix rules as the preview.
	 */
	private String getSearchTerm()
	{
		EditText txtAddressPart1 = (EditText)rootView.findViewById(R.id.txtAddressPart1);
		EditText txtAddressPart2 = (EditText)rootView.findViewById(R.id.txtAddressPart2);
		
		String address = "";
		if (((ToggleButton)rootView.findViewById(R.id.btnKR)).isChecked())
			address = "KR ";
		else if (((ToggleButton)rootView.findViewById(R.id.btnCL)).isChecked())
			address = "CL ";
		else if (((ToggleButton)rootView.findViewById(R.id.btnTV)).isChecked())
			address = "TV ";
		else if (((ToggleButton)rootView.findViewById(R.id.btnDG)).isChecked())
			address = "DG ";
		else if (((ToggleButton)rootView.findViewById(R.id.btnAV)).isChecked())
			address = "AV ";

		// Joins the first two parts with one space and leaves out the third; for example, CL with
		// "10" and "20" gives "CL 10 20".
		return address += txtAddressPart1.getText().toString() + " " + txtAddressPart2.getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	/**
	 * Fires for all three address fields, so the preview tracks each keystroke.
	 */
	@Override
	public void afterTextChanged(Editable editor)
	{
		updateAddress();
	}	

	/**
	 * The clicked toggle has already flipped itself, so setting it to true keeps it checked on a
	 * repeat click.
	 */
	@Override
	public void onClick(View v)
	{
		ToggleButton kr = (ToggleButton)rootView.findViewById(R.id.btnKR);
		ToggleButton cl = (ToggleButton)rootView.findViewById(R.id.btnCL);
		ToggleButton tv = (ToggleButton)rootView.findViewById(R.id.btnTV);
		ToggleButton dg = (ToggleButton)rootView.findViewById(R.id.btnDG);
		ToggleButton av = (ToggleButton)rootView.findViewById(R.id.btnAV);
		
		// Leaves exactly one road type checked.
		switch(v.getId())
		{
		case R.id.btnKR:
			kr.setChecked(true);
			cl.setChecked(false);
			tv.setChecked(false);
			dg.setChecked(false);
			av.setChecked(false);
			break;
		case R.id.btnCL:
			kr.setChecked(false);
			cl.setChecked(true);
			tv.setChecked(false);
			dg.setChecked(false);
			av.setChecked(false);
			break;
		case R.id.btnTV:
			kr.setChecked(false);
			cl.setChecked(false);
			tv.setChecked(true);
			dg.setChecked(false);
			av.setChecked(false);
			break;
		case R.id.btnDG:
			kr.setChecked(false);
			cl.setChecked(false);
			tv.setChecked(false);
			dg.setChecked(true);
			av.setChecked(false);
			break;
		case R.id.btnAV:
			kr.setChecked(false);
			cl.setChecked(false);
			tv.setChecked(false);
			dg.setChecked(false);
			av.setChecked(true);
			break;
		}
		
		// A road-type change refreshes only the preview; it does not search again.
		updateAddress();
	}
}
