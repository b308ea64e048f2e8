/*
 * Turns an Android Menu into list rows: position N is the menu's Nth item, and the row id is that
 * item's id. getView uses the item's action view if it has one. Otherwise it inflates a toggle
 * layout for checkable items or a plain layout for the rest. It then fills whatever icon and title
 * slots that view contains. convertView is ignored, so no row is recycled. Disabled menu items are
 * reported as disabled rows.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiProApp;

public class NavigationMenuAdapter extends BaseAdapter implements ListAdapter {

	private Menu _menu;
	private Context _context;
	/**
	 * Both layout ids are fixed in the constructor; getView picks between them by the item's
	 * isCheckable().
	 */
	private int _viewId;
	private int _checkViewId;

	public NavigationMenuAdapter(Context context, Menu menu) {
		_menu = menu;
		_context = context;
		_viewId = R.layout.list_item_navigation;
		_checkViewId = R.layout.list_item_navigation_toggle;
	}

	public int getCount() {
		return _menu.size();
	}

	public Object getItem(int position) {
		return _menu.getItem(position);
	}

	public long getItemId(int position) {

		return _menu.getItem(position).getItemId();
	}

	/**
	 * Returning false makes the list ask isEnabled for each row, so a disabled menu item cannot be
	 * clicked.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEnabled(int position) {
		return ((MenuItem)getItem(position)).isEnabled();
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		MenuItem item = _menu.getItem(position);
		View base = null;

		if (MenuItemCompat.getActionView(item) != null) {
			base = MenuItemCompat.getActionView(item);

			// AbsListView children must carry AbsListView.LayoutParams, so params of another type
			// are wrapped, keeping their width and height.
			if (!(base.getLayoutParams() instanceof AbsListView.LayoutParams)) {
				base.setLayoutParams(new AbsListView.LayoutParams(base.getLayoutParams()));
			}
		}
		else {
			// The layout is inflated with no parent, and a fresh view is built on every call.
			base = View.inflate(_context, item.isCheckable() ? _checkViewId : _viewId, null);
		}

		// Hiding the icon when the item has none cannot affect other rows, because views are not
		// reused.
		View iconView = base.findViewById(android.R.id.icon);
		if (iconView != null && iconView instanceof ImageView) {
			if (item.getIcon() != null) {
				ImageView icon = (ImageView)iconView;
				icon.setImageDrawable(item.getIcon());
			}
			else {
				iconView.setVisibility(View.GONE);
			}
		}

		View titleView = base.findViewById(android.R.id.title);
		if (titleView != null && titleView instanceof TextView) {
			TextView txt = (TextView)titleView;

			// A null or empty title leaves the layout's own text in place.
			if (item.getTitle() != null && !item.getTitle().toString().equalsIgnoreCase(""))
				txt.setText(item.getTitle());
			// No icon view in the layout: show the icon as a compound drawable instead
			if (iconView == null && item.getIcon() != null) {
				txt.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
				int paddingPixels = _context.getResources().getDimensionPixelSize(R.dimen.menu_icon_padding);
				txt.setCompoundDrawablePadding(paddingPixels);
			}
		}

		// This slot always shows the configured map text, whatever the menu item's title is.
		View showMapTitle = base.findViewById(R.id.showMapTitle);
		if (showMapTitle != null && showMapTitle instanceof TextView) 
		{
			TextView txt = (TextView)showMapTitle;

			txt.setText(TaxiProApp.getConfig().SHOW_MAP_TEXT);
			// No icon view in the layout: show the icon as a compound drawable instead
			if (iconView == null && item.getIcon() != null) 
			{
				txt.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
				int paddingPixels = _context.getResources().getDimensionPixelSize(R.dimen.menu_icon_padding);
				txt.setCompoundDrawablePadding(paddingPixels);
			}
		}

		// When the row view is itself a TextView, such as an action view, the icon goes on the
		// left with the padding from menu_icon_padding. Button extends TextView, so a Button base
		// also passes this block and then gets the same settings again below.
		if (base instanceof TextView){
			TextView txt = (TextView)base;	

			if(item.getIcon() != null){
				txt.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);

				int paddingPixels = _context.getResources().getDimensionPixelSize(R.dimen.menu_icon_padding);
				txt.setCompoundDrawablePadding(paddingPixels);
			}
			txt.setText(item.getTitle());

		}

		if (base instanceof Button){
			Button btn = (Button)base;
			if(item.getIcon() != null){
				btn.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);

				int paddingPixels = _context.getResources().getDimensionPixelSize(R.dimen.menu_icon_padding);
				btn.setCompoundDrawablePadding(paddingPixels);
			}
			btn.setText(item.getTitle());

		}
		return base;
	}

}
