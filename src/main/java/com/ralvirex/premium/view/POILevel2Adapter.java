/*
 * Shows level-2 points of interest in the same row layout as level 1, reusing convertView when
 * given. Each row takes its drawable, icon glyph text and localised name straight from the item's
 * resource ids.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.taxipro.model.entities.Level2POI;

import java.util.List;

public class POILevel2Adapter extends ArrayAdapter<Level2POI>{

	
	public POILevel2Adapter(Context context, int textViewResourceId,
			List<Level2POI> objects) {
		super(context, textViewResourceId, objects);
	}

	
	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {
		View rootView = convertView;
		Level2POI item = getItem(position);		
		if (rootView == null) {
			rootView = View.inflate(getContext(), R.layout.list_item_quick_pick_poi, null);			
		}

		// Only values above zero are used as resource ids. Otherwise the image and glyph text are
		// cleared, so a recycled row never shows the previous item's icon.
		int iconResource = item.getImageResource();
		int iconTextResource = item.getImageStringResource();
		
		if(iconResource > 0)
			((ImageView)rootView.findViewById(android.R.id.icon)).setImageResource(iconResource);
		else
			((ImageView)rootView.findViewById(android.R.id.icon)).setImageDrawable(null);
		
		if(iconTextResource > 0)
			((TextView)rootView.findViewById(R.id.txtIcon)).setText(iconTextResource);
		else
			((TextView)rootView.findViewById(R.id.txtIcon)).setText("");
		
	
		((TextView)rootView.findViewById(android.R.id.title)).setText(item.getLocalisedName());
		
		return rootView;
	}	
}
