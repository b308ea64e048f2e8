/*
 * Collects a new user's name, email, password, optional promo code and phone number, checks them
 * locally, and rewrites the phone number so it starts with the selected country code's digits.
 * Depending on config, it then sends either a phone validation request or a registration request.
 * When the parent already holds a LoginInfo, onResume refills the form and shows the enter-code
 * snackbar, and the submit button becomes a toggle that collapses it. Otherwise the area code is
 * guessed from the SIM or the last known country. mLoginInfo, mCode and mTelNo are filled by
 * btnSubmit_Click and read by the request builders and callbacks, and the parent gets the new
 * LoginInfo only after a successful response.
 */
package com.ralvirex.premium.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ralvirex.premium.MARTIN;
import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.Validation;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.requests.RegisterRequest;
import com.ralvirex.premium.taxipro.model.requests.ValidatePhoneNumberRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.RegisterResponse;
import com.ralvirex.premium.taxipro.model.respsonses.ValidatePhoneNumberResponse;
import com.ralvirex.premium.util.LoginInfo;
import com.ralvirex.premium.view.RegionCodeAdapter;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.regex.Pattern;

public class RegisterFragmentInlayDetails extends RegisterInlayFragment implements OnEditorActionListener {
	
	private View mRootView;
	private LoginInfo mLoginInfo;
	private Spinner mAreaCode;
	private AutoCompleteTextView mPhoneNo;
	private TextView mPromo;
	private View mSnackbar;
	private Button mSubmit;
	
	/**
	 * Verification code: null until generateCode runs or a stored LoginInfo's code is reused in
	 * btnSubmit_Click.
	 */
	private String mCode = null;
	/**
	 * Phone text as typed, rewritten by btnSubmit_Click to begin with the country code digits (no
	 * '+') before it is sent or stored.
	 */
	private String mTelNo = "";
	/**
	 * True while the enter-code snackbar is open; it makes submit collapse the snackbar instead of
	 * validating the form, and is cleared only when the collapse animation ends.
	 */
	private boolean mEnableEnterCode = false;
	private boolean mEnableEmail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_register_details_inlay, container, false);
		
		// With promotions off the promo field is hidden, so the password field gets the Send
		// action and this listener, letting the keyboard submit the form.
		boolean promosEnabled = TaxiProApp.getConfig().PROMOTIONS_ENABLED;
		
		TextView txtPassword = (TextView)mRootView.findViewById(R.id.txtRegisterPassword);
		if (!promosEnabled) {
			txtPassword.setImeOptions(EditorInfo.IME_ACTION_SEND);
			txtPassword.setOnEditorActionListener(this);
		}
		
		mAreaCode = (Spinner)mRootView.findViewById(R.id.ddlRegisterAreaCode);
		RegionCodeAdapter adapter = new RegionCodeAdapter (getActivity(), R.layout.spinner_register_code);
		adapter.setDropDownViewResource(R.layout.spinner_register_code_dropdown);
		mAreaCode.setAdapter(adapter);
		// Position 0 is rejected by btnSubmit_Click as an invalid phone number, so the user or the
		// lookup below must choose another entry.
		mAreaCode.setSelection(0);
		
		mPhoneNo = (AutoCompleteTextView)mRootView.findViewById(R.id.txtRegisterTelephone);
		
		AutoCompleteTextView txtEmail = (AutoCompleteTextView)mRootView.findViewById(R.id.txtRegisterEmail);
		txtEmail.setAdapter(getParentInstance().getUserEmails());
		
		mRootView.findViewById(R.id.btnRegisterLogin).setOnClickListener(this);

		mSubmit = (Button) mRootView.findViewById(R.id.btnRegisterSubmit);
		mSubmit.setOnClickListener(this);

		mPromo = (TextView)mRootView.findViewById(R.id.txtRegisterPromo);
		mPromo.setOnEditorActionListener(this);
		mPromo.setVisibility(promosEnabled ? View.VISIBLE : View.GONE);

		mSnackbar = mRootView.findViewById(R.id.rlRegisterSnackbar);

		return mRootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Re-read on every resume; if present, the form is refilled and the enter-code state is
		// shown, otherwise the area code is looked up.
		mLoginInfo = getParentInstance().getLoginInfo();
		if (mLoginInfo != null) {
			((TextView)mRootView.findViewById(R.id.txtRegisterFirstName)).setText(mLoginInfo.getFirstName());
			((TextView)mRootView.findViewById(R.id.txtRegisterLastName)).setText(mLoginInfo.getLastName());
			((TextView)mRootView.findViewById(R.id.txtRegisterEmail)).setText(mLoginInfo.getEmail());
			mPromo.setText(mLoginInfo.getPromo());
			((TextView)mRootView.findViewById(R.id.txtRegisterPassword)).setText(mLoginInfo.getPassword());
			
			// The saved spinner position is restored before the selected item is read, so the
			// prefix length on the next lines matches the stored number.
			mAreaCode.setSelection(mLoginInfo.getCountryCodePos());
			String area_code = mAreaCode.getSelectedItem().toString().replace("+", "");
			// The stored phone begins with the country code digits, so dropping that many
			// characters leaves the local part: "+44" gives "44", and "441234567890" becomes
			// "1234567890".
			mPhoneNo.setText(mLoginInfo.getPhone().substring(area_code.length()));
			
			showEnterCode();
		} else {
			lookupPhoneNumer();
		}
	}
	
	/**
	 * Selects the area code whose ISO entry matches the SIM country and offers the device line
	 * number, with the country code removed, as the phone field's only suggestion. With no SIM
	 * country, no match or no line number, it falls back to setSelectedItem.
	 */
	private void lookupPhoneNumer() {
		TelephonyManager tmgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tmgr.getSimCountryIso();
		if (iso != null) {
			String[] codes = getResources().getStringArray(R.array.telephone_area_iso);
			for (int i = 0; i < codes.length; i++) {
				if (codes[i].equalsIgnoreCase(iso)) {
					// The index into telephone_area_iso is used as the spinner position and as the
					// index into telephone_codes, so these arrays and the spinner must share one
					// order.
					mAreaCode.setSelection(i);
					String suggestion = tmgr.getLine1Number();
					if (suggestion != null) {
						String country_code = getResources().getStringArray(R.array.telephone_codes)[i];
						// Pattern.quote makes the code match literally, so a '+' is not read as a
						// regex quantifier; every occurrence is removed, not only a leading one.
						suggestion = suggestion.replaceAll(Pattern.quote(country_code), "");
						String[] as_list = { suggestion };
						mPhoneNo.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item_auto_suggest, as_list));
						return;
					}
				}
			}
		}
		setSelectedItem(mAreaCode);
	}
	
	/**
	 * Re-enables the spinner and selects the last known country, or position 0 when no ISO entry
	 * matches.
	 */
	private void setAutoAreaCode(final Spinner ddlAreaCode) {
		if (ddlAreaCode != null) {
			ddlAreaCode.setEnabled(true);
			ddlAreaCode.setSelection(getPhoneCodeByAreaCode(NewFormatAddress.getLastKnownCountry()));
		}
	}

	/**
	 * Disables the spinner while it polls through TaxiPro.safeAction for a last known country, and
	 * applies it once it appears or 3000 ms have passed.
	 */
	private void setSelectedItem(final Spinner ddlAreaCode) {
		ddlAreaCode.setEnabled(false);
		final long start = System.currentTimeMillis();
		Runnable loop = new Runnable() {
			@Override
			public void run() {
				// Stops polling once the fragment is detached, since getResources and the spinner
				// must not be used after that.
				if (isAdded()) {
					if (!NewFormatAddress.getLastKnownCountry().equals("")) {
						setAutoAreaCode(ddlAreaCode);
					} else {
						// After three seconds an empty country is applied anyway, which maps to
						// position 0 and so leaves the user to pick.
						if (System.currentTimeMillis() - start > 3000) {
							setAutoAreaCode(ddlAreaCode);
						} else {
							TaxiPro.safeAction(this, 100);
						}
					}
				}
			}
		};
		TaxiPro.safeAction(loop);
	}

	/**
	 * Case-insensitive match against the ISO array; 0 when nothing matches.
	 */
	private int getPhoneCodeByAreaCode(String region) {
		String[] codes = getResources().getStringArray(R.array.telephone_area_iso);
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].compareToIgnoreCase(region) == 0)
				return i;
		}
		return 0;
	}
	
	private boolean enableEmailValidation() {
		int pos = mAreaCode.getSelectedItemPosition();
		// Per-country flag at the same spinner position; Boolean.parseBoolean yields true only for
		// "true" in any case, else false.
		String enable_email = getResources().getStringArray(R.array.telephone_enable_email)[pos];

		boolean ret = Boolean.parseBoolean(enable_email);

		if (ret) {
			String selected_country = getResources().getStringArray(R.array.telephone_area_iso)[pos];

			if (NewFormatAddress.getLastKnownCountry().equalsIgnoreCase(selected_country)
					|| NewFormatAddress.getLastKnownCountry().equals("")) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Sends the normalised number and the code; the progress dialog shown here is dismissed in
	 * onValidationCodeSent.
	 */
	private void sendValidationRequest() {
		ValidatePhoneNumberRequest validation = new ValidatePhoneNumberRequest();
		validation.setPhoneNumber(mTelNo);
		validation.setValidationCode(mCode);
		TaxiPro.showProgressDialog(false);
		TaxiProApp.getCommunicator().makeRequest(validation, onValidationCodeSent);
	}
	
	/**
	 * Built wholly from mLoginInfo, so btnSubmit_Click must have replaced it with the current form
	 * values first.
	 */
	private void sendRegistrationRequest() {
		TaxiPro.showProgressDialog(false);
		
		RegisterRequest register = new RegisterRequest();

		register.setEmail(mLoginInfo.getEmail());
		register.setFullName(mLoginInfo.getFullName());
		register.setPhone(mLoginInfo.getPhone());
		register.setPassword(Extensions.getMD5String(mLoginInfo.getPassword()));
		register.setClearPassword(mLoginInfo.getPassword());
		register.setVersion(TaxiProApp.getAppVersionName());

		TaxiProApp.getCommunicator().makeRequest(register, onRegisterResult);	
	}
	
	/**
	 * On success it stores the LoginInfo in the parent, passes the login in the RegisterResponse
	 * to afterLogin, and proceeds. On failure it shows the first server message's details when
	 * present, else a generic server error.
	 */
	private Action<BaseResponse> onRegisterResult = new Action<BaseResponse>() {
		@Override
		public void run(BaseResponse value) {
			TaxiPro.dismissProgressDialog();
			if (value != null && value.isSuccess()) {
				getParentInstance().setLoginInfo(mLoginInfo);
				RegisterResponse regResponse = (RegisterResponse)value;
				TaxiProApp.afterLogin(regResponse.getResult().getLogin());
				getParentInstance().proceed();
			} else if (value != null) {
				if (value.getResult().getInfo().getMessages() != null
						&& value.getResult().getInfo().getMessages().get(0).getDetails() != null) {
					Toast.makeText(getActivity(), value.getResult().getInfo().getMessages().get(0).getDetails(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * nextInt(10000) gives 0 to 9999, and %04d pads it, so 42 becomes "0042".
	 */
	private void generateCode() {
		// four-digit verification code
		mCode = String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000));
	}
	
	/**
	 * A successful response still has to report the number as valid before the details are stored
	 * and the flow proceeds; other failures go to TaxiPro.handleServerError.
	 */
	private Action<BaseResponse> onValidationCodeSent = new Action<BaseResponse>() {
		@Override
		public void run(BaseResponse response) {
			TaxiPro.dismissProgressDialog();
			if (response != null && response.isSuccess()) {
				if (((ValidatePhoneNumberResponse)response).getResult().isValid()) {
					getParentInstance().setLoginInfo(mLoginInfo);
					getParentInstance().proceed();
				} else {
					Toast.makeText(getActivity(), R.string.error_invalid_phone_number, Toast.LENGTH_LONG).show();					
				}
			} else {
				TaxiPro.handleServerError(response);
			}
		}
	};
	
	/**
	 * Strips whitespace, parentheses, '+', '#' and '-' and then needs ten or more digits only:
	 * "+44 (0) 1234-567890" becomes "4401234567890", which passes.
	 */
	private boolean isValidPhoneNumber(String input){
		String regex = "\\d{10,}";		
		return  input.replaceAll("[\\s()+#-]","").matches(regex);		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegisterLogin:
			getParentInstance().goBack();
			break;
		case R.id.btnRegisterSubmit:
			btnSubmit_Click();
			break;
		// This button has a listener only while the enter-code snackbar is open; showEnterCode
		// sets it and hideEnterCode clears it.
		case R.id.btnRegisterHaveCode:
			getParentInstance().proceed();
			break;
		default:
			break;
		}
	}

	private void showEnterCode() {
		mRootView.findViewById(R.id.vRegisterDisableEdit).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.btnRegisterHaveCode).setOnClickListener(RegisterFragmentInlayDetails.this);
		mSubmit.setText(R.string.change_details);
		mEnableEnterCode = true;
		// Sets the full snackbar height at once, with no animation, unlike hideEnterCode.
		mSnackbar.getLayoutParams().height = (int) getResources().getDimension(R.dimen.snackbar_height);
	}

	/**
	 * Collapses the snackbar over 200 ms by scaling its height by (1 - interpolatedTime), so at
	 * 0.5 it is half height. The anticipate interpolator first goes below 0, so the height briefly
	 * grows past full before shrinking.
	 */
	private void hideEnterCode() {
		final float expanded_height = getResources().getDimension(R.dimen.snackbar_height);

		Animation collapseAnimation = new Animation() {
			@Override
			public boolean willChangeBounds() {
				return true;
			}

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				mSnackbar.getLayoutParams().height = (int) (expanded_height * (1 - interpolatedTime));
				mSnackbar.requestLayout();
			}
		};

		// Keeps the collapsed end state after the animation finishes.
		collapseAnimation.setFillAfter(true);
		collapseAnimation.setDuration(200);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			collapseAnimation.setInterpolator(getActivity(), android.R.interpolator.anticipate);
		}

		collapseAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mRootView.findViewById(R.id.vRegisterDisableEdit).setVisibility(View.GONE);
				mRootView.findViewById(R.id.btnRegisterHaveCode).setOnClickListener(null);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag is cleared only here, so a submit during the 200 ms animation calls
				// hideEnterCode again.
				mEnableEnterCode = false;
				mSubmit.setText(R.string.submit);
			}
		});

		mSnackbar.startAnimation(collapseAnimation);
	}

	/**
	 * Checks, in order, names, area code, phone, email and password; the first failure shows a
	 * toast and nothing is sent.
	 */
	private void btnSubmit_Click() {
		if (mEnableEnterCode) {
			hideEnterCode();
		} else {
			String password = ((TextView)mRootView.findViewById(R.id.txtRegisterPassword)).getText().toString();
			String email = ((TextView)mRootView.findViewById(R.id.txtRegisterEmail)).getText().toString();
			String first_name = ((TextView)mRootView.findViewById(R.id.txtRegisterFirstName)).getText().toString();
			String last_name = ((TextView)mRootView.findViewById( R.id.txtRegisterLastName)).getText().toString();
			String promo = "";
			mTelNo = mPhoneNo.getText().toString();
			
			// use promo if not empty.
			if (!mPromo.getText().toString().equals(""))
				promo = mPromo.getText().toString();
			
			// validate.
			if (first_name.length() != 0 && last_name.length() != 0) {
				if (mAreaCode.getSelectedItemPosition() == 0) {
					Toast.makeText(getActivity(), R.string.error_invalid_phone_number, Toast.LENGTH_LONG).show();
				} else if ((!isValidPhoneNumber(mTelNo) && mAreaCode.getSelectedItem().equals("+44")) || mTelNo.equals("")) {
					Toast.makeText(getActivity(), R.string.error_invalid_phone_number, Toast.LENGTH_LONG).show();
				} else if (!Validation.isValidEmailAddress(email)) {
					Toast.makeText(getActivity(), R.string.error_invalid_email, Toast.LENGTH_LONG).show();
				} else if (password.length() == 0) {
					Toast.makeText(getActivity(), R.string.error_invalid_password, Toast.LENGTH_LONG).show();
				} else {
					// The '+' is removed, then a leading '0' is replaced by the code digits,
					// otherwise the digits are prefixed unless already present. With "+44": "01234
					// 567890" becomes "441234 567890" (spaces kept), "441234567890" stays the
					// same, and "1234567890" becomes "441234567890".
					String startNo = mAreaCode.getSelectedItem().toString().replace("+", "");
					mTelNo=mTelNo.replace("+", "");
					if(mTelNo.charAt(0) == '0'){
						mTelNo = startNo + mTelNo.substring(1);
					}else if(!mTelNo.startsWith(startNo)){
						mTelNo = startNo + mTelNo;
					}
					mEnableEmail = enableEmailValidation();
					
					// The code is reused only when name, phone and email are unchanged, so the one
					// tied to those details stays valid; password and promo changes do not create
					// a new code.
					if ((mLoginInfo != null) && (first_name.equals(mLoginInfo.getFirstName()) && last_name.equals(mLoginInfo.getLastName()) &&
												 mTelNo.equals(mLoginInfo.getPhone()) && email.equals( mLoginInfo.getEmail()))) {
						mCode = mLoginInfo.getCode();
					} else {
						// generate code if one has not been generated for these details.
						generateCode();
					}
					mLoginInfo = new LoginInfo(first_name, last_name, mTelNo, email, password, mCode, promo, mEnableEmail, mAreaCode.getSelectedItemPosition());
					
					if (MARTIN.isShowRegistrationCode()){
						MARTIN.SHOW_REGISTRATION_CODE(mCode);
					}
									
					// With PIN verification on, the number is validated with the code; otherwise
					// the account is registered straight away.
					if (TaxiProApp.getConfig().USE_PIN_VERIFICATION_ON_REGISTRATION)
						sendValidationRequest();
					else
						sendRegistrationRequest();
				}
			} else {
				Toast.makeText(getActivity(), R.string.error_invalid_name, Toast.LENGTH_LONG).show();					
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Send action submits; returning false leaves the event unconsumed, so the
		// widget's default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			btnSubmit_Click();
		}
		return false;
	}
}
