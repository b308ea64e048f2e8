/*
 * Logs an existing user in from the registration flow, or moves on to registration through
 * proceed. After local email and password checks it calls TaxiProApp.handleLogin, and if a session
 * login exists afterwards it deletes stored registration details, exits registration and notifies
 * mLoginListener. The listener must be set before a login completes, as it is called without a
 * null check. It can also send a forgot-password request for the entered email.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.Validation;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.requests.ForgotPasswordRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;

public class RegisterFragmentInlayLogin extends RegisterInlayFragment implements OnEditorActionListener {

	private View mRootView;
	private TextView mPassword;
	private LoginSuccessfulListener mLoginListener;

	public interface LoginSuccessfulListener {
		void onLoginSuccess();
	}
	
	public void setLoginSuccessfulListener(LoginSuccessfulListener listener) {
		mLoginListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_register_login_inlay, container, false);

		mRootView.findViewById(R.id.btnLoginConfirm).setOnClickListener(this);
		mRootView.findViewById(R.id.btnLoginRegister).setOnClickListener(this);
		mRootView.findViewById(R.id.btnLoginForgotPassword).setOnClickListener(this);
		mPassword = (TextView)mRootView.findViewById(R.id.txtLoginPassword);
		mPassword.setOnEditorActionListener(this);
		AutoCompleteTextView txtEmail = (AutoCompleteTextView)mRootView.findViewById(R.id.txtLoginEmail);
		txtEmail.setOnEditorActionListener(this);
		txtEmail.setAdapter(getParentInstance().getUserEmails());

		return mRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLoginRegister:
			getParentInstance().proceed();
			break;
		case R.id.btnLoginConfirm:
			btnLogin_Click();
			break;
		case R.id.btnLoginForgotPassword:
			btnForgottenPassword_Click();
			break;
		default:
			break;
		}
	}

	/**
	 * Email format is checked before an empty password; the progress dialog shown here is
	 * dismissed in the handleLogin callback.
	 */
	private void btnLogin_Click() {
		final String email = ((TextView)mRootView.findViewById(R.id.txtLoginEmail)).getText().toString();
		String password = mPassword.getText().toString();

		if (!Validation.isValidEmailAddress(email)) {
			Toast.makeText(getActivity(), R.string.error_invalid_email, Toast.LENGTH_LONG).show();
		} else if (password.equals("")) {
			Toast.makeText(getActivity(), R.string.error_invalid_password, Toast.LENGTH_LONG).show();
		} else {
			TaxiPro.showProgressDialog(false);
			TaxiProApp.handleLogin(getActivity().getApplicationContext(), email, password, true, new Runnable() {
				@Override
				public void run() {
					TaxiPro.dismissProgressDialog();
					// Success is judged only by the session login being set; otherwise the dialog
					// closes and nothing more happens here.
					if (TaxiProApp.getSession().LOGIN != null) {
						getParentInstance().deleteLoginInfo();
						getParentInstance().exitRegistration();
						mLoginListener.onLoginSuccess();
					}
				}
			});
		}
	}

	/**
	 * Needs only a valid email; the toast shows the request's outcome, with a null response
	 * counted as failure.
	 */
	private void btnForgottenPassword_Click() {
		String email = ((TextView)mRootView.findViewById(R.id.txtLoginEmail)).getText().toString();

		if (!Validation.isValidEmailAddress(email)) {
			Toast.makeText(getActivity(), R.string.error_invalid_email, Toast.LENGTH_LONG).show();
			return;
		} else {
			TaxiPro.showProgressDialog(false);

			ForgotPasswordRequest request = new ForgotPasswordRequest();
			request.setEmail(email);

			TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
				@Override
				public void run(BaseResponse value) {
					TaxiPro.dismissProgressDialog();
					if (value != null && value.isSuccess()) {
						Toast.makeText(getActivity(), R.string.forgot_password_email_sent, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), R.string.error_request_password, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean done = false;

		// Go submits the login and Next moves focus to the password field; returning true consumes
		// those actions so the default handling does not also run, while other actions return
		// false.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			// On 'Go'.
			btnLogin_Click();
			done = true;
		} else if (actionId == EditorInfo.IME_ACTION_NEXT) {
			// On 'Next'.
			mPassword.requestFocusFromTouch();
			done = true;
		}
		return done;
	}
}
