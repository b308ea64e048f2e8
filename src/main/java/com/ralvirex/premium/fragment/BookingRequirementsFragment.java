/*
 * Edits the ride requirements of the activity's current booking: wheelchair access, passenger
 * count, vehicle type and a note for the driver. onCreateView copies the booking into fields and
 * widgets. It then fills the passenger spinner, and then the vehicle spinner, filtered by the
 * passenger count. Choosing a passenger count rebuilds the vehicle list, and choosing a vehicle
 * records its server type. Nothing reaches the booking until the save menu item writes the fields
 * back and leaves through the activity's back handling.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.Config;
import com.ralvirex.premium.taxipro.model.entities.Booking;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.view.PassengersAdapter;
import com.ralvirex.premium.view.VehicleTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookingRequirementsFragment extends OverlayFragment implements View.OnClickListener,
                                                                            AdapterView.OnItemSelectedListener{

    /**
     * Paired toggles that onClick keeps mutually exclusive; mWheelchairAccessRequired holds the
     * choice until save.
     */
    private ToggleButton mWheelChairYesBtn, mWheelChairNoBtn;
    private TextView mWheelChairLabel;

    private EditText mDriverNote;
    private TextView mAdditionInfo;
    private boolean mWheelchairAccessRequired;

    private Spinner mPassengerSpinner, mVehicleTypeSpinner;
    private List<Config.ValueDescriptionPair> mPassengerList;
    private List<Config.VehicleType> mVehicleTypeList;
    /**
     * Passenger count chosen so far; it both selects the passenger entry and filters which vehicle
     * types are offered.
     */
    private int mNumPassengers;

    private Booking mBooking;

    /**
     * Server type of the chosen vehicle, used to reselect it whenever the vehicle list is rebuilt
     * and written to the booking on save.
     */
    private String mSelectedVehicleType;
    private Booking.VehicleType mSelectedVehicle;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_requirements, container, false);
        // Needed for onCreateOptionsMenu to be called, which is where the save item comes from.
        setHasOptionsMenu(true);

        // The hosting activity must be a TaxiPro; the booking edited here is the one it holds.
        mBooking = getTaxiProActivity().getBooking();

        // if wheelchair access facility not setup, hide the wheelchair option
        rootView.findViewById(R.id.rlWheelChairAccess).setVisibility(
                TaxiProApp.getConfig().WHEELCHAIR_FACILITY == null ||
                        TaxiProApp.getConfig().WHEELCHAIR_FACILITY.equals("") ? View.GONE  : View.VISIBLE);

        // if number of passengers are not setup, hide the dropdowns
        rootView.findViewById(R.id.rlPassengers).setVisibility(
                TaxiProApp.getConfig().NUMBER_OF_PASSENGERS == null ||
                TaxiProApp.getConfig().NUMBER_OF_PASSENGERS.size() <= 0 ? View.GONE  : View.VISIBLE);

        // if vehicle types are not setup, hide the dropdowns
        rootView.findViewById(R.id.rlVehicleType).setVisibility(
                TaxiProApp.getConfig().VEHICLE_TYPES == null ||
                        TaxiProApp.getConfig().VEHICLE_TYPES.size() <= 0 ? View.GONE  : View.VISIBLE);


        mWheelChairLabel = (TextView)rootView.findViewById(R.id.lblWheelchairTitle);
        // The configured facility text doubles as the row label; when it is null or empty the
        // whole row was hidden above.
        mWheelChairLabel.setText(TaxiProApp.getConfig().WHEELCHAIR_FACILITY);

        mWheelChairYesBtn = (ToggleButton) rootView.findViewById(R.id.btnWheelchairYes);
        mWheelChairYesBtn.setOnClickListener(this);

        mWheelChairNoBtn = (ToggleButton) rootView.findViewById(R.id.btnWheelchairNo);
        mWheelChairNoBtn.setOnClickListener(this);

        mPassengerSpinner = (Spinner) rootView.findViewById(R.id.ddlPassengers);
        mVehicleTypeSpinner = (Spinner) rootView.findViewById(R.id.ddlVehicleType);

        mDriverNote = (EditText) rootView.findViewById(R.id.txtDriverNote);
        mAdditionInfo = (TextView) rootView.findViewById(R.id.lblAdditionalInfo);

        // The extra message is shown only when non-empty; otherwise the label keeps the visibility
        // set by its layout.
        String additionalInfoMsg = TaxiProApp.getConfig().BOOKING_REQUIREMENTS_EXTRA_MSG;
        if (!additionalInfoMsg.isEmpty() || !additionalInfoMsg.equalsIgnoreCase(""))
        {
            mAdditionInfo.setVisibility(View.VISIBLE);
            mAdditionInfo.setText(additionalInfoMsg);
        }


        // Must run before the two list setups, because they read mNumPassengers and
        // mSelectedVehicleType, which are copied here.
        updateFormFromBooking();

        initialisePassengerList();
        initialiseVehicleTypeList();

        return rootView;
    }

    /**
     * Refills the passenger entries from config and selects the one matching mNumPassengers, or
     * the first entry when there is no match. With an empty config list the spinner gets no
     * adapter and no listener, so no passenger selection events arrive.
     */
    public void initialisePassengerList() {
        if (mPassengerList == null)
            mPassengerList = new ArrayList<>();
        mPassengerList.clear();
        mPassengerList.addAll(TaxiProApp.getConfig().NUMBER_OF_PASSENGERS);
        PassengersAdapter passengerAdapter =
                new PassengersAdapter(getActivity(), R.layout.list_item_drop_down, mPassengerList);

        int selectedPosition = passengerAdapter.getPosition(mNumPassengers);
        if (selectedPosition < 0)
            selectedPosition = 0;

        if (mPassengerList.size() > 0) {
            mPassengerSpinner.setAdapter(passengerAdapter);
            mPassengerSpinner.setSelection(selectedPosition);
            mPassengerSpinner.setOnItemSelectedListener(this);
        }
    }

    /**
     * Rebuilds the vehicle choices for the current passenger count and reselects the previous
     * vehicle by server type, ignoring case.
     */
    public void initialiseVehicleTypeList() {
        if (mVehicleTypeList == null)
            mVehicleTypeList = new ArrayList<>();
        mVehicleTypeList.clear();

        for (Config.VehicleType type : TaxiProApp.getConfig().VEHICLE_TYPES) {
            // Keeps a type whose maximum is at least the passenger count, or whose maximum is -1.
            // Example: with 5 passengers and maximums 4, 7 and -1, the last two are kept.
            if (!(type.getMaxPassengers() < mNumPassengers) || type.getMaxPassengers() == -1)
                mVehicleTypeList.add(type);
        }

        VehicleTypeAdapter vehicleTypesAdapter =
                new VehicleTypeAdapter(getActivity(), R.layout.list_item_drop_down, mVehicleTypeList);

        if (mVehicleTypeList.size() > 0) {
            mVehicleTypeSpinner.setAdapter(vehicleTypesAdapter);

            // Falls back to the first type when nothing matches, as when mSelectedVehicleType is
            // null or the old type was filtered out; if several match, the last one wins.
            int selectedPosition = 0;
            for(int i=0; i<mVehicleTypeList.size(); i++) {
                if (mVehicleTypeList.get(i).getServerType().equalsIgnoreCase(mSelectedVehicleType))
                    selectedPosition = i;
            }

            mVehicleTypeSpinner.setSelection(selectedPosition);
            mVehicleTypeSpinner.setOnItemSelectedListener(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.save_requirements, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        int id = item.getItemId();

        if (id == R.id.mnu_SaveRequirements) {
            onSaveClick();
            retVal = true;
        }
        else {
            retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A ToggleButton flips its own state on each tap, so both buttons are set explicitly;
            // tapping Yes twice leaves Yes checked instead of clearing it.
            case R.id.btnWheelchairYes:
                mWheelchairAccessRequired = true;
                mWheelChairYesBtn.setChecked(true);
                mWheelChairNoBtn.setChecked(false);
                break;

            case R.id.btnWheelchairNo:
                mWheelchairAccessRequired = false;
                mWheelChairYesBtn.setChecked(false);
                mWheelChairNoBtn.setChecked(true);
                break;
        }
    }

    public Booking getBooking() {
        return mBooking;
    }

    public void setBooking(Booking booking) {
        mBooking = booking;
    }

    private TaxiPro getTaxiProActivity() {
        return (TaxiPro)getActivity();
    }

    /**
     * Copies the saved booking into the working fields and widgets; the No button gets the
     * negation, so exactly one toggle starts checked.
     */
    private void updateFormFromBooking() {
        mWheelchairAccessRequired = mBooking.hasWheelchairAccess();
        mNumPassengers = mBooking.getPassengers();
        mSelectedVehicleType = mBooking.getVehicleType();

        mWheelChairNoBtn.setChecked(!mBooking.hasWheelchairAccess());
        mWheelChairYesBtn.setChecked(mBooking.hasWheelchairAccess());
        mDriverNote.setText(mBooking.getNote());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both spinners, told apart by view id.
        switch (parent.getId()) {
            case R.id.ddlPassengers:
                onPassengerItemSelected(parent, view, position, id);
                break;

            case R.id.ddlVehicleType:
                onVehicleTypeItemSelected(parent, view, position, id);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * A new passenger count can drop vehicle types, so the vehicle spinner is rebuilt and its
     * selection recomputed.
     */
    private void onPassengerItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Config.ValueDescriptionPair item =  mPassengerList.get(position);
        mNumPassengers = item.getNumber();

        initialiseVehicleTypeList();
    }

    private void onVehicleTypeItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Config.VehicleType item =  mVehicleTypeList.get(position);
        mSelectedVehicleType = item.getServerType();
        // Both the raw server type and its Booking.VehicleType form are kept for the save.
        mSelectedVehicle = Booking.VehicleType.valueOf(item.getServerType());
    }

    private void onSaveClick() {

        // Vehicle fields are written only when vehicle types are configured, the same test that
        // shows or hides the vehicle row.
        if (TaxiProApp.getConfig().VEHICLE_TYPES != null && TaxiProApp.getConfig().VEHICLE_TYPES.size() > 0) {
            mBooking.setVehicleType(mSelectedVehicleType);
            mBooking.setVehicle(mSelectedVehicle);
        }

        // store the number of passengers in booking object
        mBooking.setPassengers(mNumPassengers);
        mBooking.setWheelchairAccess(mWheelchairAccessRequired);
        mBooking.setNote(mDriverNote.getText().toString());

        // exit this fragment
        getTaxiProActivity().onBackPressed();
    }

    /**
     * Pops this fragment and returns the app to the booking placement state; no edits are written
     * to the booking here.
     */
    @Override
    public void goBack () {
        // callback method when back key is pressed
        getTaxiProActivity().getSupportFragmentManager().popBackStack();
        getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.PLACE_BOOKING);
    }

}
