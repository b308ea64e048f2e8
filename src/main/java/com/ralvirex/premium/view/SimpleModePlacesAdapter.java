/*
 * Adapter for a list of places, fed either as separate recent and nearby lists or as one finished
 * list. The two-list setData copies both lists and prunes the nearby copy. It drops repeats within
 * it and entries that match a recent place by first line and coordinates. It then joins recent
 * followed by nearby into mCombinedData, which backs getCount, getItem and getView. getView
 * measures each row's distance from the point last given to setLatLong, or from 0,0 if none was
 * set. It picks the row icon from the recent and nearby lists unless search results are showing.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.entities.NewFormatPointOfInterest;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SimpleModePlacesAdapter extends BaseAdapter {
	
	private Context mContext;	
	private List<NewFormatPointOfInterest> mRecentData = new ArrayList<NewFormatPointOfInterest>();
	private List<NewFormatPointOfInterest> mNearbyData = new ArrayList<NewFormatPointOfInterest>();
	private List<NewFormatPointOfInterest> mCombinedData = new ArrayList<NewFormatPointOfInterest>();
	private boolean mShowingSearchResults = false;
	private double mLatitude;
	private double mLongitude;
	
	public SimpleModePlacesAdapter(Context context) {				
		mContext = context;			
	}
	
	public void setShowingSearchResults(boolean showingSearchResults){
		this.mShowingSearchResults = showingSearchResults;
	}
	
	public void setLatLong(double latitude, double longitude){
		mLatitude = latitude;
		mLongitude = longitude;
	}
	
	public void setData(List<NewFormatPointOfInterest> recent, List<NewFormatPointOfInterest> nearby){		
		mRecentData.clear();
		if (recent != null) {
			mRecentData.addAll(recent);
		}
	
		mNearbyData.clear();				
		if (nearby != null) {
			mNearbyData.addAll(nearby);
		}
		
		// Pruning must come before the lists are joined, so each nearby place appears once and
		// none repeats a recent one.
		removeDuplicates();
				
		mCombinedData.clear();		
		mCombinedData.addAll(mRecentData);
		mCombinedData.addAll(mNearbyData);			
	}
	
	/**
	 * Replaces only the combined list; mRecentData and mNearbyData keep their old contents, so
	 * getView still marks items found in them. A null list fails in addAll.
	 */
	public void setData(List<NewFormatPointOfInterest> pois){
		mCombinedData.clear();
		mCombinedData.addAll(pois);
	}
	
	private void removeDuplicates(){							
		
		NewFormatPointOfInterest nrby;
        NewFormatPointOfInterest tempnrby;
                
        //Remove duplicates from the Nearby.
        for (int i = 0; i < mNearbyData.size(); i++)
        {
            // The count includes the item matching itself, so the first equal entry stays and
            // later ones go. For [A, B, A] at i=0, j=0 counts 1 and j=2 counts 2, leaving [A, B].
            // The j-- keeps the loop from skipping the element that shifts into the removed slot.
            int duplicityCount = 0;
            nrby = mNearbyData.get(i);
            for (int j = 0; j < mNearbyData.size(); j++)
            {
                tempnrby = mNearbyData.get(j);
                if (nrby.equals(tempnrby) && ++duplicityCount > 1)
                	mNearbyData.remove(j--);
            }
        }

        NewFormatPointOfInterest rcnt;
        
        //Remove Nearby markers that are present in the Recent.
        for (int i = 0; i < mRecentData.size(); i++)
        {
            rcnt = mRecentData.get(i);
            for (int j = 0; j < mNearbyData.size(); j++)
            {
                nrby = mNearbyData.get(j);

                // A nearby entry is dropped only when its first line matches ignoring case and
                // both coordinate pairs compare equal as LatLng values. The j-- again re-checks
                // the shifted element.
                LatLng nrbyLatLng = new LatLng(nrby.getLatitude(), nrby.getLongitude());
                LatLng rcntLatLng = new LatLng(rcnt.getLatitude(), rcnt.getLongitude());

                String nrbyTid = nrby.getFirstLine(true);
                String rcntTid = rcnt.getFirstLine(true);

                if (rcntTid.equalsIgnoreCase(nrbyTid) && rcntLatLng.equals(nrbyLatLng))
                	mNearbyData.remove(j--);
                
            }
        }		
	}
	
	/**
	 * Kept as the row's tag so the four child lookups run once per inflated row, not on every
	 * bind.
	 */
	class ViewHolder {
		TextView mTitle;
		TextView mSummary;
		TextView mDistance;
		CustomFontTextView mIcon;
	}
	
	@Override
	public int getCount() {		
		return mCombinedData.size();
	}

	@Override
	public NewFormatPointOfInterest getItem(int position) {		
		return mCombinedData.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;				
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						
		
		// A recycled convertView already carries its holder, so only new rows are inflated.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.list_item_simple_mode_place, parent, false);
						
			ViewHolder viewHolder = new ViewHolder();			
			viewHolder.mTitle = (TextView)rowView.findViewById(android.R.id.title);
			viewHolder.mSummary = (TextView)rowView.findViewById(android.R.id.summary);
			viewHolder.mDistance = (TextView)rowView.findViewById(R.id.lblDistance);
			viewHolder.mIcon = (CustomFontTextView)rowView.findViewById(R.id.txtIcon);			
			
			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
	
		NewFormatPointOfInterest item = getItem(position);
		holder.mTitle.setText(item.getFirstLine(true));
		
		String secondLine = item.getSecondLine();
		
		// Visibility is set in both branches because a recycled row may still be hidden or showing
		// from its last item.
		if (secondLine != null && !secondLine.isEmpty()){
			holder.mSummary.setText(secondLine);
			holder.mSummary.setVisibility(View.VISIBLE);
		}
		else{
			holder.mSummary.setVisibility(View.GONE);
		}
		
		
		// distanceBetween writes metres into distance[0]; dividing by 1000 gives kilometres, so
		// 2500 m is passed as 2.5.
		float[] distance = new float[1];
		Location.distanceBetween(mLatitude, mLongitude, item.getLatitude(), item.getLongitude(), distance);
		holder.mDistance.setText(Extensions.toDistance(distance[0]/1000));

        // The icon is reset first for recycled rows. The nearby check runs last, so it wins when
        // contains finds the item in both lists.
        holder.mIcon.setText(R.string.md_poi_unknown);
        
		if (mRecentData.contains(item) && !mShowingSearchResults) {
			holder.mIcon.setText(R.string.md_poi_recent);
		}
		
		if (mNearbyData.contains(item) && !mShowingSearchResults) {			
			
			holder.mIcon.setText(R.string.md_poi_nearest);
		}				
										
		return rowView;
	}
	
	

}
