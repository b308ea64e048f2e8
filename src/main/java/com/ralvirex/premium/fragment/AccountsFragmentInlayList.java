/*
 * Shows the booking accounts held in the session as a list with a delete action on each row, plus
 * an add button that hands off to the parent AccountsFragment. The NON_PURSE_ACCOUNTS_ENABLED and
 * PURSE_ACCOUNTS_ENABLED config flags decide which accounts appear and whether the add button
 * exists. mAccounts is the list the adapter shows. Deletes edit it in place, and onResume refills
 * it from the session when the add form is popped and this fragment returns.
 */
package com.ralvirex.premium.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.DAL;
import com.ralvirex.premium.taxipro.model.entities.Account;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.requests.DeleteBookingAccountRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.view.AccountsAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountsFragmentInlayList extends Fragment implements
		View.OnClickListener, AccountsAdapter.OnDeleteClickListener {

	/************************* class variables ******************************/
	private AccountsAdapter mAdapter;
	/**
	 * Non-purse accounts come first, then purse accounts; adapter positions index this list, and
	 * onDeleteClick removes entries by that position.
	 */
	private List<Account> mAccounts;
	/************************************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_accounts_list_inlay,
				container, false);

		Button addAccountBtn = (Button) rootView.findViewById(R.id.btnAddAccount);
		// With non-purse accounts disabled, the button is removed from the layout, since the add
		// form only saves non-purse accounts.
		if (TaxiProApp.getConfig().NON_PURSE_ACCOUNTS_ENABLED) {
			addAccountBtn.setOnClickListener(this);
		} else {
			addAccountBtn.setVisibility(View.GONE);
		}

		mAccounts = new ArrayList<Account>();
		if (TaxiProApp.getConfig().NON_PURSE_ACCOUNTS_ENABLED) {
			for (Account account : TaxiProApp.getSession().getNonPurseAccounts()) {
				mAccounts.add(account);
			}
		}
		if (TaxiProApp.getConfig().PURSE_ACCOUNTS_ENABLED) {
			for (Account account : TaxiProApp.getSession().getPurseAccounts()) {
				mAccounts.add(account);
			}
		}
		mAdapter = new AccountsAdapter(getActivity(), R.layout.list_item_account,
				mAccounts);
		mAdapter.setOnDeleteClickListener(this);
		ListView accounts = (ListView) rootView.findViewById(R.id.lstAccounts);
		accounts.setAdapter(mAdapter);
		// lblNoAccounts replaces the list while mAccounts is empty, including when both config
		// flags are off.
		accounts.setEmptyView(rootView.findViewById(R.id.lblNoAccounts));

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddAccount:
			((AccountsFragment) getParentFragment()).btnAddAccount_Click();
			break;
		}
	}

	@Override
	public void onDeleteClick(final int position, final Account item) {
		// Nothing is sent until the user confirms; No just closes the dialog.
		final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.setMessage(getString(R.string.confirm_delete_account));
		dlg
				.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dlg.dismiss();
							}
						});
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dlg.dismiss();

						DeleteBookingAccountRequest request = new DeleteBookingAccountRequest();
						request.setBookingAccountId(item.getBookingAccountId());
						TaxiPro.showProgressDialog(false);
						TaxiProApp.getCommunicator().makeRequest(request, new Action<BaseResponse>() {
							@Override
							public void run(BaseResponse value) {
								TaxiPro.dismissProgressDialog();
								if (value != null && value.isSuccess()) {
									// On success the account is dropped from local storage through
									// DAL, and from the shown list by the position captured when
									// delete was tapped.
									DAL.deleteAccount(item);
									mAccounts.remove(position);
									mAdapter.notifyDataSetInvalidated();
								} else if (value != null) {
									// A failure response shows the details of the first server
									// message if there is one; otherwise the dialog closes
									// silently. A null response means no reply and gets the
									// generic server error.
									if (value.getResult().getInfo().getMessages() != null
											&& !value.getResult().getInfo().getMessages().isEmpty()
											&& value.getResult().getInfo().getMessages().get(0).getDetails() != null) {
										Toast.makeText(getActivity(), 
												value.getResult().getInfo().getMessages().get(0).getDetails(), 
											Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(getActivity(), 
											R.string.error_server, 
										Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				});
		dlg.show();

	}
	
	@Override
	public void onResume() {
		super.onResume();

		// mAccounts is null only before onCreateView has run. After that, the list is rebuilt in
		// the same order, so returning from the add form picks up the accounts the session just
		// reloaded.
		if (mAccounts != null) {
			mAccounts.clear();
			if (TaxiProApp.getConfig().NON_PURSE_ACCOUNTS_ENABLED) {
				for (Account account : TaxiProApp.getSession().getNonPurseAccounts()) {
					mAccounts.add(account);
				}
			}
			if (TaxiProApp.getConfig().PURSE_ACCOUNTS_ENABLED) {
				for (Account account : TaxiProApp.getSession().getPurseAccounts()) {
					mAccounts.add(account);
				}
			}
			
			mAdapter.notifyDataSetChanged();
		}
	}
}
