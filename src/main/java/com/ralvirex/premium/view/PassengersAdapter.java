/*
 * Backs a passenger-count spinner with value/description pairs. The pairs are held in its own
 * items list, and count, item, id and position lookups all read that list. The closed spinner
 * shows the description with one layout, and the drop-down uses another. getPosition(int) maps a
 * requested passenger count to the first option able to hold it.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.taxipro.model.Config.ValueDescriptionPair;

import java.util.ArrayList;
import java.util.List;

public class PassengersAdapter extends ArrayAdapter<ValueDescriptionPair>{

	/**
	 * The list constructors keep the caller's list here, the same object handed to super. The
	 * array constructors copy the array into a new list instead.
	 */
	List<ValueDescriptionPair> items;

	/**
	 * With no data given, the adapter starts on a new empty list that it shares with super.
	 */
	public PassengersAdapter(Context context, int resource) {
		this(context, resource, new ArrayList<ValueDescriptionPair>());
	}

	public PassengersAdapter(Context context, int resource,
			int textViewResourceId) {
		this(context, resource, textViewResourceId, new ArrayList<ValueDescriptionPair>());
	}

	public PassengersAdapter(Context context, int resource,
			int textViewResourceId, List<ValueDescriptionPair> objects) {
		super(context, resource, textViewResourceId, objects);
        items = objects;
	}


	public PassengersAdapter(Context context, int resource,
			int textViewResourceId, ValueDescriptionPair[] objects) {
		super(context, resource, textViewResourceId, objects);
        items = new ArrayList<ValueDescriptionPair>();
        for (ValueDescriptionPair item:objects){
        	items.add(item);
        }
	}


	public PassengersAdapter(Context context, int resource,
			List<ValueDescriptionPair> objects) {
		super(context, resource, objects);
        items = objects;
	}


	public PassengersAdapter(Context context, int resource,
			ValueDescriptionPair[] objects) {
		super(context, resource, objects);
        items = new ArrayList<ValueDescriptionPair>();
        for (ValueDescriptionPair item:objects){
        	items.add(item);
        }
	}

	public List<ValueDescriptionPair> getItems() {
		return items;
	}

	public ValueDescriptionPair getItem(int position) {
	    return items.get(position);
	}

	/**
	 * A row's id is the pair's number, not its position.
	 */
	public long getItemId(int position) {
	    return items.get(position).getNumber();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Matching is by identity (==), so a distinct pair with equal contents is not found and -1 is
	 * returned.
	 */
	@Override
	public int getPosition(ValueDescriptionPair item) {
		int retVal = -1;
		for(int i = 0; i < items.size(); i++) {
			if(items.get(i) == item) {
				retVal = i;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Returns the first option, in list order, whose number is at least the request. For numbers
	 * 1, 4 and 6, a request of 5 gives index 2. A request above every number gives -1.
	 */
	public int getPosition(int numPassengers) {
		for(int i = 0; i < items.size(); i++) {
			ValueDescriptionPair item = items.get(i);
			if(item.getNumber() >= numPassengers) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {
		View rootView = convertView;
		ValueDescriptionPair item = items.get(position);
		if (rootView == null) {
			// The inflated root must itself be a TextView, because the next line casts it to one.
			// The drop-down layout below has the same requirement.
			rootView = View.inflate(getContext(), R.layout.list_item_drop_down_selected, null);			
		}
		((TextView)rootView).setText(item.getDescription());
		return rootView;
	}

	@Override
	public View getDropDownView(final int position, final View convertView, ViewGroup parent) {
		View rootView = convertView;
		ValueDescriptionPair item = items.get(position);

		if (rootView == null) {
			rootView = View.inflate(getContext(), R.layout.list_item_drop_down, null);			
		}
		((TextView)rootView).setText(item.getDescription());
		return rootView;
	}


}
