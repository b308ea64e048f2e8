/*
 * Overlay on the map screen that holds the edit-address card (a child EditAddressFragment), the
 * ETA display, the pickup button, the centre-on-me button, the centre marker and the pickup
 * bubble. User actions are forwarded to the TaxiPro activity. While resumed, it registers with the
 * LocationClient singleton, and it removes itself in onPause. When a location arrives, it hands it
 * to the activity and stops updates. The activity drives the public show, hide, ETA and address
 * methods. show, hide, setEta and enableEditAddress check their views for null, but updateAddress,
 * validEditAddress and fadeCentreOut use them without a check.
 */
package com.ralvirex.premium.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.util.LocationClient;
import com.ralvirex.premium.view.BubbleView;
import com.ralvirex.premium.view.CustomFontTextView;
import com.google.android.gms.maps.model.LatLng;

public class MapModeFragment extends Fragment implements LocationClient.LocationCallbacks {

    /**
     * The two modes of the ETA area: a spinner while waiting, and text once an estimate is known.
     */
    public enum EtaDisplayStatus { SHOW_PROGRESS, SHOW_ETA }

    EditAddressFragment mEditAddressFrg;
    CardView mEditAddressCv;
    LinearLayout mEtaLayout;
    Button mPickMeUpButton;
    TextView mEtaTv;
    ImageButton mCenterOnMeBtn;
    ProgressBar mEtaProgress;
    BubbleView mPickMeUpBubble;
    CustomFontTextView mCenterMarker;
    CustomFontTextView mTaxiIcon;

    /**
     * mShowEtaText comes from config in onCreate, and when it is false every ETA toggle is
     * skipped. mDoLocationUpdates gates starting location updates in onResume.
     */
    boolean mShowEtaText, mDoLocationUpdates;
    EtaDisplayStatus mEtaDisplayStatus;

    View.OnClickListener handleCenterOnMeBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The spinner is shown before the activity is asked to recentre, and it stays until
            // the ETA text is shown again.
            showEtaProgress();
            ((TaxiPro)getActivity()).doCentreOnMe();
        }
    };

    View.OnClickListener handlePickMeUpButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((TaxiPro)getActivity()).handlePickup();
        }
    };

    View.OnClickListener handleSearchButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Called if the user has selected the search option in the edit address fragment
            ((TaxiPro)getActivity()).showPickupQuickPickView(false);
        }
    };

    View.OnClickListener handleEditAddressClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mEditAddressFrg.expandEditView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is read in onCreate, which runs before onCreateView, because onCreateView uses it
        // to hide the ETA views.
        mShowEtaText = TaxiProApp.getConfig().SHOW_TAXI_ETA;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration on each resume is paired with removal in onPause, so location callbacks
        // only arrive while the fragment is resumed.
        LocationClient.INSTANCE.registerLocationCallback(this);
        // Updates start here only if the client is already connected and the flag is set.
        // Otherwise nothing is started.
        if(LocationClient.INSTANCE.isConnected() && mDoLocationUpdates)
            LocationClient.INSTANCE.startLocationUpdates();

        // The feature flags only hide views here. Making them visible again is left to show() and
        // showEditAddress().
        AppStateController.EnabledFeatures features = ((TaxiPro)getActivity()).getAppStateController().getEnabledFeatures();
        if(!features.ShowEditAddress) {
            mEditAddressCv.setVisibility(View.GONE);
        }
        if(!features.ShowMarker) {
            mCenterMarker.setVisibility(View.GONE);
            mPickMeUpBubble.setVisibility(View.GONE);
        }
        if (features.ShowTrackingItems) {
            // This is cleared after the start check above, so it only affects later resumes.
            mDoLocationUpdates = false;
        }
        ((TaxiPro)getActivity()).handleCentreOnMe();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocationClient.INSTANCE.removeLocationCallbacks(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_map_mode, container, false);

        // The child fragment is declared in the layout, so the child manager can find it right
        // after inflation. Its search option then opens the pickup quick-pick view.
        mEditAddressFrg = (EditAddressFragment) getChildFragmentManager().findFragmentById(R.id.frgAddress);
        mEditAddressFrg.setOnSearchListener(handleSearchButton);

        //edit address
        mEditAddressCv = (CardView) root.findViewById(R.id.cvEditAddress);
        mEditAddressCv.setOnClickListener(handleEditAddressClick);
        mEditAddressCv.setEnabled(true);

        //eta info
        mEtaLayout = (LinearLayout)root.findViewById(R.id.llEtaMins);
        mEtaProgress = (ProgressBar) root.findViewById(R.id.prgEta);
        mEtaTv = (TextView)root.findViewById(R.id.lblEtaMins);
        mTaxiIcon = (CustomFontTextView)root.findViewById(R.id.lblTaxiIcon);

        //pickup button
        mPickMeUpButton = (Button) root.findViewById(R.id.btnPickup);
        mPickMeUpButton.setOnClickListener(handlePickMeUpButton);

        //center buttons
        mCenterOnMeBtn = (ImageButton) root.findViewById(R.id.btnCenterOnMe);
        mCenterOnMeBtn.setOnClickListener(handleCenterOnMeBtn);

        mPickMeUpBubble = (BubbleView) root.findViewById(R.id.bblPickupMeUp);
        mCenterMarker = (CustomFontTextView)root.findViewById(R.id.lblCentre);

        // With ETA text turned off, the taxi icon is shown on its own.
        if (!mShowEtaText) {
            mEtaProgress.setVisibility(View.GONE);
            mEtaLayout.setVisibility(View.GONE);
            mTaxiIcon.setVisibility(View.VISIBLE);
        }
        return root;
    }

    public void showEditAddress(){
        if(mEditAddressCv != null) {
            mEditAddressCv.setVisibility(View.VISIBLE);
        }
        // An expanded editor is collapsed when the card is shown again, so it reappears in its
        // compact form.
        if (mEditAddressFrg != null && mEditAddressFrg.getState() == EditAddressFragment.EXPANDED)
        {
            mEditAddressFrg.forceCollapseEditView();
        }
    }

    public void hideEditAddress(){
        if(mEditAddressCv != null) {
            mEditAddressCv.setVisibility(View.GONE);
        }
    }

    public void show(){
        showEditAddress();
        if(mPickMeUpBubble != null){
            mPickMeUpBubble.setVisibility(View.VISIBLE);
        }
        if(mCenterMarker != null){
            mCenterMarker.setVisibility(View.VISIBLE);
        }
    }

    public void hide(){
        hideEditAddress();
        if(mPickMeUpBubble != null){
            mPickMeUpBubble.setVisibility(View.GONE);
        }
        if(mCenterMarker != null){
            mCenterMarker.setVisibility(View.GONE);
        }
    }

    public EditAddressFragment getEditAddress(){
        return mEditAddressFrg;
    }

    public void updateAddress(NewFormatAddress address){
        mEditAddressFrg.setSelectedAddress(address);
    }

    /**
     * The address counts as valid when it has a house number and the last known country does not
     * require editing the street name, or whenever the editor is expanded. For example, a
     * collapsed editor with a house number in a country that requires street editing gives false.
     */
    public boolean validEditAddress(){
        return (mEditAddressFrg.addressHasHouseNumber() && !NewFormatAddress.requiresEditStreetName(NewFormatAddress.getLastKnownCountry()))
                || mEditAddressFrg.getState() ==  EditAddressFragment.EXPANDED;
    }

    public void expandEditAddressFragment(){
        mEditAddressFrg.expandEditView();
    }

    public void showEditAddressFragment(boolean show){
        if(!show){
            // The editor is collapsed before it is hidden, so it is compact when shown again. Both
            // transactions use commit, which applies them asynchronously.
            mEditAddressFrg.forceCollapseEditView();
            getChildFragmentManager().beginTransaction().hide(mEditAddressFrg).commit();
        }else {
            getChildFragmentManager().beginTransaction().show(mEditAddressFrg).commit();
        }
    }

    public void updateEtaStatus(EtaDisplayStatus status) {
        // The method returns before mEtaDisplayStatus is written, so the status is not recorded
        // when ETA text is off.
        if (!mShowEtaText) {
            return;
        }

        mEtaDisplayStatus = status;
        // Both enum values are handled, so no default branch is needed.
        switch (status) {
            case SHOW_ETA:
                showEtaText();
                break;
            case SHOW_PROGRESS:
                showEtaProgress();
        }
    }

    public void setEta(String eta){
        if(mEtaTv!=null){
            mEtaTv.setText(eta);
        }
    }

    private void showEtaProgress(){
        if (mShowEtaText) {
            mEtaProgress.setVisibility(View.VISIBLE);
            // INVISIBLE is used rather than GONE, so the text row and icon keep their layout space
            // while the spinner shows.
            mEtaLayout.setVisibility(View.INVISIBLE);
            mTaxiIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void showEtaText(){
        if (mShowEtaText) {
            mEtaProgress.setVisibility(View.GONE);
            mEtaLayout.setVisibility(View.VISIBLE);
            mTaxiIcon.setVisibility(View.VISIBLE);
        }
    }

    //fade out the UI so that it's quite clear we're doing some work.
    public void fadeCentreOut(){
        // The bubble is dimmed to 0.2 alpha while a lookup runs. fadeCentreIn restores full
        // opacity.
        ViewCompat.setAlpha(mPickMeUpBubble, .2f);
        mEditAddressFrg.showLookingForAddress();
        showEtaProgress();
    }

    public void fadeCentreIn(){
        // After restoring the bubble, the activity is asked to refresh the location information.
        ViewCompat.setAlpha(mPickMeUpBubble, 1f);
        ((TaxiPro)getActivity()).invokeLocationInfo(true);
    }

    public void enableEditAddress(boolean enabled){
        if(mEditAddressCv != null) {
            mEditAddressCv.setEnabled(enabled);
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onLocationChanged(Location location) {
        ((TaxiPro)getActivity()).handleSetLocationImmediate(new LatLng(location.getLatitude(), location.getLongitude()));
        // Updates stop after the first fix, so each start of updates delivers a single location to
        // the activity.
        LocationClient.INSTANCE.stopLocationUpdates();
    }

    @Override
    public void onConnectionFailed() {
    }
}
