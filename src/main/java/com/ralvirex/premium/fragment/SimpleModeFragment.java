/*
 * Lets the user pick a taxi pickup address in simple mode, from favourites, nearby map markers or
 * a typed query. Location arrives through onResume or the LocationClient callbacks and goes into
 * setPosition, which stores mPosition, asks for a taxi ETA and reruns doSearch with the current
 * search text. Each search reply lands in responseAction or listener, which fill the shared lists
 * behind mAdapter. Tapping a result hands the address to the activity. The confirm panel
 * (showEditAddress, confirmPickup) takes a house number or business name before setPickup is
 * called, and each step moves the AppStateController between SIMPLE_MAIN, SIMPLE_SEARCH and
 * SIMPLE_CONFIRM.
 */
package com.ralvirex.premium.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.DistanceComparator;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.taxipro.model.entities.PointOfInterest;
import com.ralvirex.premium.taxipro.model.requests.AddressListByQueryRequest;
import com.ralvirex.premium.taxipro.model.requests.GetNearestMapMarkersRequest;
import com.ralvirex.premium.taxipro.model.requests.MapMarkersRequest;
import com.ralvirex.premium.taxipro.model.requests.NearestAddressRequest;
import com.ralvirex.premium.taxipro.model.requests.SetSelectedSearchItemRequest;
import com.ralvirex.premium.taxipro.model.respsonses.AddressListByQueryResponse;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.GetNearestMapMarkersResponse;
import com.ralvirex.premium.taxipro.model.respsonses.MapMarkersResponse;
import com.ralvirex.premium.taxipro.model.respsonses.NearestAddressResponse;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.util.LocationClient;
import com.ralvirex.premium.view.CustomEditText;
import com.ralvirex.premium.view.SimpleModePlacesAdapter;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the listener for both edit fields, the result list, the three buttons and
 * the LocationClient, so every user and location event comes back into this one object.
 */
public class SimpleModeFragment extends Fragment implements CustomEditText.OnKeyboardShownListener, CustomEditText.OnBackPressedListener, TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener, View.OnClickListener, LocationClient.LocationCallbacks {
    private View rootView;
    /**
     * Created in onCreateView and later cleared and refilled, never replaced, because mAdapter is
     * handed these same list objects. Recent items hold session favourites, nearby items hold map
     * markers and search items hold address-query results.
     */
    private List<NewFormatPointOfInterest> mRecentItems, mNearbyItems, mSearchItems;
    /**
     * Stays null until setPosition receives a non-null value; doSearch does nothing while it is
     * null.
     */
    private LatLng mPosition;
    private CustomEditText searchText, editAddress;
    /**
     * Set by onKeyboardShown and cleared by hideSearch, so each hint animation runs once per
     * transition. onItemClick ignores taps while it is true.
     */
    private boolean mKeyboardShown = false;
    private CardView mGetCarCardview;
    private ListView lstResults;
    private SimpleModePlacesAdapter mAdapter;
    private TextView mETATextView, mNoResultsLbl;
    //Indicates whether Taxi Eta is used or not.
    private boolean mShowTaxiEta;
    private Button mUseMyLocationBtn;
    private ProgressBar mProgressBar;

    /**
     * Filled by a list tap, by setSelectedAddress or by the "use here" reply; updateAddress then
     * writes the typed house number or business name into it.
     */
    private NewFormatAddress selectedAddress;

    /**
     * Reloads favourites and nearby places only when a position is known and no recents are loaded
     * yet. The single & evaluates both operands, so mRecentItems must already exist, meaning
     * onCreateView has run.
     */
    public void updateRecents() {
        boolean isEmpty = mRecentItems.isEmpty();
        if(mPosition != null & isEmpty) {
            doSearch("");
        }
    }

    /**
     * Handles the reply to the address-text query sent by doSearch. It closes the progress dialog
     * that doSearch opened, replaces mSearchItems with the converted POI list and switches the
     * adapter into search-results mode. A null or failed reply leaves the list as it was and shows
     * a toast.
     */
    private Action<BaseResponse> responseAction = new Action<BaseResponse>() {
        @Override
        public void run(BaseResponse value) {
            TaxiPro.dismissProgressDialog();
            if (value != null && value.isSuccess()) {
                AddressListByQueryResponse response = (AddressListByQueryResponse) value;
                mSearchItems.clear();
                for (NewFormatPointOfInterest addr : NewFormatPointOfInterest.parseFromOldPOIList(response.getResult().getPoiList())) {
                    mSearchItems.add(addr);
                }
                mAdapter.setData(mSearchItems);
                mAdapter.setShowingSearchResults(true);
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), R.string.search_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the nearest-markers reply. The progress bar is hidden whatever the outcome, and a
     * failed reply is ignored, so the favourites-only list set by doSearch stays on screen.
     */
    Action<BaseResponse> listener = new Action<BaseResponse>() {
        @Override
        public void run(BaseResponse value) {
            mProgressBar.setVisibility(View.GONE);

            if (value != null && value.isSuccess()) {
                handleResponse((GetNearestMapMarkersResponse) value);
            }
        }
    };

    /**
     * A null position is ignored. A real one undoes noLocationFound by re-enabling and relabelling
     * the button and hiding the no-results label. It then asks for an ETA and reruns the search
     * with whatever text is in the search field, so a typed query survives a location update and
     * empty text reloads favourites and nearby places.
     */
    public void setPosition(LatLng position) {
        if(position != null) {
            mUseMyLocationBtn.setText(R.string.use_my_location);
            mUseMyLocationBtn.setEnabled(true);
            mNoResultsLbl.setVisibility(View.GONE);
            mPosition = position;
            getTaxiEta();
            TextView txtSearchAddress = (TextView)rootView.findViewById(R.id.txtSearchAddress);
            doSearch(txtSearchAddress.getText().toString());
        }
    }

    public LatLng getPosition() {
        return mPosition;
    }

    private TaxiPro getTaxiProActivity(){
        return ((TaxiPro) getActivity());
    }

    /**
     * Both edit fields report back presses here. If the confirm panel is showing it is closed,
     * otherwise the search mode is left.
     */
    @Override
    public void onBackPressed(View v) {
        View confirmAddress = rootView.findViewById(R.id.rlConfirmAddress);
        if(confirmAddress.getVisibility() == View.VISIBLE) {
            hideEditAddress();
        } else {
            hideSearch();
        }
    }

    /**
     * The icon colour comes from the IconColour style's textColor, falling back to the primary
     * foreground colour; the TypedArray is recycled right after reading. The colour is reset on
     * every call, but the hint fade-out, the SIMPLE_MAIN state and the hidden cursor only happen
     * when the keyboard was flagged as shown.
     */
    public void hideSearch() {
        int[] colourAttr = new int[] { android.R.attr.textColor };
        TypedArray a = getActivity().obtainStyledAttributes(R.style.IconColour, colourAttr);
        int textColor = a.getColor(0, getResources().getColor(R.color.primary_foreground_colour));
        a.recycle();

        TextView lblSearchIcon = (TextView) rootView.findViewById(R.id.lblSearchIcon);
        lblSearchIcon.setTextColor(textColor);

        final View hint = rootView.findViewById(R.id.lblSearchHint);
        if(mKeyboardShown) {
            mKeyboardShown = false;
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out_from);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    // INVISIBLE rather than GONE keeps the hint's layout space.
                    hint.setVisibility(View.INVISIBLE);
                    hint.clearAnimation();
                }

                @Override public void onAnimationRepeat(Animation arg0) {}
                @Override public void onAnimationStart(Animation arg0) {}
            });
            hint.startAnimation(animation);
            //Leaving search returns the app state to the simple main mode.
            getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.SIMPLE_MAIN);
            searchText.setCursorVisible(false);
        }
    }

    //Called when the keyboard is shown for the search field; switches to the simple search state.
    @Override
    public void onKeyboardShown(View v){
        TextView lblSearchIcon = (TextView) rootView.findViewById(R.id.lblSearchIcon);

        lblSearchIcon.setTextColor(getResources().getColor(R.color.selection_colour));

        final View hint = rootView.findViewById(R.id.lblSearchHint);
        // The state is set on every call, even when the keyboard was already flagged as shown;
        // only the animation and cursor are guarded by the flag.
        getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.SIMPLE_SEARCH);
        if(!mKeyboardShown){
            mKeyboardShown = true;
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in_to);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    hint.setVisibility(View.VISIBLE);
                    hint.clearAnimation();
                }

                @Override public void onAnimationRepeat(Animation arg0) {}
                @Override public void onAnimationStart(Animation arg0) {}
            });
            hint.startAnimation(animation);
            searchText.setCursorVisible(true);
        }
    }

    /**
     * A null or empty query shows favourites for mPosition at once, then asks for up to 10 nearest
     * markers, and listener merges them in later. Any other text opens a blocking progress dialog
     * and sends an address query with radius 1000 around mPosition, whose reply goes to
     * responseAction. With no position nothing is sent and no dialog is shown.
     */
    private void doSearch(String query) {
        if (mPosition != null) {
            if (query == null || query.equals("")) {
                mAdapter.setShowingSearchResults(false);
                mAdapter.setLatLong(mPosition.latitude, mPosition.longitude);

                mRecentItems.clear();
                mRecentItems.addAll(TaxiProApp.getSession().getAllFavouritesByLocation(mPosition.latitude, mPosition.longitude));
                // Passing null for the nearby list shows the favourites immediately, before the
                // marker reply arrives.
                mAdapter.setData(mRecentItems, null);

                lstResults.setAdapter(mAdapter);
                mProgressBar.setVisibility(View.GONE);

                GetNearestMapMarkersRequest request = new GetNearestMapMarkersRequest();

                request.setLatitude(mPosition.latitude);
                request.setLongitude(mPosition.longitude);
                request.setMaximum(10);

                TaxiProApp.getCommunicator().makeRequest(request, listener);

            } else {
                TaxiPro.showProgressDialog(false);
                AddressListByQueryRequest addrQuery = new AddressListByQueryRequest();
                addrQuery.setQuery(query);
                addrQuery.setLatitude(mPosition.latitude);
                addrQuery.setLongitude(mPosition.longitude);
                addrQuery.setRadius(1000);
                TaxiProApp.getCommunicator().makeRequest(addrQuery, responseAction);
            }
        }
    }

    /**
     * Converts the markers, sorts them by distance from mPosition and shows them after the
     * favourites. mPosition is read when the reply arrives, so if setPosition ran in between, the
     * sort uses the newer point.
     */
    private void handleResponse(GetNearestMapMarkersResponse response) {
        mNearbyItems.clear();
        DistanceComparator comp = new DistanceComparator(mPosition.latitude, mPosition.longitude);
        List<NewFormatPointOfInterest> nearby = NewFormatPointOfInterest.parseFromOldPOIList(response.getResult().getMapMarkers());
        Collections.sort(nearby, comp);
        for (NewFormatPointOfInterest poi : nearby) {
            mNearbyItems.add(poi);
        }

        mAdapter.setData(mRecentItems, mNearbyItems);
        lstResults.setAdapter(mAdapter);
    }

    /**
     * The search key on the search field hides the keyboard, leaves search mode and runs the
     * query, and the event counts as handled. The Go key on the address field tries to confirm the
     * pickup, but false is still returned, so the event is not treated as consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean processed = false;

        if (v.getId() == R.id.txtSearchAddress && actionId == EditorInfo.IME_ACTION_SEARCH) {
            processed = true;
            TaxiPro.hideKeyboard();
            hideSearch();
            doSearch(v.getText().toString());
        } else if (v.getId() == R.id.txtEditAddress && actionId == EditorInfo.IME_ACTION_GO) {
            confirmPickup();
        }

        return processed;
    }

    /**
     * Valid when the typed text has non-whitespace content; for example "  " fails and
     * confirmPickup shows a toast. The untrimmed text is stored on selectedAddress and its valid
     * flag follows the stored value. True is returned even when no address is selected.
     */
    private boolean updateAddress() {
        boolean validAddr = false;

        if (!editAddress.getText().toString().trim().equals("")) {
            validAddr = true;

            if(selectedAddress != null) {
                selectedAddress.setBusinessNameAndHouseNumber(editAddress.getText().toString());

                selectedAddress.setValidAddress(selectedAddress.getBusinessNameOrHouseNumber() != null
                        && !selectedAddress.getBusinessNameOrHouseNumber().isEmpty());
            }
        }
        return validAddr;
    }

    /**
     * Taps while the keyboard is up are ignored. The item is cast both to NewFormatPointOfInterest
     * and to NewFormatAddress, so adapter items must be both or a ClassCastException follows. The
     * search text is cleared whether or not the activity takes the selection.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
        if (!mKeyboardShown)
        {

            handleLogSearchResult((NewFormatPointOfInterest) listView.getAdapter().getItem(position));

            selectedAddress = (NewFormatAddress)listView.getAdapter().getItem(position);

            if (getActivity() instanceof QuickPickFragment.QuickPickActionHandler)
                ((QuickPickFragment.QuickPickActionHandler)getActivity()).onAddressSelected(selectedAddress, QuickPickFragment.SelectionType.PICKUP);

            searchText.setText("");
        }
    }

    /**
     * Only items with a positive search-address id are reported; null, zero or negative ids send
     * nothing. The reply is discarded by the empty callback.
     */
    private void handleLogSearchResult(NewFormatPointOfInterest selection){
        SetSelectedSearchItemRequest request = new SetSelectedSearchItemRequest();
        Integer addressId = selection.getSearchAddressId();
        if (addressId != null && addressId > 0){
            request.setSearchAddressId(addressId);
            request.setSelection(selection.getText());
            TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
                @Override
                public void run(BaseResponse value) {
                }
            });
        }
    }

    /**
     * Showing the address is done by the doShowAddressInfo Runnable passed to TaxiPro.safeAction
     * rather than directly.
     */
    public void setSelectedAddress(NewFormatAddress address) {
        this.selectedAddress = address;

        TaxiPro.safeAction(doShowAddressInfo);
    }

    private Runnable doShowAddressInfo = new Runnable() {
        @Override
        public void run() {
            showAddressInfo();
        }
    };

    public NewFormatAddress getSelectedAddress() {
        return this.selectedAddress;
    }

    /**
     * Needs an address with hasAddress true. The label puts the street in front of the second line
     * unless it already contains it. For example, street "Main St" with second line "Springfield"
     * gives "Main St, Springfield", while "Main St, Springfield" is kept as it is. getSecondLine
     * must not return null, since contains is called on it.
     */
    private void showAddressInfo() {
        if (selectedAddress != null && selectedAddress.hasAddress()) {
            TextView txtEditAddress = (TextView)rootView.findViewById(R.id.txtEditAddress);
            txtEditAddress.setText(selectedAddress.getEditAddressHouseNumber());

            String s = selectedAddress.getSecondLine();
            if (!s.contains(selectedAddress.getStreet())) {
                s = selectedAddress.getStreet() + ", " + selectedAddress.getSecondLine();
            }
            TextView txtAddress = (TextView)rootView.findViewById(R.id.lblAddressText);
            txtAddress.setText(s);
        }
    }

    /**
     * Replaces the get-a-car card with the confirm panel, focuses the address field and asks for
     * the soft keyboard, then enters SIMPLE_CONFIRM. The panel is made visible before the fade
     * starts, so it can be used at once.
     */
    public void showEditAddress() {
        mGetCarCardview.setVisibility(View.INVISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        final View confirmView = rootView.findViewById(R.id.rlConfirmAddress);

        confirmView.setAnimation(animation);
        confirmView.setVisibility(View.VISIBLE);


        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        editAddress.requestFocus();
        inputManager.showSoftInput(editAddress, InputMethodManager.SHOW_IMPLICIT);

        getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.SIMPLE_CONFIRM);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                confirmView.setVisibility(View.VISIBLE);
                confirmView.clearAnimation();
            }
            @Override public void onAnimationRepeat(Animation arg0) {}
            @Override public void onAnimationStart(Animation arg0) {}
        });
        animation.start();

    }

    /**
     * The fade always runs; at its end the card comes back, the panel is hidden and the keyboard
     * is closed. The flag only decides whether the state returns to SIMPLE_MAIN. confirmPickup
     * passes false, so there the state is left unchanged.
     */
    private void hideEditAddress(final boolean animate) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        final View confirmView = rootView.findViewById(R.id.rlConfirmAddress);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                mGetCarCardview.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.INVISIBLE);
                confirmView.clearAnimation();

                TaxiPro.hideKeyboard();
                if(animate)
                    getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.SIMPLE_MAIN);
            }
            @Override public void onAnimationRepeat(Animation arg0) {}
            @Override public void onAnimationStart(Animation arg0) {}
        });
        confirmView.startAnimation(animation);
    }

    public void hideEditAddress() {
        hideEditAddress(true);
    }

    /**
     * Taps are routed by view id; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                hideEditAddress();
                break;
            case R.id.btnUseHere:
                handleUseHereBtn();
                break;
            case R.id.btnConfirmPickup:
                confirmPickup();
                break;
            default:
                break;
        }
    }

    /**
     * With no current location this returns without feedback. Otherwise it asks for the address
     * nearest the device. A usable address becomes the selection and opens the confirm panel, a
     * reply without one does nothing, and a failed reply shows a server-error toast.
     */
    private void handleUseHereBtn() {

        Location currentLocation = LocationClient.INSTANCE.getCurrentLocation();
        if (currentLocation == null) {
            return;
        }

        NearestAddressRequest request = new NearestAddressRequest();
        request.setLatitude(currentLocation.getLatitude());
        request.setLongitude(currentLocation.getLongitude());

        TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
            @Override
            public void run(BaseResponse value) {
                if (value != null && value.isSuccess()) {
                    NewFormatAddress addr = NewFormatAddress.parseFromOldAddress(((NearestAddressResponse)value).getAddress());
                    if (addr != null && addr.hasAddress()) {
                        selectedAddress = addr;
                        showAddressInfo();
                        showEditAddress();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On valid input it hides the keyboard and the panel without resetting the state, then calls
     * setPickup(false) on the activity. Empty input keeps the panel open and shows a long toast.
     */
    private void confirmPickup() {
        if (updateAddress()) {

            TaxiPro.hideKeyboard();
            hideEditAddress(false);

            getTaxiProActivity().setPickup(false);

        } else {
            Toast.makeText(getActivity(), R.string.house_number_or_business_name_required, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for taxi-type map markers around mPosition, sending the app version. The ETA shown is
     * the first marker's average ETA; an empty or missing marker list, or a failed reply, changes
     * nothing. mPosition must not be null, which holds because setPosition calls this only after
     * storing a non-null value.
     */
    private void getTaxiEta() {

        MapMarkersRequest request = new MapMarkersRequest();
        request.setLatitude(mPosition.latitude);
        request.setLongitude(mPosition.longitude);
        request.setVersion(TaxiProApp.getAppVersionName());

        ArrayList<String> types = new ArrayList<>();
        types.add(PointOfInterest.TAXI);

        request.setTypes(types);
        TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
            @Override
            public void run(BaseResponse value) {
                if(value != null && value.isSuccess()){
                    if (((MapMarkersResponse)value).getResult().getMapMarkers() != null && !((MapMarkersResponse)value).getResult().getMapMarkers().isEmpty()) {
                        int eta = ((MapMarkersResponse)value).getResult().getMapMarkers().get(0).getAverageEta();
                        updateMarkerEta(eta);
                    }
                }
            }
        });
    }


    /**
     * Builds the views and creates the three lists and the adapter. The progress bar starts
     * visible until a search finishes or noLocationFound hides it. Only the search field reports
     * keyboard display; the address field reports just back presses and editor actions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_simple_mode, container, false);

        mGetCarCardview = (CardView)rootView.findViewById(R.id.get_a_car_card);

        mProgressBar = (ProgressBar)rootView.findViewById(R.id.progress);
        mProgressBar.setVisibility(View.VISIBLE);

        lstResults = (ListView)rootView.findViewById(R.id.lstSearchResults);
        lstResults.setOnItemClickListener(this);

        mRecentItems = new ArrayList<>();
        mNearbyItems = new ArrayList<>();
        mSearchItems = new ArrayList<>();

        mAdapter = new SimpleModePlacesAdapter(getActivity());

        searchText = (CustomEditText)rootView.findViewById(R.id.txtSearchAddress);
        searchText.setOnKeyboardShownListener(this);
        searchText.setOnBackPressedListener(this);
        searchText.setOnEditorActionListener(this);

        editAddress = (CustomEditText)rootView.findViewById(R.id.txtEditAddress);
        editAddress.setOnBackPressedListener(this);
        editAddress.setOnEditorActionListener(this);

        mUseMyLocationBtn = (Button)rootView.findViewById(R.id.btnUseHere);
        mUseMyLocationBtn.setOnClickListener(this);
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        rootView.findViewById(R.id.btnConfirmPickup).setOnClickListener(this);

        mShowTaxiEta = TaxiProApp.getConfig().SHOW_TAXI_ETA;
        //If TaxiEta is not used then hide the ETA title and show the title without ETA.
        if (!mShowTaxiEta){
            rootView.findViewById(R.id.llTitle).setVisibility(View.GONE);
            rootView.findViewById(R.id.lblChoosePickup).setVisibility(View.GONE);
            rootView.findViewById(R.id.lblNoEtaTitle).setVisibility(View.VISIBLE);
        }
        mETATextView = (TextView)rootView.findViewById(R.id.lblSimpleEtaMins);

        ((TextView)rootView.findViewById(R.id.lblSearchHint)).setText(TaxiProApp.getConfig().SEARCH_MESSAGE_TEXT);
        mNoResultsLbl = (TextView)rootView.findViewById(R.id.lblNoResults);
        return rootView;
    }

    /**
     * -1 means no update. Any other value is divided by 60 with integer division, so 450 becomes
     * 7, then corrected for the current time. The result is shown only if it is below the
     * configured maximum; otherwise two dashes are shown.
     */
    private void updateMarkerEta(int min_eta) {
        int max_eta = TaxiProApp.getConfig().TAXI_ESTIMATE_MAX_TIME;
        if (min_eta != -1) {
            int corrected_eta = Extensions.getEtaCorrection(min_eta / 60, Calendar.getInstance());
            if (corrected_eta < max_eta) {
                mETATextView.setText(String.valueOf(corrected_eta));
            } else {
                mETATextView.setText(R.string.two_dashes);
            }
        }
    }

    /**
     * Uses the device location when one exists and location services are on, otherwise the
     * configured AGENT_LOCATION. Both keys must be present, because unboxing a missing value
     * throws.
     */
    @Override public void onConnected() {
        Location currLocation = LocationClient.INSTANCE.getCurrentLocation();
        boolean haveGPS = getTaxiProActivity().isLocationServicesEnabled();
        double vendorLat = TaxiProApp.getConfig().AGENT_LOCATION.get("Latitude");
        double vendorLng = TaxiProApp.getConfig().AGENT_LOCATION.get("Longitude");

        if (currLocation != null && haveGPS) {
            LatLng position = new LatLng(currLocation.getLatitude(), currLocation.getLongitude());
            setPosition(position);
        } else {
            LatLng position = new LatLng(vendorLat, vendorLng);
            setPosition(position);
        }
    }

    /**
     * Chooses the device fix or the agent location the same way as onConnected. An unchanged point
     * reuses mPosition, but setPosition still reruns the ETA request and the search. Updates are
     * stopped afterwards, so only one fix is taken per startLocationUpdates call.
     */
    @Override public void onLocationChanged(Location location) {
        boolean haveGPS = getTaxiProActivity().isLocationServicesEnabled();

        double vendorLat = TaxiProApp.getConfig().AGENT_LOCATION.get("Latitude");
        double vendorLng = TaxiProApp.getConfig().AGENT_LOCATION.get("Longitude");

        if (location != null && haveGPS) {
            if (mPosition != null && (mPosition.latitude == location.getLatitude() && mPosition.longitude == location.getLongitude())) {
                setPosition(mPosition);
            } else {
                LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
                setPosition(pos);
            }
        } else if (mPosition != null && (mPosition.latitude == vendorLat && mPosition.longitude == vendorLng)) {
            setPosition(mPosition);
        } else {
            LatLng pos = new LatLng(vendorLat, vendorLng);
            setPosition(pos);
        }

        LocationClient.INSTANCE.stopLocationUpdates();
    }

    /**
     * Registers for callbacks, which onPause removes, and starts live updates only when location
     * services are on and the client is connected. The last known location is applied right away,
     * or the no-location state is shown until a callback arrives.
     */
    @Override public void onResume() {
        super.onResume();

        LocationClient.INSTANCE.registerLocationCallback(this);

        Location currLocation = LocationClient.INSTANCE.getCurrentLocation();

        if((((TaxiPro)getActivity()).isLocationServicesEnabled() ) && (LocationClient.INSTANCE.isConnected())){
            LocationClient.INSTANCE.startLocationUpdates();
        }

        if(currLocation != null){
            setPosition(new LatLng(currLocation.getLatitude(), currLocation.getLongitude()));
        } else {
            noLocationFound();
        }
    }

    @Override public void onPause() {
        super.onPause();
        LocationClient.INSTANCE.removeLocationCallbacks(this);
    }

    /**
     * Puts the screen into the no-location state; the next setPosition with a non-null position
     * undoes each of these changes.
     */
    private void noLocationFound(){
        mProgressBar.setVisibility(View.GONE);
        mNoResultsLbl.setVisibility(View.VISIBLE);
        mUseMyLocationBtn.setEnabled(false);
        mUseMyLocationBtn.setText(R.string.no_location_found);
    }

    /**
     * A failed connection shows the same no-location state as a missing fix in onResume.
     */
    @Override public void onConnectionFailed() {
        noLocationFound();
    }
}
