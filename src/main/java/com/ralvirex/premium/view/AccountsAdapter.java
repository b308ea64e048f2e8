/*
 * Binds Account objects to rows built from list_item_account, showing the account name and an icon
 * label chosen by whether the account is a purse account. A tap on a row's delete label goes to an
 * optional OnDeleteClickListener, with the row's position and account. Purse rows hide that label,
 * so their delete is never offered from here. Callers can also store a deleted-row index in the
 * adapter and read it back later.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.taxipro.model.entities.Account;

import java.util.ArrayList;
import java.util.List;

public class AccountsAdapter extends ArrayAdapter<Account> {

	/**
	 * The array constructors copy the given elements into a new ArrayList. The List constructors
	 * keep the very list object the caller passed. The two constructors without objects start with
	 * an empty list.
	 */
	private List<Account> items;
	/**
	 * This is only stored and returned by its accessors; getView never reads it.
	 */
	private int deletedRow;
	private OnDeleteClickListener onDeleteClickListener;
	
	
	
	public AccountsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.items = new ArrayList<Account>();
	}

	public AccountsAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
		this.items = new ArrayList<Account>();
	}

	public AccountsAdapter(Context context, int textViewResourceId,
			Account[] objects) {
		super(context, textViewResourceId, objects);
		this.items = new ArrayList<Account>(); 
		for (Account item : objects) {
			this.items.add(item);
		}
	}

	public AccountsAdapter(Context context, int resource,
			int textViewResourceId, Account[] objects) {
		super(context, resource, textViewResourceId, objects);
		this.items = new ArrayList<Account>(); 
		for (Account item : objects) {
			this.items.add(item);
		}
	}

	public AccountsAdapter(Context context, int textViewResourceId,
			List<Account> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
	}

	public AccountsAdapter(Context context, int resource,
			int textViewResourceId, List<Account> objects) {
		super(context, resource, textViewResourceId, objects);
		this.items = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		final Account account = getItem(position);

		// A recycled row is reused as it is. The icon, delete visibility, listener and name are
		// all set again below, so a reused row never keeps the values of the account it showed
		// before.
		if (rowView == null) {
			rowView = View.inflate(getContext(), R.layout.list_item_account, null);
		} 
		
		((CustomFontTextView)rowView.findViewById(R.id.lblAccountIcon)).setText(account.isPurseAccount()?R.string.md_account_purse:R.string.md_account_non_purse);
		rowView.findViewById(R.id.lblDeleteIcon).setVisibility(account.isPurseAccount()?View.GONE:View.VISIBLE);
		// A new listener is attached on every bind and captures this call's position and account,
		// so a tap reports the row as it was last bound. If no OnDeleteClickListener has been set,
		// the tap does nothing.
		rowView.findViewById(R.id.lblDeleteIcon).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (onDeleteClickListener!=null){
					onDeleteClickListener.onDeleteClick(position, account);
				}
			}
		});
		((TextView)rowView.findViewById(R.id.lblAccountName)).setText(account.getAccountName());
		
		return rowView;
	}

	public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
		this.onDeleteClickListener = onDeleteClickListener;
	}
	
	public int getDeletedRow() {
		return deletedRow;
	}
	
	public void setDeletedRow(int deletedRow) {
		this.deletedRow = deletedRow;
	}

	public interface OnDeleteClickListener{
		void onDeleteClick(int position, Account account);
	}

}
