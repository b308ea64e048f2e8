/*
 * Hosts the accounts screen as an overlay whose inner area, frgAccountDisplay, holds a child
 * fragment: the account list at first, then the add-account form when btnAddAccount_Click swaps it
 * in on the child back stack. goBack walks that stack, so back from the form returns to the list,
 * and back from the list leaves the screen through the activity's own back stack and then shows
 * the main screen.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;

public class AccountsFragment extends OverlayFragment implements View.OnClickListener {
	/**
	 * Order matches setCustomAnimations: enter and exit for the forward swap to the add form, then
	 * pop-enter and pop-exit, used when goBack pops the form off again.
	 */
	private int[] mAnims = { R.anim.extra_slide_left, R.anim.extra_push_left,
			R.anim.extra_push_right, R.anim.extra_slide_right };

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_account, container, false);
		
		getChildFragmentManager().beginTransaction()
			.replace(R.id.frgAccountDisplay, new AccountsFragmentInlayList())
			.commit();

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddAccount:
			btnAddAccount_Click();
			break;
		}
	}

	public void btnAddAccount_Click() {
		AccountsFragmentInlayAdd addAccount = new AccountsFragmentInlayAdd();
		addAccount.setParent(this);
		getChildFragmentManager().beginTransaction()
			.setCustomAnimations(
				mAnims[0], mAnims[1],
				mAnims[2], mAnims[3])
			.replace(R.id.frgAccountDisplay, addAccount)
			.addToBackStack("AccountList")
			.commit();
	}

	@Override
	public void goBack() {
		if (getChildFragmentManager().getBackStackEntryCount() > 0)
			getChildFragmentManager().popBackStack();
		else
			exitAccounts();
	}
	
	private TaxiPro getTaxiProActivity() {
		return (TaxiPro) getActivity();
	}
	
	private void exitAccounts() {
		((TaxiPro) getActivity()).getSupportFragmentManager().popBackStack();
		
		TaxiPro taxiproActivity = getTaxiProActivity();
		taxiproActivity.showMainScreen();
	}
}
