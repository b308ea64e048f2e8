/*
 * Shows a journey rating form for the booking id passed in the arguments. Submitting reads the
 * stars and comments, sends a RateJourneyRequest with a null callback so no response is handled,
 * and immediately returns the app to the MAIN state.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.requests.RateJourneyRequest;
import com.ralvirex.premium.util.AppStateController;

public class JourneyCompleteFragment extends OverlayFragment implements View.OnClickListener{

	/**
	 * Argument key read in onCreateView; when the key is missing, Bundle.getInt gives 0.
	 */
	public static final String BOOKING_ID_KEY = "BOOKING_ID_KEY";
	
	int mBookingId;
	View mRootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setBookingId(getArguments().getInt(BOOKING_ID_KEY));
		mRootView = inflater.inflate(R.layout.fragment_journey_complete, container, false);
		((Button)mRootView.findViewById(R.id.btnJourneyCompleteSubmit)).setOnClickListener(this);
		return mRootView;
	}
	
	/**
	 * Left empty, so a back action does nothing on this screen.
	 */
	@Override
	public void goBack() 
	{
	}
	
	
	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.btnJourneyCompleteSubmit)
		{
			btnRate_Click();
		}
	}
	
	private void btnRate_Click() 
	{
		String feedback = "";
		feedback += ((TextView)mRootView.findViewById(R.id.txtJourneyCompleteComments)).getText().toString();
		// The float rating is cut down to an int, so 3.5 stars is sent as 3.
		int rating = (int) ((RatingBar)mRootView.findViewById(R.id.rbJourneyCompleteStars)).getRating();

		TaxiPro.hideKeyboard();
		
		RateJourneyRequest request = new RateJourneyRequest();
		request.setRating(getRatingString(rating));
		request.setFeedback(feedback);
		request.setBookingId(mBookingId);
		
		TaxiProApp.getCommunicator().makeRequest(request, null);
		
		((TaxiPro)getActivity()).getAppStateController().setAppState(AppStateController.AppState.MAIN);
	}
	
	/**
	 * Maps 1 to 5 stars to their names; 0, meaning no stars chosen, or any other value gives an
	 * empty string.
	 */
	private String getRatingString(int rating) {
		String s = "";
		switch(rating) {
		case 1:
			s = "OneStar";
			break;
		case 2:
			s = "TwoStar";
			break;
		case 3:
			s = "ThreeStar";
			break;
		case 4:
			s = "FourStar";
			break;
		case 5:
			s = "FiveStar";
			break;
		}
		return s;
	}
	
	public void setBookingId(int bookingId) {
		this.mBookingId = bookingId;
	}
}
