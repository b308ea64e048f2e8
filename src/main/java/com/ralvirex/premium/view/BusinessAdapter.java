/*
 * Shows addresses as rows with an icon and two text lines, inflating a new row on every getView
 * call. Points of interest get their own detail icon only when POI icons are switched on. All
 * other rows, and points of interest whose icon resource is 0, show the unknown icon.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;

import java.util.List;

public class BusinessAdapter extends ArrayAdapter<NewFormatAddress> {
	
	private boolean _usePOIIcons = false;
	
	public BusinessAdapter(Context context, int resource,
			int textViewResourceId, List<NewFormatAddress> objects) {
		super(context, resource, textViewResourceId, objects);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = View.inflate(getContext(), R.layout.list_item_address, null);
		NewFormatAddress addr = getItem(position);
		
		ImageView image = (ImageView)v.findViewById(R.id.icon);
		String line1 = addr.getFirstLine(true);
		
		// Both conditions must hold. With _usePOIIcons false, even a NewFormatPointOfInterest
		// falls to the else branch and shows the unknown icon.
		if(getItem(position) instanceof NewFormatPointOfInterest && _usePOIIcons)
		{					
			NewFormatPointOfInterest poi = (NewFormatPointOfInterest) addr;
						
			int resId = poi.getDetailsIconResource();
			
			if(resId == 0)
			{
				resId = R.drawable.unknown;
			}
			
			image.setImageResource(resId);
		}
		else
		{
			image.setImageResource(R.drawable.unknown);
		}
		
		((TextView)v.findViewById(R.id.txtAddressLine1)).setText(line1);
		((TextView)v.findViewById(R.id.txtAddressLine2)).setText(addr.getSecondLine());
		
		return v;
	}

	public boolean usePOIIcons()
	{
		return _usePOIIcons;
	}
	
	public void setUsePOIIcons(boolean usePOIIcons)
	{
		_usePOIIcons = usePOIIcons;
	}
	
}
