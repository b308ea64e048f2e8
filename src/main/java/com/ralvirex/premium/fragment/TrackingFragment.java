/*
 * Shows the driver and vehicle tracking panel with a placeholder driver image until data arrives.
 * updateTrackingInfo fills in the driver name, vehicle, registration and photo, stores the
 * driver's phone number, and reveals the detail views. Clicks on the phone label and cancel button
 * go to the host TaxiPro activity to call the driver or cancel the booking. Back returns to the
 * main screen.
 */
package com.ralvirex.premium.fragment;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.entities.CarDetails;

public class TrackingFragment extends OverlayFragment implements View.OnClickListener {

    // States the panel can be in
    public static int COLLAPSED = 0;
    public static int EXPANDING = 1;
    public static int EXPANDED = 2;
    public static int COLLAPSING = 3;

    private View mRootView = null;
    private TextView mDriverName, mTrackingModel, mTrackingReg, mOperatedBy, mTitleOperator;
    private ImageView mImgDriver;
    private View mOperatedByLayout;
    /**
     * Null until updateTrackingInfo runs; the phone click passes whatever value it holds at that
     * moment.
     */
    private String driverTelephone;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tracking, container, false);
        mRootView.requestFocus();


        // Must run before updateTrackingInfo or makeViewsVisible, because both use the fields it
        // sets.
        getViews();

        mImgDriver.setImageResource(R.drawable.nodriver);

        mRootView.findViewById(R.id.btnTrackingCancel).setOnClickListener(this);
        mRootView.findViewById(R.id.lblPhone).setOnClickListener(this);

        return mRootView;
    }

    void getViews() {
        mImgDriver = (ImageView)mRootView.findViewById(R.id.imgTrackingDriver);

        mDriverName = (TextView)mRootView.findViewById(R.id.lblTrackingDriverName);
        mTrackingModel = (TextView)mRootView.findViewById(R.id.lblTrackingModel);
        mTrackingReg = (TextView)mRootView.findViewById(R.id.lblTrackingReg);
        mOperatedBy = (TextView)mRootView.findViewById(R.id.lblTrackingOperatedBy);
        mTitleOperator = (TextView)mRootView.findViewById(R.id.lblTrackingTitleOperator);
        mOperatedByLayout = mRootView.findViewById(R.id.llTrackingOperatedBy);
    }

    void makeViewsVisible() {
        mDriverName.setVisibility(View.VISIBLE);
        mTrackingModel.setVisibility(View.VISIBLE);
        mTrackingReg.setVisibility(View.VISIBLE);
        mOperatedBy.setVisibility(View.VISIBLE);
        mTitleOperator.setVisibility(View.VISIBLE);
        // The operated-by layout is hidden while the other labels are made visible.
        mOperatedByLayout.setVisibility(View.GONE);
        mRootView.findViewById(R.id.lblPhone).setVisibility(View.VISIBLE);
    }

    public void updateTrackingInfo(CarDetails cd, BookingDescription bd) {
        mDriverName.setText(cd.getDriverForename());
        driverTelephone = cd.getDriverTelephoneNumber();
        // Colour and description are joined by one space, so "Black" and "Saloon" become "Black
        // Saloon".
        mTrackingModel.setText(cd.getVehicleColour() + " " + cd.getVehicleDescription());
        mTrackingReg.setText(cd.getVehicleRegistrationNumber());

        // A null bitmap or one with zero width falls back to the placeholder image.
        if (cd.getImage() != null && cd.getImage().getWidth() != 0) {
            mImgDriver.setImageBitmap(cd.getImage());
        }
        else {
            mImgDriver.setImageResource(R.drawable.nodriver);
        }

        makeViewsVisible();
    }

    public void showEtaDetails(String eta_time, String eta_distance) {

    }


    @SuppressLint("NewApi")
    private int getScreenHeight() {
        int h;

        // getSize on Display exists from API 13; older devices use getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point screenSize = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
            h = screenSize.y;
        }
        else
            h = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        return h;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the two listeners registered in onCreateView.
        switch (v.getId()) {
        case R.id.lblPhone:
            ((TaxiPro)getActivity()).makeCall(driverTelephone);
            break;

        case R.id.btnTrackingCancel:
            ((TaxiPro)getActivity()).cancelBooking_Callback();
            break;
        }
    }

    private TaxiPro getTaxiProActivity() {
        return (TaxiPro)getActivity();
    }

    @Override
    public void goBack() {
        // Leaves tracking by showing the main screen, not by popping the back stack.
        TaxiPro activity = getTaxiProActivity();
        activity.showMainScreen();
    }
}
