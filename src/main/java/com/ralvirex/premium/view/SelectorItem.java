/*
 * Pairs a selector entry's name with its type. The constructor picks the icon string resource from
 * that type: one glyph for a normal ITEM and another for ADD_ITEM.
 */
package com.ralvirex.premium.view;

import com.ralvirex.premium.R;

public class SelectorItem {
	String mName;
	int mIconRes;
	SelectorType mType;
	
	public enum SelectorType
	{
		ITEM,
		ADD_ITEM
	}
	
	/**
	 * A name alone gives a normal ITEM entry.
	 */
	public SelectorItem(String name)
	{
		this(name, SelectorType.ITEM);
	}
	
	public SelectorItem(String name, SelectorType type)
	{
		mName = name;
		mType = type;
		
		switch (type)
		{
		case ITEM:
			mIconRes =  R.string.md_account_non_purse;
			break;
		case ADD_ITEM:
			mIconRes =  R.string.md_add_icon;
			break;
		// Both current constants have their own case; this branch would leave mIconRes at 0.
		default:
			break;
		}
	}
	
	public String getName()
	{
		return mName;
	}
	
	public int getIconRes()
	{
		return mIconRes;
	}
	
	public SelectorType getType()
	{
		return mType;
	}
}
