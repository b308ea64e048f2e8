/*
 * ArrayAdapter for vehicle types that keeps its own items list and answers getItem, getCount and
 * getPosition from it. The list constructors keep the caller's list reference, while the array
 * constructors copy into a new ArrayList. The closed spinner row and each drop-down row use
 * different layouts, and both show the type's description.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.taxipro.model.Config;
import com.ralvirex.premium.taxipro.model.Config.VehicleType;

import java.util.ArrayList;
import java.util.List;

public class VehicleTypeAdapter extends ArrayAdapter<VehicleType> {
	
	List<VehicleType> items;

	public VehicleTypeAdapter(Context context, int resource) {
		super(context, resource);
		
	}

	public VehicleTypeAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
		
	}

	public VehicleTypeAdapter(Context context, int resource,
			int textViewResourceId, List<VehicleType> objects) {
		super(context, resource, textViewResourceId, objects);
		
		// items is the caller's list itself, so later changes to that list change what getCount
		// and getItem report.
		items = objects;
	}

	public VehicleTypeAdapter(Context context, int resource,
			int textViewResourceId, VehicleType[] objects) {
		super(context, resource, textViewResourceId, objects);
		
		items = new ArrayList<Config.VehicleType>();
				
		for (VehicleType pair :objects){
			items.add(pair);
		}
	}

	public VehicleTypeAdapter(Context context, int resource,
			List<VehicleType> objects) {
		super(context, resource, objects);
		
		items = objects;
	}

	public VehicleTypeAdapter(Context context, int resource,
			VehicleType[] objects) {
		super(context, resource, objects);
		
		items = new ArrayList<VehicleType>();
		
		for (VehicleType pair : objects){
			items.add(pair);
		}
	}
	
	public List<VehicleType> getItems(){
		return items;
	}
	
	@Override
	public VehicleType getItem(int position){
		return items.get(position);
	}
		
	@Override
	public int getCount() {		
		return items.size();
	}

	@Override
	public int getPosition(VehicleType value) {
				
		for(int i=0; i< items.size(); i++){
			
			// Matches by reference, not equals, and returns -1 when the value is absent.
			if (items.get(i) == value)
				return i;
		}
		
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		
		VehicleType type = items.get(position);
						
        if (view == null) {        	
            // The inflated root is cast straight to TextView, so this layout's root must be a
            // TextView.
            view = View.inflate(getContext(), R.layout.list_item_drop_down_selected, null );
        } 

        ((TextView)view).setText(type.getDescription());        
                
        return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		
		VehicleType type = items.get(position);
						
        if (view == null) {        	
            // As in getView, this drop-down layout's root must be a TextView for the cast to
            // succeed.
            view = View.inflate(getContext(), R.layout.list_item_drop_down, null );
        } 

        ((TextView)view).setText(type.getDescription());        
                
        return view;
	}

	
	
	
}
