/*
 * Lets the user pick a drop-off from either nearby favourites or a place search around a position
 * taken from the arguments. An empty query lists favourites for that position; a non-empty one
 * sends a query request whose response replaces the adapter data. Keyboard-shown, back and
 * search-submit events switch between a search state and a plain state through mKeyboardShown, the
 * activity's app state controller, an animated hint and the icon colour. Submitting a search hides
 * the keyboard and leaves the search state first. A tapped item is handed to the host as a
 * drop-off only while the search state is off.
 */
package com.ralvirex.premium.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirex.premium.Constants;
import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.ralvirex.premium.taxipro.model.requests.AddressListByQueryRequest;
import com.ralvirex.premium.taxipro.model.respsonses.AddressListByQueryResponse;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.view.CustomEditText;
import com.ralvirex.premium.view.CustomFontTextView;
import com.ralvirex.premium.view.SimpleModePlacesAdapter;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-off selection used in the "simple" modes.
 * */

public class SimpleDestinationSelection extends OverlayFragment implements
	CustomEditText.OnKeyboardShownListener,
    CustomEditText.OnBackPressedListener,
    TextView.OnEditorActionListener,
    AdapterView.OnItemClickListener {

    /**
     * Guards both transitions so each hint animation runs once per change of state, and blocks
     * item clicks while true.
     */
    private boolean mKeyboardShown = false;

    /**
     * Stays null when there are no arguments, and doSearch then does nothing. With arguments but
     * no coordinate keys, getDouble yields 0.0, giving a position of (0, 0).
     */
    private LatLng mPosition;

    private TextView mSearchHint;

    private CustomEditText mSearchText;

    private ListView mListView;

    private ProgressBar mProgressBar;

    /**
     * Recents and search results are kept in separate lists, and the adapter is pointed at
     * whichever one applies.
     */
    private List<NewFormatPointOfInterest> mRecentItems;

    private List<NewFormatPointOfInterest> mSearchItems;

    private SimpleModePlacesAdapter mAdapter;

    private CustomFontTextView mSearchIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_simple_destination, container, false);

        Bundle args = getArguments();
        if (args != null) {
            double lat = args.getDouble(Constants.LATITUDE);
            double lng = args.getDouble(Constants.LONGITUDE);
            mPosition = new LatLng(lat, lng);
        }

        mSearchText = (CustomEditText)root.findViewById(R.id.txt_search_address);
        mSearchText.requestFocus();
        mSearchText.setOnKeyboardShownListener(this);
        mSearchText.setOnBackPressedListener(this);
        mSearchText.setOnEditorActionListener(this);

        mListView = (ListView)root.findViewById(R.id.list_results);
        mListView.setOnItemClickListener(this);

        mProgressBar = (ProgressBar)root.findViewById(R.id.progress);
        // The bar is hidden by getRecents, or by doSearch when there is no position; a text search
        // uses the activity's progress dialog instead.
        mProgressBar.setVisibility(View.VISIBLE);

        mRecentItems = new ArrayList<NewFormatPointOfInterest>();
        mSearchItems = new ArrayList<NewFormatPointOfInterest>();

        mAdapter = new SimpleModePlacesAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        mSearchHint = (TextView)root.findViewById(R.id.txt_search_hint);
        mSearchHint.setText(TaxiProApp.getConfig().SEARCH_MESSAGE_TEXT);

        mSearchIcon = (CustomFontTextView)root.findViewById(R.id.icon_search);
        // The field normally starts empty, so this first call usually shows recents rather than
        // querying the server.
        doSearch(mSearchText.getText().toString());

		return root;
	}

    @Override
    public void onKeyboardShown(View v) {
        mSearchText.setOnFocusChangeListener(null);
        getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.SIMPLE_DROPOFF_SEARCH);
        mSearchIcon.setTextColor(getResources().getColor(R.color.selection_colour));

        getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.SIMPLE_DROPOFF_SEARCH);

        // Only the first keyboard-shown event after the plain state animates the hint and shows
        // the cursor. Later events just repeat the state and colour updates.
        if (!mKeyboardShown) {
            mKeyboardShown = true;

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in_to);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }
                @Override public void onAnimationRepeat(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The hint becomes visible only when the scale-in ends, and its animation is
                    // cleared so the final state sticks.
                    mSearchHint.setVisibility(View.VISIBLE);
                    mSearchHint.clearAnimation();
                }
            });
            mSearchHint.startAnimation(anim);
            mSearchText.setCursorVisible(true);
        }
    }

    @Override
    public void onBackPressed(View v) {
        hideSearch();
    }

    public void hideSearch() {
        // Reads textColor from the IconColour style and falls back to primary_foreground_colour
        // when the style does not set it. The TypedArray is recycled once the value is read.
        int[] customAttrs = new int[] { android.R.attr.textColor };
        TypedArray ta = getActivity().obtainStyledAttributes(R.style.IconColour, customAttrs);
        int colour = ta.getColor(0, getResources().getColor(R.color.primary_foreground_colour));
        ta.recycle();
        mSearchIcon.setTextColor(colour);

        // Icon colour is always reset, but the animation, app state change and cursor hiding run
        // only when the search state was on.
        if (mKeyboardShown) {
            mKeyboardShown = false;

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out_from);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }
                @Override public void onAnimationRepeat(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mSearchHint.setVisibility(View.INVISIBLE);
                    mSearchHint.clearAnimation();
                }
            });
            mSearchHint.startAnimation(anim);

            getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.SIMPLE_DROPOFF);
            mSearchText.setCursorVisible(false);
        }
    }

    private TaxiPro getTaxiProActivity() {
        return (TaxiPro)getActivity();
    }


    /**
     * Needs mPosition to be set; doSearch checks it before calling. Favourites are replaced in
     * place and shown in recents mode, with null as the second data argument.
     */
    private void getRecents() {
        mRecentItems.clear();
        mRecentItems.addAll(TaxiProApp.getSession().getAllFavouritesByLocation(mPosition.latitude, mPosition.longitude));

        mAdapter.setLatLong(mPosition.latitude, mPosition.longitude);
        mAdapter.setData(mRecentItems, null);  // recents
        mAdapter.setShowingSearchResults(false); //recents
        mAdapter.notifyDataSetChanged();

        mProgressBar.setVisibility(View.GONE);
    }

    private void doSearch(String searchText) {
        if (mPosition == null) {
            // We don't have a position to search from yet.
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        // Only null or exactly empty text shows recents. Text made only of spaces is still sent as
        // a query.
        if (searchText == null || searchText.equals("")) {
            getRecents();
            return;
        }

        // The dialog is dismissed in responseAction whether or not the response succeeds.
        TaxiPro.showProgressDialog(false);

        AddressListByQueryRequest addrQuery = new AddressListByQueryRequest();
        addrQuery.setQuery(searchText);
        addrQuery.setLatitude(mPosition.latitude);
        addrQuery.setLongitude(mPosition.longitude);
        addrQuery.setRadius(1000);

        TaxiProApp.getCommunicator().makeRequest(addrQuery, responseAction);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps made while the keyboard-driven search state is on are ignored.
        if(!mKeyboardShown) {
            NewFormatAddress selectedAddress = (NewFormatAddress) mListView.getAdapter().getItem(position);

            if (getActivity() instanceof QuickPickFragment.QuickPickActionHandler) {
                ((QuickPickFragment.QuickPickActionHandler) getActivity()).onAddressSelected(selectedAddress, QuickPickFragment.SelectionType.DROPOFF);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // Only the search action on the address field is consumed. The keyboard and search state
        // are reset before the query runs, so submitting empty text brings back recents.
        if (v.getId() == R.id.txt_search_address && actionId == EditorInfo.IME_ACTION_SEARCH) {
            TaxiPro.hideKeyboard();
            hideSearch();
            doSearch(v.getText().toString());
            handled = true;
        }
        return handled;
    }

    @Override
    public void goBack() {
        getTaxiProActivity().getSupportFragmentManager().popBackStack();
        getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.PLACE_BOOKING);
    }

    private Action<BaseResponse> responseAction = new Action<BaseResponse>() {
        @Override
        public void run(BaseResponse value) {
            // The dialog is dismissed before the result is checked, so it also closes on failure
            // or a null response.
            TaxiPro.dismissProgressDialog();

            if(value != null && value.isSuccess()) {
//接收搜索到的在指定区域内的POI信息
                AddressListByQueryResponse response = (AddressListByQueryResponse) value;
                mSearchItems.clear();

//搜索返回的关键字内容
                for (NewFormatPointOfInterest addr: NewFormatPointOfInterest.parseFromOldPOIList(response.getResult().getPoiList())) {
                    mSearchItems.add(addr);
                }

                // Search results use the one-argument setData and switch the adapter into
                // search-results mode.
                mAdapter.setData(mSearchItems);
                mAdapter.setShowingSearchResults(true);
                mAdapter.notifyDataSetChanged();
            } else {
                // On failure a toast is shown and the adapter keeps whatever it showed before.
                Toast.makeText(getActivity(), R.string.search_error, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
