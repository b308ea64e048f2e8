/*
 * Feeds a list that mixes saved addresses (view type 0) with quick-pick items (type 1). At most
 * one row, deletedRow, is drawn instead as a placeholder with delete and undo buttons (type 2).
 * Address rows show their distance from the latitude and longitude set by the caller. Those rows
 * may also show a category icon or a favourite marker, depending on two flags. The adapter listens
 * to its own placeholder buttons: delete reports the row to the listener, and both buttons clear
 * the mark and redraw the list.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;

import java.util.List;

public class QuickBookAdapter extends ArrayAdapter<Object> implements View.OnClickListener {

	/**
	 * Receives the position that was marked as deleted when the delete button is pressed.
	 */
	public interface OnRowDeletedListener {
		public void onRowDeleted(int row);
	}

	private boolean showIcons = false;
	private boolean showFavourite = false;
	/**
	 * This is the reference point for row distances; it stays 0, 0 until the setters are called.
	 */
	private double latitude;
	private double longitude;
	/**
	 * A value of -1 means no row is marked; any other value is the position drawn as the delete
	 * placeholder.
	 */
	private int deletedRow = -1;
	private OnRowDeletedListener onRowDeletedListener;

	public QuickBookAdapter(Context context, int resource, int textViewResourceId,
			List<Object> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	/**
	 * Declaring three types keeps the list from handing one layout's recycled view to a row of
	 * another type.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// The deleted check comes first, so a marked row shows the placeholder whatever its item
		// is. Every non-address item gets type 1 and is later cast to QuickPickItem.
		return position == deletedRow ? 2 : (getItem(position) instanceof NewFormatAddress ? 0 : 1);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View rootView = convertView;
		int type = getItemViewType(position);
		if (rootView == null) {
			if (type == 0) {
				rootView = View.inflate(getContext(), R.layout.list_item_quick_pick_favourite, null);
			} else if (type == 2) {
				rootView = View.inflate(getContext(), R.layout.list_item_deleted, null);
			} else {
				rootView = View.inflate(getContext(), R.layout.list_item_quick_pick_navigation, null);
			}
		}

		if (type == 0) {
			// A type-0 row is read through the point-of-interest type for its lines, coordinates,
			// icons and favourite id.
			NewFormatPointOfInterest poi = (NewFormatPointOfInterest) getItem(position);
			((TextView) rootView.findViewById(android.R.id.title)).setText(poi.getFirstLine(true));
			TextView summary = (TextView) rootView.findViewById(android.R.id.summary);
			String summary_text = poi.getSecondLine();

			if (summary_text == null || summary_text.equals(""))
				summary.setVisibility(View.GONE);
			else {
				summary.setText(summary_text);
				summary.setVisibility(View.VISIBLE);
			}

			float[] distance = new float[1];
			// distanceBetween writes metres into distance[0]. Dividing by 1000 passes kilometres
			// to toDistance, so 2500 m becomes 2.5.
			Location.distanceBetween(latitude, longitude, poi.getLatitude(), poi.getLongitude(), distance);
			((TextView) rootView.findViewById(R.id.lblDistance)).setText(Extensions.toDistance(distance[0] / 1000));

			// showIcons takes precedence; the favourite marker is only considered when icons are
			// off.
			if (showIcons) {
				int resId = poi.getDetailsIconResource();
				int iconResource = poi.getListIconStringResource();

				// Either resource may be missing, so a missing drawable or glyph falls back to the
				// unknown icon or glyph.
				if (poi.getDetailsIconResource() == 0) {
					//need one - just use an unknown icon resource
					resId = R.drawable.unknown;
				}

				if (iconResource == 0) {
					//need one - just use an unknown icon string resource
					iconResource = R.string.md_poi_unknown;
				}

				Log.i("POI_ICON_STRING", poi.getListIconStringResourceName());

				((ImageView) rootView.findViewById(android.R.id.icon)).setImageResource(resId);
				((TextView) rootView.findViewById(R.id.txtIcon)).setText(iconResource);
			} else if (showFavourite) {
				// A favourite id that is present and not "0" selects ic_action_not_important; any
				// other id selects ic_action_storage.
				int i = (poi.getFavouriteId() != null) && (!poi.getFavouriteId().equals("0")) ?
						R.drawable.ic_action_not_important : R.drawable.ic_action_storage; 
						((ImageView) rootView.findViewById(android.R.id.icon)).setImageResource(i);
			}

		} else if (type == 2) {
			// Both buttons are wired to this adapter each time the placeholder is bound, so
			// onClick handles them.
			rootView.findViewById(R.id.btnDelete).setOnClickListener(this);
			rootView.findViewById(R.id.btnUndo).setOnClickListener(this);			
		} else {
			QuickPickItem qpItem = (QuickPickItem) getItem(position); 
			((TextView) rootView.findViewById(android.R.id.title)).setText(qpItem.getTitle());
			TextView summary = (TextView) rootView.findViewById(android.R.id.summary);
			String summary_text = qpItem.getSummary();

			if (summary_text == null || summary_text.equals(""))
				summary.setVisibility(View.GONE);
			else {
				summary.setText(summary_text);
				summary.setVisibility(View.VISIBLE);
			}
			((ImageView) rootView.findViewById(android.R.id.icon)).setImageResource(qpItem.getIcon());
		}


		return rootView;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}


	public long getItemId(int position) {
		// Address rows use ArrayAdapter's id, which is the position. The placeholder uses
		// deletedRow, which equals the position here. Quick-pick rows use their own id.
		return getItemViewType(position) ==  0 ? super.getItemId(position) :
			(getItemViewType(position) == 2 ? deletedRow : ((QuickPickItem) getItem(position)).getId());
	}

	public boolean isShowIcons() {
		return showIcons;
	}

	public void setShowIcons(boolean showIcons) {
		this.showIcons = showIcons;
	}

	public boolean isShowFavourite() {
		return showFavourite;
	}

	public void setShowFavourite(boolean showFavourite) {
		this.showFavourite = showFavourite;
	}

	@Override
	public void onClick(View v) {
		//a row has been deleted or restored. set deletedRow back to -1 and notify
		//the adapter to redraw itself normally.
		switch (v.getId()) {
		case R.id.btnDelete:
			if (onRowDeletedListener != null) {
				// The listener is called before the mark is reset, so it still receives the marked
				// position. Removing the item is left to the listener.
				onRowDeletedListener.onRowDeleted(deletedRow);
			}
			deletedRow = -1;
			notifyDataSetChanged();
			break;
		case R.id.btnUndo:
			deletedRow = -1;
			notifyDataSetChanged();
			break;
		}		
	}

	public int getDeletedRow() {
		return deletedRow;
	}

	/**
	 * This does not redraw the list; the caller must call notifyDataSetChanged for the placeholder
	 * to appear.
	 */
	public void setDeletedRow(int deletedRow) {
		this.deletedRow = deletedRow;
	}

	public void setOnRowDeletedListener(OnRowDeletedListener listener) {
		onRowDeletedListener = listener;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}
}
