/*
 * Fills a spinner with telephone codes from the telephone_codes array resource. Its drop-down
 * hides the first entry. Every other entry shows the area name at the same index in
 * telephone_areas, followed by the code in brackets.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvirex.premium.R;

public class RegionCodeAdapter extends ArrayAdapter<String> {

	public RegionCodeAdapter(Context context, int resource) {
		super(context, resource);
		// Clearing first makes sure the list holds only the resource codes, in resource order.
		clear();

		String[] codes = context.getResources().getStringArray(R.array.telephone_codes);
		for (String code : codes) {
			add(code);
		}
	}



	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		// Position 0 is hidden in the drop-down list. Any other position shows "area (code)",
		// which relies on telephone_areas being parallel to telephone_codes: area "A" with code
		// "C" gives "A (C)".
		if (position == 0) {
			v.setVisibility(View.GONE);
		} else {
			// A recycled view may have been hidden as position 0, so visibility is set back
			// explicitly.
			v.setVisibility(View.VISIBLE);
			((TextView)v).setText(getContext().getResources().getStringArray(R.array.telephone_areas)[position] + " (" +getItem(position)+")");
		}
		return v;
	}
	
	
}
