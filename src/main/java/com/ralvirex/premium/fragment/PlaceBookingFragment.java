/*
 * Drives the booking confirmation panel: it shows the pickup, drop-off, time, passengers,
 * requirements and payment choice for the activity's current Booking, fetches a best-offer quote,
 * and places the booking. Each change to time, passengers or payment edits that shared Booking and
 * sends a new search, and searchOffers clears mOffer as it starts. The reply, handled by
 * quoteResponse, fills the price, discount and ETA labels and caches the offer. Placing a booking
 * checks the drop-off, payment and login. It then either confirms the cached offer or searches
 * again and confirms the result, before routing to 3-D Secure or the completion view. Card
 * payments take two passes: the first opens an authorisation dialogue and stops, and the
 * dialogue's callback re-enters with the entered CV2.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralvirex.premium.MARTIN;
import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.Config;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.entities.Account;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.Booking;
import com.ralvirex.premium.taxipro.model.entities.BookingOffer;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.PointOfInterest;
import com.ralvirex.premium.taxipro.model.entities.PromotionDetail;
import com.ralvirex.premium.taxipro.model.entities.SagePay3DAuth;
import com.ralvirex.premium.taxipro.model.requests.ConfirmOfferRequest;
import com.ralvirex.premium.taxipro.model.requests.MapMarkersRequest;
import com.ralvirex.premium.taxipro.model.requests.SearchBestOfferRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.ConfirmOfferResponse;
import com.ralvirex.premium.taxipro.model.respsonses.MapMarkersResponse;
import com.ralvirex.premium.taxipro.model.respsonses.SearchBestOfferResponse;
import com.ralvirex.premium.util.AppStateController;
import com.ralvirex.premium.util.CreditCardHelper;
import com.ralvirex.premium.util.PromotionsTool;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The hosting activity must be a TaxiPro, because getTaxiProActivity casts getActivity() to it.
 * Picker results come back through the two listener interfaces, which this fragment registers on
 * each picker it opens.
 */
public class PlaceBookingFragment extends OverlayFragment implements View.OnClickListener, DateTimePickerFragment.DateSelectedListener, PassengerPickerFragment.OnNumberOfPassengersSelectedListener {

	/**
	 * Parsed by name from the config DESTINATION_MODE string; it decides which drop-off picker
	 * selectDestination opens.
	 */
	private enum DestinationMode {
		PREMIUM_DESTINATION_MODE, STANDARD_DESTINATION_MODE
	}
	/**
	 * Parsed by name from BOOKING_DISPLAY_TYPE. It sets the initial drop-off and fare-quote
	 * visibility in onCreateView and the starting visibility in showFareQuote.
	 */
	private enum BookingDisplayType {
		PICKUP_ONLY_BOOKING_TYPE, PICKUP_DROP_OFF_BOOKING_TYPE, NO_FAREQUOTE_BOOKING_TYPE
	}

	/**
	 * The offer from the latest successful search. Null means no usable offer, so
	 * btnPlaceBooking_Click searches again before confirming. It is cleared whenever booking
	 * inputs change, and after confirmation it holds the confirmed offer, which onResume checks
	 * for a booking reference.
	 */
	private BookingOffer mOffer = null;
	/**
	 * Session accounts in the same order as the spinner's names, so a spinner position indexes
	 * straight into this list.
	 */
	private List<Account> mAccounts = null;

	private Booking mBooking;
	private DestinationMode mDestinationMode;
	private BookingDisplayType mBookingDisplayType;
	private View mPromoTitle, mPromoSeparator;
	private TextView mPromoDescription, mQuoteDiscount;
	/**
	 * Set only by showPromotionViews from the promotion's payment-type flags. It decides whether
	 * the discount is subtracted from the quote and whether the promotion is sent with search and
	 * confirm requests.
	 */
	private boolean mShowPromo = false;

	// Quotes and ETAs variables
	private TextView mQuote, mEtaLabel;
	/**
	 * Per-payment-type config switches that showFareQuote applies only when there is a drop-off
	 * and the display type is PICKUP_DROP_OFF_BOOKING_TYPE.
	 */
	private boolean mShowFareQuoteForCash, mShowFareQuoteForCc, mShowFareQuoteForAccounts, mShowTaxiEta;
	/**
	 * The map-marker ETA in corrected minutes, used by updateEta as a fallback while
	 * mMapMarkersExipary, one minute after it was fetched, is still in the future.
	 */
	private int mMapMarkersEta;
	private Calendar mMapMarkersExipary;
	private ProgressBar mQuoteProgressBar;
	private TextView mDateTimeLbl;
	private Button mPlaceBookingBtn;
	private ToggleButton mCashBtn;
	private ToggleButton mCreditCardBtn;
	private ToggleButton mAccountsBtn;
	private LinearLayout mAccountSelectionLayout;
	private Spinner mAccountSelectionSpinner;
	private ArrayAdapter<String> mAccountAdapter;
	private View mDropoffView;
	private View mFareQuoteView;
	private View mTimeView;
	private List<Config.VehicleType> mVehicleTypes;

	/**
	 * Completion callback for the default-card lookup started in btnCreditCard_Click. It closes
	 * the progress dialog, then either puts the found card on the booking and searches, or sends
	 * the user to add a card when the lookup found no positive card id.
	 */
	private Runnable mAfterCcCheck = new Runnable(){
		@Override
		public void run() {
			TaxiPro.dismissProgressDialog();
			CreditCardHelper cc_help = getTaxiProActivity().getCreditCardHelper();
			if (cc_help.isChecked() && cc_help.getCreditCardId() > 0) {
				mBooking.setCreditCardId(cc_help.getCreditCardId());
				searchOffers();
			} else {
				goToAddCreditCard();
			}

		}};

	/**
	 * Callback for quote searches from searchOffers. It restores the quote views, caches an
	 * available offer and formats its price, or shows a reason and a placeholder when there is no
	 * offer.
	 */
	private Action<BaseResponse> quoteResponse = new Action<BaseResponse>() {

		@Override
		public void run(BaseResponse value) {
			// The reply can arrive after the fragment is detached. Without this check, getString
			// and the view updates below would run against a fragment with no activity.
			if (PlaceBookingFragment.this.isAdded()) {
				mQuoteProgressBar.setVisibility(View.GONE);
				mQuoteDiscount.setVisibility(View.GONE);
				mQuote.setVisibility(View.VISIBLE);
				if (value != null && value.isSuccess()) {
					SearchBestOfferResponse response = (SearchBestOfferResponse)value;
					BookingOffer returnedOffer = response.getResult().getBestOffer().getOffer();

					if (MARTIN.isPrintBestOffer()) {
						MARTIN.SHOW_SEARCH_BEST_OFFER_INFO(returnedOffer.getCabExchangeVendorId(), returnedOffer.getVendorName(), returnedOffer.getEtaSeconds());
					}

					List<PromotionDetail> promotions = response.getResult().getBestOffer().getPromotions();
					// Only the first returned promotion is examined; handlePromotionResponse shows
					// a toast when it was rejected.
					if (!promotions.isEmpty()) {
						PromotionDetail promotion = promotions.get(0);
						handlePromotionResponse(promotion);
					}

					// Only an available offer with a non-zero id is cached. btnPlaceBooking_Click
					// then confirms it directly instead of searching again.
					if (returnedOffer.isAvailable() && returnedOffer.getOfferId() != 0) {
						mOffer = returnedOffer;
						updateEta(mOffer.getEtaInSeconds());

						String symbol = Extensions.getCurrencySymbol(returnedOffer.getCurrency());
						// The shown price includes the surcharge, and the discount is clamped so
						// the total never goes negative. For example, price 10.00 plus surcharge
						// 1.50 gives 11.50, and a discount of 2.00 gives 9.50. A discount of 15.00
						// gives 0.00.
						float price = returnedOffer.getPrice() + returnedOffer.getSurcharge();
						float discount = PromotionsTool.getDiscount();
						float total_cost;

						if (mShowPromo) {
							total_cost = Math.max(price - discount, 0f);
						} else {
							total_cost = price;
						}

						String costing_method;

						// A "fixed" pricing method gets the fixed label and any other value gets
						// the estimated label, so the text reads like the symbol, then 9.50, then
						// the label.
						if (mOffer.getPricingMethod().equals("fixed")) {
							costing_method = getString(R.string.fixed_brackets);
						} else {
							costing_method = getString(R.string.estimated_brackets);
						}

						mQuote.setText(String.format("%s%.2f %s", symbol, total_cost, costing_method));

						// The pre-discount price is shown only when a promotion applies and really
						// changes the price. A zero discount leaves the discount label hidden.
						if (mShowPromo && discount != 0f) {
							mQuoteDiscount.setVisibility(View.VISIBLE);
							mQuoteDiscount.setText(String.format("%s %s%.2f", getString(R.string.price_before_brackets),
									symbol, price));
						}

					} else {
						// The offer's own failure reason is preferred. An empty or null reason
						// falls back to the generic no-offers message.
						if (returnedOffer.getFailureReason() != null && !returnedOffer.getFailureReason().equals("")) {
							Toast.makeText(getActivity(), returnedOffer.getFailureReason(), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), R.string.no_offers, Toast.LENGTH_LONG).show();
						}
						doNoFairQuote();
						mOffer = null;
					}
				} else {
					// For a null or unsuccessful reply, the toast shows the first server message
					// detail only when the whole chain is present and non-empty. Either way the
					// quote text is reset and mOffer cleared, so booking will search again.
					if (value != null
							&& value.getResult().getInfo().getMessages() != null 
							&& !value.getResult().getInfo().getMessages().isEmpty()
							&& value.getResult().getInfo().getMessages().get(0).getDetails() != null
							&& !value.getResult().getInfo().getMessages().get(0).getDetails().equals("")) {
						doNoFairQuote();
						Toast.makeText(getActivity(), value.getResult().getInfo().getMessages().get(0).getDetails(), Toast.LENGTH_LONG)
								.show();
						mOffer = null;
					} else {
						doNoFairQuote();
						mOffer = null;
					}
				}
			}
		}
	};

	/**
	 * Results of the authorisation dialogue opened by verifyCcBooking. Failure only re-enables the
	 * place-booking button that btnPlaceBooking_Click disabled.
	 */
	private Runnable authorisationSuccess = new Runnable() {
		public void run() {
			btnPlaceBooking_Click("");
		}
	}, authorisationFail = new Runnable() {
		public void run() {
			mPlaceBookingBtn.setEnabled(true);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Closes any progress dialog this fragment opened so it does not stay over the next
		// screen.
		TaxiPro.dismissProgressDialog();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pending requests are cancelled by their response class name. Quote and map-marker
		// replies then stop arriving once the fragment is no longer visible.
		TaxiProApp.getCommunicator().cancelRequest(SearchBestOfferResponse.class.getName());
		TaxiProApp.getCommunicator().cancelRequest(MapMarkersResponse.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_slide_in_booking, container, false);

		// Config values are copied into fields once per view creation; later config changes take
		// effect only when the view is recreated.
		mShowFareQuoteForAccounts = TaxiProApp.getConfig().SHOW_COST_FOR_ACCOUNT_JOBS;
		mShowFareQuoteForCash = TaxiProApp.getConfig().SHOW_COST_FOR_CASH_JOBS;
		mShowFareQuoteForCc = TaxiProApp.getConfig().SHOW_COST_FOR_CC_JOBS;
		// Enum.valueOf throws IllegalArgumentException if a config string does not exactly match a
		// constant name.
		mBookingDisplayType = BookingDisplayType.valueOf(TaxiProApp.getConfig().BOOKING_DISPLAY_TYPE);
		mDestinationMode = DestinationMode.valueOf(TaxiProApp.getConfig().DESTINATION_MODE);

		mPromoTitle = rootView.findViewById(R.id.lblPromotionTitle);
		mPromoSeparator = rootView.findViewById(R.id.viewPromotionSeparator);
		mPromoDescription = (TextView) rootView.findViewById(R.id.lblPromotionDetails);
		mQuoteDiscount = (TextView) rootView.findViewById(R.id.lblQuoteDiscount);
		mQuote = (TextView) rootView.findViewById(R.id.lblQuote);
		mEtaLabel = (TextView) rootView.findViewById(R.id.lblBookingEta);
		mMapMarkersExipary = Calendar.getInstance();

		mQuoteProgressBar = (ProgressBar) rootView.findViewById(R.id.prgQuote);
		mDateTimeLbl = (TextView) rootView.findViewById(R.id.lblDateTime);

		mDropoffView = rootView.findViewById(R.id.rlDropOff);
		mFareQuoteView = rootView.findViewById(R.id.rlFareQuote);

		// Sets starting visibility only. showBookingDetails can later reveal the drop-off row, and
		// showFareQuote recomputes the fare-quote row.
		switch (mBookingDisplayType) {
		case PICKUP_DROP_OFF_BOOKING_TYPE:
			mDropoffView.setVisibility(View.GONE);
			mFareQuoteView.setVisibility(View.VISIBLE);
			break;
		case PICKUP_ONLY_BOOKING_TYPE:
			mDropoffView.setVisibility(View.GONE);
			mFareQuoteView.setVisibility(View.GONE);
			break;
		case NO_FAREQUOTE_BOOKING_TYPE:
			mDropoffView.setVisibility(View.VISIBLE);
			mFareQuoteView.setVisibility(View.GONE);
			break;
		}

		mTimeView = rootView.findViewById(R.id.rlTime);

		// Without advanced bookings the time row is hidden, so the date picker cannot be opened.
		if (!TaxiProApp.getConfig().ALLOW_ADVANCED_BOOKINGS) {
			mTimeView.setVisibility(View.GONE);
		}

		// The Booking is owned by the activity and edited in place here, so changes made in this
		// fragment are visible to the activity's other views.
		mBooking = getTaxiProActivity().getBooking();

		rootView.findViewById(R.id.rlTime).setOnClickListener(this);
		rootView.findViewById(R.id.rlPickup).setOnClickListener(this);
		mDropoffView.setOnClickListener(this);
		mFareQuoteView.setOnClickListener(this);


		mPlaceBookingBtn = (Button) rootView.findViewById(R.id.btnPlaceBooking);
		mPlaceBookingBtn.setOnClickListener(this);
		mCashBtn = ((ToggleButton)rootView.findViewById(R.id.btnCash));
		mCashBtn.setOnClickListener(this);
		mCreditCardBtn = ((ToggleButton)rootView.findViewById(R.id.btnCreditCard));
		mCreditCardBtn.setOnClickListener(this);
		mAccountsBtn = ((ToggleButton)rootView.findViewById(R.id.btnAccount));
		mAccountsBtn.setOnClickListener(this);
		mAccountSelectionLayout = (LinearLayout)rootView.findViewById(R.id.llAccountSelected);
		mAccountSelectionSpinner = (Spinner)rootView.findViewById(R.id.spnChosenAccount);
		rootView.findViewById(R.id.rlPassengers).setOnClickListener(this);
		rootView.findViewById(R.id.rlRequirements).setOnClickListener(this);

		// With no booking, the app returns to the main state, and no details are shown and no
		// search is sent.
		if (mBooking != null) {
			showBookingDetails(rootView);
		} else {
			getTaxiProActivity().getAppStateController().setAppState(AppStateController.AppState.MAIN);
		}

		mShowTaxiEta = TaxiProApp.getConfig().SHOW_TAXI_ETA;

		TextView fareQuoteText = ((TextView) rootView.findViewById(R.id.lblFareQuote));
		fareQuoteText.setText(TaxiProApp.getConfig().FARE_QUOTE_TEXT);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so mVehicleTypes is already set when showBookingDetails loops
		// over it.
		mVehicleTypes = TaxiProApp.getConfig().VEHICLE_TYPES;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the offer already has a booking reference, the booking was made, so show the booking complete view.
		if (mOffer != null && mOffer.getBookingReference() != null) {
			getTaxiProActivity().showBookingComplete(mOffer);
		}

		// Toggle state survives the pause, so the account chooser is shown again if the account
		// payment was selected.
		if (mAccountsBtn.isChecked()) {
			mAccountSelectionLayout.setVisibility(View.VISIBLE);
		}
		// Re-enables the button that btnPlaceBooking_Click disabled. This covers paths such as
		// goToAddCreditCard that leave it disabled while the user is on another view.
		if (!mPlaceBookingBtn.isEnabled()) {
			mPlaceBookingBtn.setEnabled(true);
		}

		// Payment flags may have changed while paused, so fare-quote visibility is recomputed on
		// each resume.
		if (mBooking != null) {
			showFareQuote();
		}
	}

	private void showBookingDetails(final View rootView) {
		// Fills every row from mBooking, then starts a fresh quote search. The old offer is
		// dropped first because the details may have changed.
		mOffer = null;

		NewFormatAddress pickup_address = NewFormatAddress.parseFromOldAddress(mBooking.getPickup());

		((TextView)rootView.findViewById(R.id.lblPickupAddress1)).setText(pickup_address.getFirstLine(true));
		((TextView)rootView.findViewById(R.id.lblPickupAddress2)).setText(pickup_address.getSecondLine());

		// The drop-off and quote rows are revealed only when a drop-off exists and parses to a
		// real address; otherwise they keep their display-type visibility.
		if (mBooking.getDropoff() != null) {
			NewFormatAddress dropoff_address = NewFormatAddress.parseFromOldAddress(mBooking.getDropoff());
			if (dropoff_address.hasAddress()) {
				((TextView)rootView.findViewById(R.id.lblDropoffAddress1)).setText(dropoff_address.getFirstLine(true));
				((TextView)rootView.findViewById(R.id.lblDropoffAddress2)).setText(dropoff_address.getSecondLine());

				rootView.findViewById(R.id.rlDropOff).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.lblAddDestination).setVisibility(View.GONE);
				rootView.findViewById(R.id.rlQuote).setVisibility(View.VISIBLE);
			}
		}

		// A booking time already in the past is shown as ASAP; a future time is shown with a
		// medium date and short time.
		if (Calendar.getInstance().after(mBooking.getTimeStamp())) {
			((TextView) rootView.findViewById(R.id.lblDateTime)).setText(R.string.asap);
		} else {
			((TextView) rootView.findViewById(R.id.lblDateTime)).setText(DateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.SHORT).format(mBooking.getTimeStamp().getTime()));
		}

		// Counts the visible payment buttons so the layout's weight sum matches them. For example,
		// cash, card and accounts all present gives 3, and each button gets a third of the row.
		int numPaymentMethods = 0;
		if (TaxiProApp.getSession().PROFILE.canPayCash()) {
			++numPaymentMethods;
			rootView.findViewById(R.id.btnCash).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.btnCash).setVisibility(View.GONE);
		}
		if (TaxiProApp.getSession().PROFILE.canPayCreditCard()) {
			++numPaymentMethods;
			rootView.findViewById(R.id.btnCreditCard).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.btnCreditCard).setVisibility(View.GONE);
		}
		((ToggleButton)rootView.findViewById(R.id.btnCash)).setChecked(false);
		((ToggleButton)rootView.findViewById(R.id.btnCreditCard)).setChecked(false);
		((ToggleButton)rootView.findViewById(R.id.btnAccount)).setChecked(false);
		// The Account payment type is shown on the credit-card toggle, and InvoicedAccount on the
		// account toggle. Cash and any other value select the cash toggle.
		switch (mBooking.getPayment()) {
		case Account:
			((ToggleButton)rootView.findViewById(R.id.btnCreditCard)).setChecked(true);
			break;
		case InvoicedAccount:
			((ToggleButton)rootView.findViewById(R.id.btnAccount)).setChecked(true);
			break;
		default:
			((ToggleButton)rootView.findViewById(R.id.btnCash)).setChecked(true);
			break;
		}

		// The account button and spinner are set up only when the session has at least one
		// account.
		mAccounts = TaxiProApp.getSession().getAccounts();
		if (mAccounts.size() > 0) {
			ArrayList<String> accountNames = new ArrayList<String>(mAccounts.size() + 1);
			for (int i = 0; i < mAccounts.size(); ++i) {
				accountNames.add(mAccounts.get(i).getAccountName());
			}
			mAccountAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, accountNames);
			mAccountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mAccountSelectionSpinner.setAdapter(mAccountAdapter);
			// Picking an account writes its ids onto the booking and drops the cached offer. It
			// does not start a new search.
			mAccountSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					setAccountIdForBooking(mBooking, position);
					mOffer = null;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			mAccountsBtn.setVisibility(View.VISIBLE);
			++numPaymentMethods;
		}
		((LinearLayout) rootView.findViewById(R.id.llPaymentMethods)).setWeightSum(numPaymentMethods);

		((TextView)rootView.findViewById(R.id.lblPassengers)).setText(String.valueOf(mBooking.getPassengers()));

		String requirements = "";
		String requirementsSep = "";
		// Picks the description of the first passenger entry whose number is at least the
		// booking's count. With entries for 4, 6 and 8 and a booking of 5, the entry for 6 is
		// used.
		if (TaxiProApp.getConfig().NUMBER_OF_PASSENGERS != null && TaxiProApp.getConfig().NUMBER_OF_PASSENGERS.size() > 0) {
			for (int i = 0; i < TaxiProApp.getConfig().NUMBER_OF_PASSENGERS.size(); ++i) {
				if (TaxiProApp.getConfig().NUMBER_OF_PASSENGERS.get(i).getNumber() >= mBooking.getPassengers()) {
					requirements = TaxiProApp.getConfig().NUMBER_OF_PASSENGERS.get(i).getDescription();
					requirementsSep = " | ";
					break;
				}
			}
		}
		// Every vehicle type whose server type matches the booking's type, ignoring case, is
		// appended after the separator.
		if (TaxiProApp.getConfig().VEHICLE_TYPES != null && TaxiProApp.getConfig().VEHICLE_TYPES.size() > 0) {
			for (Config.VehicleType vt : mVehicleTypes) {
				if (vt.getServerType().equalsIgnoreCase(mBooking.getVehicleType())) {
					requirements = requirements + requirementsSep + vt.getDescription();
				}
			}
			requirementsSep = " | ";  // Add a separator if this wasn't done earlier.
		}

		// Wheelchair access is appended last, using the separator set above.
		if (mBooking.hasWheelchairAccess()) {
			requirements = requirements + requirementsSep + getString(R.string.wheelchair_access_required);
		}

		((TextView)rootView.findViewById(R.id.lblRequirementsDescription)).setText(requirements);

		// Promotion state must be settled before searching, because searchOffers reads mShowPromo
		// to decide whether to attach the promotion.
		showPromotionViews();

		searchOffers();
	}

	/**
	 * A promotion is shown only when PromotionsTool.PROMO exists and is enabled for the booking's
	 * payment type. Account maps to the card flag, InvoicedAccount to the account flag, and Cash
	 * to the cash flag.
	 */
	private void showPromotionViews() {
		mShowPromo = false;

		if (PromotionsTool.PROMO != null) {
			switch (mBooking.getPayment()) {
				case Account:
					if (PromotionsTool.PROMO.isForCreditCardBookings()) {
						mShowPromo = true;
					}
					break;
				case InvoicedAccount:
					if (PromotionsTool.PROMO.isForAccountBookings()) {
						mShowPromo = true;
					}
					break;
				case Cash:
					if (PromotionsTool.PROMO.isForCashBookings()) {
						mShowPromo = true;
					}
					break;
			}

			if (mShowPromo) {
				mPromoSeparator.setVisibility(View.VISIBLE);
				mPromoTitle.setVisibility(View.VISIBLE);
				mPromoDescription.setVisibility(View.VISIBLE);
				mPromoDescription.setText(PromotionsTool.PROMO.getDescription());
			}
		}

		// Covers both the no-promotion case and a promotion that does not fit the payment type.
		if (!mShowPromo) {
			mPromoTitle.setVisibility(View.GONE);
			mPromoSeparator.setVisibility(View.GONE);
			mPromoDescription.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts an asynchronous best-offer search for the current booking. It swaps the quote text
	 * for the progress bar until quoteResponse restores them.
	 */
	private void searchOffers() {
		if (mBooking != null) { // No point sending if we don't have some necessary info.
			// Clearing the offer first means a booking placed before the reply arrives will search
			// again instead of using a stale offer.
			mOffer = null;
			mQuoteProgressBar.setVisibility(View.VISIBLE);
			mQuoteDiscount.setVisibility(View.GONE);
			mQuote.setVisibility(View.GONE);
			SearchBestOfferRequest searchRequest = new SearchBestOfferRequest();
			searchRequest.setBooking(mBooking);

			// The promotion is sent only when it is applicable to this payment type, matching the
			// discount shown locally.
			if (mShowPromo && PromotionsTool.PROMO != null) {
				ArrayList<PromotionDetail> promos = new ArrayList<PromotionDetail>();
				promos.add(PromotionsTool.PROMO);
				searchRequest.setPromotionsDetails(promos);
			}

			TaxiProApp.getCommunicator().makeRequest(searchRequest, quoteResponse);
		}
	}

	private TaxiPro getTaxiProActivity() {
		return (TaxiPro) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlPassengers:
			PassengerPickerFragment passengerPicker = new PassengerPickerFragment();
			passengerPicker.setNumPassengers(mBooking.getPassengers());
			passengerPicker.show(getFragmentManager(), "PASSENGERPICKER");
			// The listener is attached after show(). The picker calls back
			// onNumberOfPassengersSet, which updates the booking and searches again.
			passengerPicker.setOnNumberOfPassengersSelectedListener(this);
			break;
		case R.id.rlPickup:
			selectPickup();
			break;
		case R.id.rlDropOff:
		case R.id.rlFareQuote:
			selectDestination();
			break;
		case R.id.rlTime:
			DateTimePickerFragment picker = new DateTimePickerFragment();
			picker.setSelectedDate(mBooking.getTimeStamp());
			picker.show(getFragmentManager(), "TIMEPICKER");
			picker.setOnDateSelectedListener(this);
			break;
		case R.id.btnCash:
			btnCash_Click();
			break;
		case R.id.btnCreditCard:
			btnCreditCard_Click();
			break;
		case R.id.btnAccount:
			btnAccount_Click();
			break;
		case R.id.rlRequirements:
			getTaxiProActivity().showBookingRequirements();
			break;
		case R.id.btnPlaceBooking:
			btnPlaceBooking_Click("");
			break;
		}
	}

	private void selectPickup() {
		getTaxiProActivity().showPickupQuickPickView(true);
	}

	/**
	 * Selects invoiced-account payment with the spinner's current account, then refreshes the
	 * fare-quote visibility and the quote.
	 */
	private void btnAccount_Click() {
		mCashBtn.setChecked(false);
		mCreditCardBtn.setChecked(false);
		mAccountsBtn.setChecked(true);
		mAccountSelectionLayout.setVisibility(View.VISIBLE);

		mBooking.setPayment(Booking.PaymentType.InvoicedAccount);
		// Uses the spinner's current position, so it assumes the account list is non-empty, which
		// is true whenever this button is visible.
		setAccountIdForBooking(mBooking, mAccountSelectionSpinner.getSelectedItemPosition());
		showFareQuote();
		searchOffers();
	}

	/**
	 * Drops the offer and opens the card view. The place-booking button is left disabled, and
	 * onResume enables it again.
	 */
	private void goToAddCreditCard() {
		Toast.makeText(getActivity(), R.string.no_credit_card_attached, Toast.LENGTH_LONG).show();
		mOffer = null;
		getTaxiProActivity().showCcView(true);
	}

	/**
	 * Selects card payment and clears any account id. It then needs a card id on the booking
	 * before searching.
	 */
	private void btnCreditCard_Click() {
		mCashBtn.setChecked(false);
		mCreditCardBtn.setChecked(true);
		mAccountsBtn.setChecked(false);
		mAccountSelectionLayout.setVisibility(View.GONE);
		mBooking.setAccountId("");

		mBooking.setPayment(Booking.PaymentType.Account);
		showFareQuote();
		CreditCardHelper cc_help = getTaxiProActivity().getCreditCardHelper();
		// A card already known to the helper is used at once.
		if (cc_help.getCreditCardId() != 0) {
			mBooking.setCreditCardId(cc_help.getCreditCardId());
			searchOffers();
		} else {
			mOffer = null;
			// If the helper has already checked and found no card, the user is sent to add one.
			// Otherwise a default-card lookup runs behind a progress dialog and continues in
			// mAfterCcCheck.
			if (cc_help.isChecked()) {
				goToAddCreditCard();
			} else {
				TaxiPro.showProgressDialog(false);
				cc_help.doDefaultCreditCardRequest(mAfterCcCheck);
			}
		}

	}

	private void btnCash_Click() {
		mCashBtn.setChecked(true);
		mCreditCardBtn.setChecked(false);
		mAccountsBtn.setChecked(false);
		mAccountSelectionLayout.setVisibility(View.GONE);
		mBooking.setAccountId("");
		// Cash clears both the account id and the card id so neither is sent with the search.
		mBooking.setCreditCardId(0);

		mBooking.setPayment(Booking.PaymentType.Cash);
		showFareQuote();
		searchOffers();
	}

	/**
	 * Places the booking. The cv2 is empty on the first pass, and the authorisation dialogue's
	 * callback supplies it on the second. Every path that stops for user input or shows an error
	 * re-enables the button, except those that open another view.
	 */
	private void btnPlaceBooking_Click(String cv2) {
		// Disabled first so repeated taps cannot start several bookings while checks and requests
		// run.
		mPlaceBookingBtn.setEnabled(false);

		// Without a drop-off, canProceedWithoutDropoff may refuse and show an alert. In that case
		// nothing below runs.
		if (mBooking.getDropoff() != null || canProceedWithoutDropoff()) {
			switch (mBooking.getPayment()) {
			case Account:
				if (mBooking.getCreditCardId() == 0) { //We haven't selected a credit card for this fare.
					CreditCardHelper cc_help = getTaxiProActivity().getCreditCardHelper();
					if (cc_help.getCreditCardId() == 0) { // We don't have a valid credit card on file for this user
						goToAddCreditCard();
						return;
					} else {
						mBooking.setCreditCardId(cc_help.getCreditCardId());
						// The offer was searched without this card, so it is dropped and a fresh
						// search runs at confirmation.
						mOffer = null;
					}
				}
				// With no cv2, verifyBooking opens the authorisation dialogue and returns false,
				// ending this pass. With a cv2 it returns true and placement continues.
				if (!verifyBooking(cv2 != null && !cv2.equals(""))) return;
				break;
			case InvoicedAccount:
				// An invoiced booking needs either an account id (purse account) or a booking
				// account id (other accounts), as set by setAccountIdForBooking.
				if ((mBooking.getAccountId() == null || mBooking.getAccountId().equals("")) &&
						(mBooking.getBookingAccountId() == null || mBooking.getBookingAccountId().equals(""))) {
					Toast.makeText(getActivity(), R.string.warning_select_account, Toast.LENGTH_SHORT).show();
					mPlaceBookingBtn.setEnabled(true);
					return;
				}
				break;
			}

			// A missing login sends the user to registration instead of booking.
			if (TaxiProApp.getSession().LOGIN == null) {
				getTaxiProActivity().showRegisterView(false);
				Toast.makeText(getActivity(), R.string.warning_booking_login, Toast.LENGTH_LONG).show();
				mPlaceBookingBtn.setEnabled(true);
			} else if (mOffer == null) {
				searchAndMakeBooking(cv2);
			} else {
				TaxiPro.showProgressDialog(false);
				makeBooking(mOffer, cv2);
			}
		}
	}

	/**
	 * A non-zero promotion id with a non-empty reason means the server did not apply the
	 * promotion, and the reason is appended to the message.
	 */
	private void handlePromotionResponse(PromotionDetail promotionDetail) {
		if (promotionDetail.getPromotionId() != 0 && !promotionDetail.getReason().equals("")) {
			String error = getString(R.string.promotions_not_applied);
			error += promotionDetail.getReason();
			Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only card payments whose profile forces a destination are refused. It then shows an alert,
	 * re-enables the button and returns false.
	 */
	private boolean canProceedWithoutDropoff() {
		boolean canProceed = false;

		if (mBooking.getPayment() == Booking.PaymentType.Account && TaxiProApp.getSession().PROFILE.getForceDestinationForCreditCard()) {
			TaxiPro.showAlert(getResources().getString(
					R.string.force_destination_fmt
					, getResources().getString(R.string.app_name)));
			mPlaceBookingBtn.setEnabled(true);
		} else {
			canProceed = true;
		}

		return canProceed;
	}

	/**
	 * 3-D Secure counts as required when any of the three fields is non-empty.
	 */
	private boolean is3dSecureRequired(SagePay3DAuth three_d) {
		return (three_d.getAcsUrl() != null && !three_d.getAcsUrl().equals(""))
				|| (three_d.getPaReq() != null && !three_d.getPaReq().equals(""))
				|| (three_d.getThreeDSecurePostPage() != null && !three_d.getThreeDSecurePostPage().equals(""));
	}

	/**
	 * The data is usable only when all three fields are non-empty. For example, an ACS URL and
	 * PaReq with an empty post page count as required but invalid, and an error is shown.
	 */
	private boolean is3dSecureInfoValid(SagePay3DAuth three_d) {
		return (three_d.getAcsUrl() != null && !three_d.getAcsUrl().equals(""))
				&& (three_d.getPaReq() != null && !three_d.getPaReq().equals(""))
				&& (three_d.getThreeDSecurePostPage() != null && !three_d.getThreeDSecurePostPage().equals(""));
	}

	/**
	 * Confirms an offer with the profile's name and phone. On success it caches the returned offer
	 * and goes to 3-D Secure or booking completion.
	 */
	private void makeBooking(final BookingOffer bookingOffer, String cv2) {
		final ConfirmOfferRequest confirm = new ConfirmOfferRequest();
		confirm.setFullName(TaxiProApp.getSession().PROFILE.getFullName());
		confirm.setPhone(TaxiProApp.getSession().PROFILE.getPhone());
		// A card id is sent only for card payments; other payment types send null.
		confirm.setCreditCardId(mBooking.getPayment() == Booking.PaymentType.Account ? Integer.valueOf(mBooking.getCreditCardId()) : null);
		confirm.setCv2(cv2);
		// Card payments send the offer's pre-authorisation price; other payments send the plain
		// price as a string.
		confirm.setPreAuthPrice(mBooking.getPayment() == Booking.PaymentType.Account ? bookingOffer.getPreAuthPrice() : String
				.valueOf(bookingOffer.getPrice()));
		confirm.setOfferId(bookingOffer.getOfferId());
		if (mShowPromo && PromotionsTool.PROMO != null) {
			ArrayList<PromotionDetail> promo_list = new ArrayList<PromotionDetail>();
			promo_list.add(PromotionsTool.PROMO);
			confirm.setPromotionsDetails(promo_list);
		}

		TaxiProApp.getCommunicator().makeRequest(confirm, new Action<BaseResponse>() {

			@Override
			public void run(BaseResponse value) {
				if (value != null && value.isSuccess()) {
					ConfirmOfferResponse response = (ConfirmOfferResponse)value;
					BookingOffer offer = response.getResult().getOffer().getOffer();
					mOffer = offer;

					List<PromotionDetail> promotions = response.getResult().getOffer().getPromotions();
					if (!promotions.isEmpty()) {
						PromotionDetail promotion = promotions.get(0);
						handlePromotionResponse(promotion);
						// The promotion's booking id is recorded only when the promotion was
						// accepted, meaning it has a non-zero id and an empty reason.
						if (PromotionsTool.PROMO != null && promotion.getPromotionId() != 0 && promotion.getReason().equals("")) {
							PromotionsTool.setPromoBookingId(PlaceBookingFragment.this.getActivity(),offer.getBookingId());
						}
					}

					TaxiPro.dismissProgressDialog();
					mPlaceBookingBtn.setEnabled(true);

					// Any single 3-D Secure field marks the offer as needing authentication before
					// completion, and all three must be present to open that view.
					if (offer.getSagePay3DAuth() != null
							&& is3dSecureRequired(offer.getSagePay3DAuth())) {
						if (is3dSecureInfoValid(offer.getSagePay3DAuth())) {
							getTaxiProActivity().showThreeDSecureView(offer);
						} else {
							Toast.makeText(getActivity(), R.string.error_booking_error, Toast.LENGTH_LONG).show();
						}
					} else {
						getTaxiProActivity().showBookingComplete(offer);
					}
				} else {
					// Each failure branch closes the dialog and re-enables the button. The
					// server's first message detail is preferred over the generic error.
					if (value != null
							&& value.getResult().getInfo().getMessages() != null 
							&& !value.getResult().getInfo().getMessages().isEmpty()
							&& value.getResult().getInfo().getMessages().get(0).getDetails() != null
							&& !value.getResult().getInfo().getMessages().get(0).getDetails().equals("")) {
						TaxiPro.dismissProgressDialog();
						mPlaceBookingBtn.setEnabled(true);

						Toast.makeText(getActivity(), value.getResult().getInfo().getMessages().get(0).getDetails(),
								Toast.LENGTH_LONG).show();
					} else {
						TaxiPro.dismissProgressDialog();
						mPlaceBookingBtn.setEnabled(true);
						Toast.makeText(getActivity(), R.string.error_booking_error, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Used when no cached offer exists. It searches behind a progress dialog and confirms the
	 * result straight away, without updating the quote labels or mOffer.
	 */
	private void searchAndMakeBooking(final String cv2) {
		TaxiPro.showProgressDialog(false);
		SearchBestOfferRequest search = new SearchBestOfferRequest();
		search.setBooking(mBooking);
		if (mShowPromo && PromotionsTool.PROMO != null) {
			ArrayList<PromotionDetail> promos = new ArrayList<PromotionDetail>();
			promos.add(PromotionsTool.PROMO);
			search.setPromotionsDetails(promos);
		}

		TaxiProApp.getCommunicator().makeRequest(search, new Action<BaseResponse>() {

			@Override
			public void run(BaseResponse value) {
				if (value != null && value.isSuccess()) {
					SearchBestOfferResponse response = (SearchBestOfferResponse)value;
					BookingOffer offer = response.getResult().getBestOffer().getOffer();

					List<PromotionDetail> promotions = response.getResult().getBestOffer().getPromotions();
					if (!promotions.isEmpty()) {
						PromotionDetail promotion = promotions.get(0);
						handlePromotionResponse(promotion);
					}

					// The progress dialog stays open into makeBooking, which closes it when the
					// confirmation reply arrives.
					if (offer.isAvailable() && offer.getOfferId() != 0) {
						makeBooking(offer, cv2);
					} else {
						TaxiPro.dismissProgressDialog();
						mPlaceBookingBtn.setEnabled(true);
						if (offer.getFailureReason() != null && !offer.getFailureReason().equals("")) {
							Toast.makeText(getActivity(), offer.getFailureReason(), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), R.string.no_offers, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// These failure branches close the dialog but do not re-enable the
					// place-booking button.
					if (value != null
							&& value.getResult().getInfo().getMessages() != null 
							&& !value.getResult().getInfo().getMessages().isEmpty()
							&& value.getResult().getInfo().getMessages().get(0).getDetails() != null
							&& !value.getResult().getInfo().getMessages().get(0).getDetails().equals("")) {
						TaxiPro.dismissProgressDialog();
						Toast.makeText(getActivity(), value.getResult().getInfo().getMessages().get(0).getDetails(), Toast.LENGTH_LONG)
								.show();
					} else {
						TaxiPro.dismissProgressDialog();
						Toast.makeText(getActivity(), R.string.error_booking_error, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	@Override
	public void onDateSelected(Calendar date) {
		// The chosen time is written to the booking before the labels update, so the new search
		// uses it.
		mBooking.setTimeStamp(date);
		if (mShowTaxiEta) {
			// The ETA label stays visible only for a time already in the past, which is treated as
			// ASAP.
			mEtaLabel.setVisibility(date.before(Calendar.getInstance()) ? View.VISIBLE:View.INVISIBLE);
		}
		if(Calendar.getInstance().after(date)){
			mDateTimeLbl.setText(R.string.asap);
		} else {
			mDateTimeLbl.setText(DateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.SHORT).format(date.getTime()));
		}
		searchOffers();
	}

	/**
	 * Without a drop-off, the quote area shows the fare-quote prompt; with one, it shows two
	 * dashes for no price.
	 */
	private void doNoFairQuote(){
		if (mBooking.getDropoff() == null) {
			mQuote.setText(R.string.fare_quote);
		} else {
			mQuote.setText(R.string.two_dashes);
		}
	}

	private void showEta(int eta){
		if (mShowTaxiEta) {
			// The ETA shows only for ASAP bookings of up to four passengers with an ETA of 3 to 59
			// minutes. For example, 5 passengers or an ETA of 60 hides it.
			if (mBooking.getPassengers()<= 4 && (eta <= 59 && eta >= 3) && Calendar.getInstance().after(mBooking.getTimeStamp())) {
				mEtaLabel.setText(String.format(getString(R.string.pickup_time_estimate),eta));
				mEtaLabel.setVisibility(View.VISIBLE);
			} else {
				mEtaLabel.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Turns the offer's ETA from seconds to whole minutes, for example 420 seconds to 7, and
	 * passes that through Extensions.getEtaCorrection.
	 */
	private void updateEta(int eta_in_seconds) {
		int eta = Extensions.getEtaCorrection(eta_in_seconds / 60, Calendar.getInstance());
		if (eta >= 3){
			showEta(eta);
		} else {
			// Below 3 minutes, it falls back to a cached map-marker ETA still inside its
			// one-minute window. If there is none, it hides the label and fetches a new one.
			if (mMapMarkersExipary.after(Calendar.getInstance()) && mMapMarkersEta >= 3) {
				showEta(mMapMarkersEta);
			} else {
				showEta(0);
				getMapMarkersEta();
			}
		}
	}

	/**
	 * Asks for taxi markers around the pickup and uses the first marker's average ETA.
	 */
	private void getMapMarkersEta() {
		if (isAdded()) {
			MapMarkersRequest request = new MapMarkersRequest();
			request.setLatitude(mBooking.getPickup().getLatitude());
			request.setLongitude(mBooking.getPickup().getLongitude());
			request.setVersion(TaxiProApp.getAppVersionName());
			ArrayList<String> types = new ArrayList<String>();
			types.add(PointOfInterest.TAXI);
			request.setTypes(types);

			TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {

				@Override
				public void run(BaseResponse value) {
					// Ignores the reply if the fragment has been detached or no markers came back.
					if (isAdded() && value != null && value.isSuccess() && ((MapMarkersResponse)value).getResult().getMapMarkers() != null
							&& ((MapMarkersResponse)value).getResult().getMapMarkers().size() > 0) {
						int eta = ((MapMarkersResponse)value).getResult().getMapMarkers().get(0).getAverageEta();
						// The result is corrected the same way as offer ETAs and cached for one
						// minute from now.
						mMapMarkersEta = Extensions.getEtaCorrection(eta / 60, Calendar.getInstance());
						mMapMarkersExipary = Calendar.getInstance();
						mMapMarkersExipary.add(Calendar.MINUTE, 1);
						showEta(mMapMarkersEta);
					}
				}
			});
		}
	}

	/**
	 * Starts card authorisation. The dialogue's callbacks re-enter btnPlaceBooking_Click, with a
	 * CV2 when one is entered.
	 */
	private boolean verifyCcBooking() {
		// Safety check in case no credit card has been set on the booking.
		if (mBooking.getCreditCardId() != 0){
			TaxiPro.showAuthorisationDialogue(authorisationSuccess, authorisationFail, new Action<String>() {
				@Override
				public void run(String cv2) {
					btnPlaceBooking_Click(cv2);
				}
			});
		} else {
			goToAddCreditCard();
		}
		// Returns false on every path, so the calling pass of btnPlaceBooking_Click stops here and
		// placement continues only through a callback.
		return false;
	}

	/**
	 * With a CV2 the booking is treated as verified; otherwise card authorisation starts.
	 */
	private boolean verifyBooking(boolean hasCv2) {
		return hasCv2 ? true : verifyCcBooking();
	}

	@Override
	public void onNumberOfPassengersSet(int noPassengers) {
		// Updates the booking and its label, then requests a new quote for the new passenger
		// count.
		mBooking.setPassengers(noPassengers);
		((TextView)getView().findViewById(R.id.lblPassengers)).setText(String.valueOf(noPassengers));
		searchOffers();
	}

	/**
	 * Both pickers open centred on the pickup coordinates, so the booking must already have a
	 * pickup.
	 */
	private void selectDestination() {
		switch (mDestinationMode) {
		case STANDARD_DESTINATION_MODE:
			getTaxiProActivity().showSimpleDropoff(mBooking.getPickup().getLatitude(), mBooking.getPickup().getLongitude());
			break;
		case PREMIUM_DESTINATION_MODE:
			getTaxiProActivity().showDropoffQuickPickView(mBooking.getPickup().getLatitude(), mBooking.getPickup().getLongitude());
			break;
		}
	}

	/**
	 * Purse accounts go in the account id with no booking account id; other accounts use the
	 * booking account id with an empty account id. btnPlaceBooking_Click accepts either.
	 */
	private void setAccountIdForBooking(Booking booking, int position) {
		Account account = mAccounts.get(position);
		if (account.isPurseAccount()){
			booking.setAccountId(account.getAccountId());
			booking.setBookingAccountId(null);
		} else {
			booking.setAccountId("");
			booking.setBookingAccountId(account.getBookingAccountId());
		}
	}

	/**
	 * Back navigation discards the activity's current booking instead of just closing the overlay.
	 */
	@Override
	public void goBack() {
		getTaxiProActivity().resetBooking();
	}

	private void showFareQuote(){
		boolean show = true;
		// Only PICKUP_DROP_OFF_BOOKING_TYPE starts visible; the other two display types always
		// hide the fare quote.
		switch(mBookingDisplayType){
		case PICKUP_DROP_OFF_BOOKING_TYPE:
			show = true;
			break;
		case PICKUP_ONLY_BOOKING_TYPE:
			show = false;
			break;
		case NO_FAREQUOTE_BOOKING_TYPE:
			show = false;
			break;
		}
		// Payment flags can only hide the quote. For example, with a drop-off, the cash toggle
		// checked and SHOW_COST_FOR_CASH_JOBS false, it is hidden.
		if (mBooking.getDropoff() != null && mBookingDisplayType == BookingDisplayType.PICKUP_DROP_OFF_BOOKING_TYPE) {
			if (mAccountsBtn.isChecked()) {
				if (!mShowFareQuoteForAccounts) {
					show = false;
				}
			}
			if (mCashBtn.isChecked()) {
				if (!mShowFareQuoteForCash) {
					show = false;
				}
			}
			if (mCreditCardBtn.isChecked()) {
				if (!mShowFareQuoteForCc) {
					show = false;
				}
			}
		}
		mFareQuoteView.setVisibility(show?View.VISIBLE:View.GONE);
	}
}
