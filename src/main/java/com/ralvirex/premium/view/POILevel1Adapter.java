/*
 * Shows level-1 points of interest as recycled rows. Each row has the localised name and an icon
 * glyph from the string resource named "md_poi_" plus the POI's resource name. It also shows a
 * drawable derived from the POI's image file name, when one exists. Row ids are the POI ids rather
 * than positions.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Level1POI;

import java.util.List;

public class POILevel1Adapter extends ArrayAdapter<Level1POI>{

	public POILevel1Adapter(Context context, int textViewResourceId,
			List<Level1POI> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {
		View rootView = convertView;
		
		if (rootView == null) {
			rootView = View.inflate(getContext(), R.layout.list_item_quick_pick_poi, null);
		}

		String name = getItem(position).getLocalisedName();
		((TextView)rootView.findViewById(android.R.id.title)).setText(name);
		
		((TextView)rootView.findViewById(R.id.txtIcon)).setText(TaxiProApp.getStringByName("md_poi_"+ getItem(position).getResourceName()));

        // The drawable name comes from the file name: each run of digits followed by a hyphen is
        // removed, hyphens become underscores, and ".png" is dropped. For example,
        // "12-bus-stop.png" becomes "bus-stop.png", then "bus_stop.png", then "bus_stop".
        String image = getItem(position).getImageName().replaceAll("[0-9]+-", "").replace('-', '_').replace(".png", "");
        int imgResource = TaxiProApp.getResourceByName("drawable", image);
        // A result of 0 is treated as "no such drawable". The else branch then clears both the
        // image and the padding, so a recycled row does not keep the previous POI's icon.
        if (imgResource != 0)
        {
            ((ImageView) rootView.findViewById(android.R.id.icon)).setImageResource(imgResource);
            // This converts 4 dp to pixels for the padding; at a density of 2.0 it gives 8 px.
            int sizeInPixels = (int)( 4 * getContext().getResources().getDisplayMetrics().density);

            rootView.findViewById(android.R.id.icon).setPadding(sizeInPixels, sizeInPixels, sizeInPixels, sizeInPixels);
        }
        else
        {
            ((ImageView) rootView.findViewById(android.R.id.icon)).setImageDrawable(null);
            rootView.findViewById(android.R.id.icon).setPadding(0, 0, 0, 0);
        }

		return rootView;
	}


	public long getItemId(int position) {
		return getItem(position).getId();
	}
}
