/*
 * Hosts the pickup or drop-off search screen, with toggle tabs that swap one child fragment into
 * the content area. Arguments and saved state set the search coordinates and the mode, and the
 * mode picks which tab buttons are wired and shown. A tab click clears any drill-down entries,
 * updates the toggles, then rebuilds the page from whichever toggle is checked. The POI callbacks
 * push level 2 and level 3 lists onto the child back stack, and goBack unwinds that stack before
 * it leaves the screen.
 */
package com.ralvirex.premium.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvirex.premium.Constants;
import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.util.AppStateController;

/**
 * Receives the QuickPick callbacks from the POI child fragments; only the two POI callbacks do
 * anything here.
 */
public class SearchFragment extends OverlayFragment implements View.OnClickListener, QuickPickFragment.QuickPickActionHandler
{
	/**
	 * Defaults to PICKUP when the arguments lack a latitude, because the mode is read only inside
	 * that check.
	 */
	private int state = PICKUP;
	/**
	 * When true, goBack returns to the activity's previous fragment and the PLACE_BOOKING state
	 * instead of the main screen.
	 */
	private boolean returnToPlaceBooking;
	private View rootView;

	/*
	 * Holds the coordinates used for searching locations, nearby venues,
	 * etc...
	 */
	private double latitude;
	private double longitude;

	/**
	 * PICKUP and DROPOFF are passed as SELECTION_MODE to child tabs, which map any value other
	 * than PICKUP to drop-off.
	 */
	public static final int PICKUP = 1;
	public static final int DROPOFF = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		/* Get arguments. */
		if (getArguments() != null && getArguments().containsKey(Constants.LATITUDE))
		{
			// Longitude, mode and return flag are read only when LATITUDE is present, so callers
			// must supply all of them together.
			latitude = getArguments().getDouble(Constants.LATITUDE);
			longitude = getArguments().getDouble(Constants.LONGITUDE);
			state = getArguments().getInt(Constants.SELECTION_MODE);
			returnToPlaceBooking = getArguments().getBoolean(Constants.RETURN_TO_PLACE_BOOKING, false);
		}

		rootView = inflater.inflate(R.layout.fragment_selection_tabs, container, false);

		/* Try to get selection latitude and longitude from saved state */
		if (savedInstanceState != null)
		{
			// Saved values override the arguments for each coordinate separately, so a bundle with
			// only one key keeps the other from the arguments.
			if (savedInstanceState.containsKey(Constants.LATITUDE))
			{
				latitude = savedInstanceState.getDouble(Constants.LATITUDE);
			}
			
			if(savedInstanceState.containsKey(Constants.LONGITUDE))
			{
				longitude = savedInstanceState.getDouble(Constants.LONGITUDE);
			}
		}

		// Any mode other than PICKUP gets the drop-off layout.
		if (state == PICKUP)
		{
			/* Initialize event listeners. */
			initPickup();
		}
		else
		{
			/* Initialize event listeners. */
			initDropoff();
		}

		return rootView;
	}

	/* Called when the fragment is attached to its activity. */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Raised here and cleared in onDetach, so the flag stays set for as long as this fragment
		// is attached.
		TaxiPro.setSearchExpanded(true);
	}

	/* Called when the fragment is detached from its activity. */
	@Override
	public void onDetach()
	{
		super.onDetach();

		TaxiPro.setSearchExpanded(false);

	}

	/* Helper getter for TaxiPro Activity. */
	protected TaxiPro getTaxiProActivity()
	{
		// The cast fails if the host activity is not a TaxiPro.
		return (TaxiPro) getActivity();
	}

	/* Initializes the pick up search fragment. */
	protected void initPickup()
	{
		/* Initialize BUTTON event listeners. */
		((ToggleButton) rootView.findViewById(R.id.btnRecents)).setOnClickListener(this);
		((ToggleButton) rootView.findViewById(R.id.btnSearch)).setOnClickListener(this);
		((ToggleButton) rootView.findViewById(R.id.btnPopular)).setOnClickListener(this);
		((ToggleButton) rootView.findViewById(R.id.btnNearby)).setOnClickListener(this);

		// Shows whichever tab the layout starts checked; btnPOI gets no listener in pickup mode.
		showSelectedPage();
	}

	/* Initializes the drop off search fragment. */
	protected void initDropoff()
	{
		/* Initialize BUTTON event listeners. */
		((ToggleButton) rootView.findViewById(R.id.btnRecents)).setOnClickListener(this);
		((ToggleButton) rootView.findViewById(R.id.btnSearch)).setOnClickListener(this);
		((ToggleButton) rootView.findViewById(R.id.btnPopular)).setOnClickListener(this);
		((ToggleButton) rootView.findViewById(R.id.btnPOI)).setOnClickListener(this);

		// Drop-off mode swaps the Nearby tab for the POI tab.
		rootView.findViewById(R.id.btnPOI).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.btnNearby).setVisibility(View.GONE);

		/* Change title. */
		TextView title = ((TextView) rootView.findViewById(R.id.title));
		title.setText(R.string.quick_pick_select_dropoff);

		// If no toggle is checked yet, nothing is shown until a tab is clicked.
		showSelectedPage();
	}

	/* Creates bundle with the necessary fragment arguments. */
	private Bundle createArguments()
	{
		// Each tab gets a fresh bundle with the current coordinates and mode, but not the return
		// flag.
		Bundle arguments = new Bundle();

		/* Add arguments. */
		arguments.putDouble(Constants.LATITUDE, latitude);
		arguments.putDouble(Constants.LONGITUDE, longitude);
		arguments.putInt(Constants.SELECTION_MODE, state);

		return arguments;
	}

	/* Generic function to display fragments. */
	private void showTabContent(Fragment fragment)
	{
		fragment.setArguments(createArguments());

		// Replace runs without addToBackStack, so switching tabs never adds back-stack entries for
		// goBack to pop.
		getChildFragmentManager().beginTransaction().replace(R.id.frgContent, fragment).commit();
	}

	/**
	 * ToggleButton flips its own checked state before this listener runs, so forcing the clicked
	 * one back to true keeps a second click on the active tab from unchecking it.
	 */
	@Override
	public void onClick(View v)
	{
		// Pops one entry per POI drill-down level, so a level 2 or 3 list is dropped before the
		// new tab content replaces it.
		for (int i = getChildFragmentManager().getBackStackEntryCount(); i > 0; i--)
		{
			getChildFragmentManager().popBackStack();
		}

		// Exactly one toggle is left checked, which is the one showSelectedPage then picks.
		switch (v.getId())
		{
		case R.id.btnSearch:
			((ToggleButton) rootView.findViewById(R.id.btnRecents)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnSearch)).setChecked(true);
			((ToggleButton) rootView.findViewById(R.id.btnPopular)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnNearby)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnPOI)).setChecked(false);
			break;
		case R.id.btnRecents:
			((ToggleButton) rootView.findViewById(R.id.btnRecents)).setChecked(true);
			((ToggleButton) rootView.findViewById(R.id.btnSearch)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnPopular)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnNearby)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnPOI)).setChecked(false);
			break;
		case R.id.btnPopular:
			((ToggleButton) rootView.findViewById(R.id.btnRecents)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnSearch)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnPopular)).setChecked(true);
			((ToggleButton) rootView.findViewById(R.id.btnNearby)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnPOI)).setChecked(false);
			break;
		case R.id.btnNearby:
			((ToggleButton) rootView.findViewById(R.id.btnRecents)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnSearch)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnPopular)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnNearby)).setChecked(true);
			((ToggleButton) rootView.findViewById(R.id.btnPOI)).setChecked(false);
			break;
		case R.id.btnPOI:
			((ToggleButton) rootView.findViewById(R.id.btnRecents)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnSearch)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnPopular)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnNearby)).setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.btnPOI)).setChecked(true);
			break;
		}

		// Rebuilds the tab even when the active one is clicked again, giving it a fresh child
		// fragment.
		showSelectedPage();
	}

	/**
	 * Checks the toggles in a fixed order and acts on the first checked one; every tab except
	 * Search also hides the keyboard.
	 */
	private void showSelectedPage()
	{
		if (((ToggleButton) rootView.findViewById(R.id.btnRecents)).isChecked())
		{
			showTabContent(new FavouritesFragment());
			/* Hides the soft input. */
			TaxiPro.hideKeyboard();
		}
		else if (((ToggleButton) rootView.findViewById(R.id.btnSearch)).isChecked())
		{
			// A last known country of "CO", in any letter case, selects the structured address
			// search; any other value selects the generic one.
			if(NewFormatAddress.getLastKnownCountry().equalsIgnoreCase("CO"))
			{
				showTabContent(new SearchLocationCOFragment());
			}
			else
			{
				showTabContent(new SearchLocationFragment());
			}
		}
		else if (((ToggleButton) rootView.findViewById(R.id.btnPopular)).isChecked())
		{
			showTabContent(new PopularLocationsFragment());
			/* Hides the soft input. */
			TaxiPro.hideKeyboard();
		}
		else if (((ToggleButton) rootView.findViewById(R.id.btnNearby)).isChecked())
		{
			showTabContent(new NearbyPlacesFragment());
			/* Hides the soft input. */
			TaxiPro.hideKeyboard();
		}
		else if (((ToggleButton) rootView.findViewById(R.id.btnPOI)).isChecked())
		{
			showTabContent(new Level1POIFragment());
			/* Hides the soft input. */
			TaxiPro.hideKeyboard();
		}
	}

	/**
	 * These QuickPick selections need no handling in this fragment.
	 */
	@Override
	public void onQuickNavigationSelected(double latitude, double longitude, long locationId)
	{
		/* Do nothing. */
	}

	@Override
	public void onAddressSelected(NewFormatAddress selection, QuickPickFragment.SelectionType selectionType)
	{
		/* Do nothing. */
	}

	/**
	 * Level 1 and level 2 POI picks drill one level deeper into the same content area.
	 */
	@Override
	public void onPOILevel1Selected(double latitude, double longitude, int categoryId)
	{
		showLevel2POIView(latitude, longitude, categoryId);
	}

	@Override
	public void onPOILevel2Selected(double latitude, double longitude, String categoryName)
	{
		showLevel3POIView(latitude, longitude, categoryName);
	}

	public void showLevel2POIView(double latitude, double longitude, int categoryId)
	{
		Level2POIFragment poiList = new Level2POIFragment();

		/* Feed data into fragment. */
		Bundle args = new Bundle();
		args.putInt(Constants.POI_ID, categoryId);
		args.putDouble(Constants.LATITUDE, latitude);
		args.putDouble(Constants.LONGITUDE, longitude);

		// The "POI1" entry goes on the back stack, so goBack from level 2 returns to the level 1
		// list.
		poiList.setArguments(args);

		/* Replace fragment. */
		getChildFragmentManager().beginTransaction().addToBackStack("POI1").replace(R.id.frgContent, poiList)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
	}

	public void showLevel3POIView(double latitude, double longitude, String categoryName)
	{
		Level3POIFragment poiList = new Level3POIFragment();

		/* Feed data into fragment. */
		Bundle args = new Bundle();
		args.putString(Constants.POI_NAME, categoryName);
		args.putDouble(Constants.LATITUDE, latitude);
		args.putDouble(Constants.LONGITUDE, longitude);

		// An unnamed back-stack entry lets goBack return from level 3 to level 2.
		poiList.setArguments(args);

		/* Replace fragment. */
		getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frgContent, poiList)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
	}

	@Override
	public void goBack()
	{
		// Back first unwinds POI drill-down levels one at a time and leaves the screen only when
		// none remain.
		if (getChildFragmentManager().getBackStackEntryCount() > 0)
		{
			getChildFragmentManager().popBackStack();
		}
		else
		{
			// The activity's back stack is popped before the app state is reset to PLACE_BOOKING.
			if (returnToPlaceBooking)
			{
				/* Pop the activity's back stack. */
				getTaxiProActivity().getSupportFragmentManager().popBackStack();

				/* Restore the PLACE_BOOKING state. */
				getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.PLACE_BOOKING);
			}
			else
			{
				/* Get back to main screen. */
				getTaxiProActivity().showMainScreen();
			}
		}
	}
}
