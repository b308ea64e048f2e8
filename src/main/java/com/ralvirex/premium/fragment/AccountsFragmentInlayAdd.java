/*
 * Collects an account identifier and password, checks them with the server, and on success saves
 * the account and reloads the session's accounts before returning to the list. The two requests
 * run in sequence: the save is sent only from inside the validation callback, because it needs the
 * account name from the validation result. One progress dialog stays up across all the steps, and
 * each ending path dismisses it. A successful or failed save returns through the parent
 * AccountsFragment's goBack, which pops the child back stack.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.requests.SaveBookingAccountRequest;
import com.ralvirex.premium.taxipro.model.requests.ValidateBookingAccountRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.ValidateBookingAccountResponse;

public class AccountsFragmentInlayAdd extends Fragment implements View.OnClickListener {
	/**
	 * Set by AccountsFragment before the form is shown; the callbacks below reach the parent
	 * through getParentFragment instead.
	 */
	AccountsFragment mParent;

	EditText mAccountId;
	EditText mAccountPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_accounts_add_inlay,
				container, false);

		rootView.findViewById(R.id.btnAddAccount).setOnClickListener(this);

		mAccountId = (EditText) rootView.findViewById(R.id.txtAccountId);
		mAccountPassword = (EditText) rootView.findViewById(R.id.txtPassword);
		return rootView;
	}

	public void setParent(AccountsFragment parent) {
		mParent = parent;
	}

	public AccountsFragment getParent() {
		return mParent;
	}

	@Override
	public void onClick(View v) {
		final String accountReference = mAccountId.getText().toString();
		final String accountPassword = mAccountPassword.getText().toString();
		// Both fields are required; only an empty string is rejected, so whitespace counts as
		// filled.
		if (accountReference.equals("") || accountPassword.equals("")) {
			Toast.makeText(getActivity(), R.string.all_fields_are_mandatory,
					Toast.LENGTH_LONG).show();
		} else {
			ValidateBookingAccountRequest request = new ValidateBookingAccountRequest();
			request.setIdentifier(accountReference);
			request.setPassword(accountPassword);
			TaxiPro.showProgressDialog(false);
			TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
				@Override
				public void run(BaseResponse value) {
					if (value != null && value.isSuccess()) {
						// The cast relies on the communicator handing back a
						// ValidateBookingAccountResponse for this request type.
						ValidateBookingAccountResponse response = (ValidateBookingAccountResponse) value;
						SaveBookingAccountRequest save = new SaveBookingAccountRequest();
						save.setAccountName(response.getResult().getName());
						save.setCabExchangeIdentifier(accountReference);
						save.setPassword(accountPassword);
						save.setPurseAccount(false);
						save.setBookingAccountId(0);
						save.setAccountId(0);
						
						TaxiProApp.getCommunicator().makeRequest(save, new Action<BaseResponse>() {
							@Override
							public void run(BaseResponse value) {
								if ((value == null) || (!value.isSuccess())) {
									TaxiPro.dismissProgressDialog();
									Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
									((AccountsFragment) AccountsFragmentInlayAdd.this.getParentFragment()).goBack(); 
								}
								else {
									// Accounts are reloaded into the session first, so the list
									// fragment's onResume, which runs after goBack pops back to
									// it, reads the new account.
									TaxiProApp.getSession().retrieveAccounts(new Runnable() {
										
										@Override
										public void run() {
											TaxiPro.dismissProgressDialog();
											((AccountsFragment) AccountsFragmentInlayAdd.this.getParentFragment()).goBack();
										}
									});
								}
							}
						});
					}
					else {
						// A failed or missing validation response only clears the progress dialog;
						// the form stays open with its entered values.
						TaxiPro.dismissProgressDialog();
					}
				}
			});
		}
	}
}
