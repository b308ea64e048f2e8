/*
 * Backs a selector dialog's list with SelectorItem rows, each showing an icon glyph and a name. A
 * view holder stored in each row's tag caches the two child views, so a recycled row skips the
 * findViewById calls.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvirex.premium.R;

import java.util.List;

public class SelectorDialogAdapter extends BaseAdapter {
	Context mContext;
	List<SelectorItem> mItems;
	
	public SelectorDialogAdapter(Context context, List<SelectorItem> data)
	{
		mContext = context;
		mItems = data;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public SelectorItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The row id is just the position, so ids change if the list is reordered.
		return position;
	}
	
	/**
	 * Holds the glyph view and the name view of one inflated row.
	 */
	class SelectorDialogViewHolder
	{		
		public CustomFontTextView mIcon;
		public TextView mName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        SelectorDialogViewHolder vh;
        
        if (convertView == null)
        {
        	LayoutInflater vi = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attach=false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = vi.inflate(R.layout.list_dialog_selector, parent, false);
            
            vh = new SelectorDialogViewHolder();
            vh.mIcon = (CustomFontTextView) convertView.findViewById(R.id.iconSelectorList);
            vh.mName = (TextView) convertView.findViewById(R.id.nameSelectorList);
            convertView.setTag(vh);
        }
        else 
        {
            // A recycled view is expected to carry the holder set above, so only rows from this
            // adapter may be passed back in.
            vh = (SelectorDialogViewHolder) convertView.getTag();
        }                

        SelectorItem item = mItems.get(position);
        
        // The int overload resolves the string resource, so the glyph comes from the item's icon
        // string.
        vh.mIcon.setText(item.getIconRes());
        vh.mName.setText(item.getName());                        
                        
		return convertView;
	}

}
