/*
 * A CustomFontTextView that acts as a Checkable box. The checked state is kept in a field and
 * shown by swapping the text between two string resources.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.ralvirex.premium.R;

public class CustomFontRadioButton extends CustomFontTextView implements Checkable {
	
	private final int mCheckedId	  = R.string.md_check_box;
	private final int mUncheckedId	  = R.string.md_check_box_outline;
	private boolean mIsChecked;
	
	
	public CustomFontRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initialise();
	}

	public CustomFontRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initialise();
	}

	public CustomFontRadioButton(Context context) {
		super(context);
		
		initialise();
	}
	
	/**
	 * This runs after the superclass constructor, so any text set from layout attributes is
	 * replaced by the unchecked label.
	 */
	private void initialise() {
		// initialise default
		mIsChecked = false;
		setText(mUncheckedId);
	}
	
	
	@Override
	public void setChecked(boolean checked) {
		mIsChecked = checked;
		
		setText(mIsChecked ? mCheckedId : mUncheckedId);
	}
	
	@Override
	public boolean isChecked() {
		return mIsChecked;	
	}
	
	/**
	 * Flips the state and updates the label in the same way as setChecked.
	 */
	@Override
	public void toggle() {
		mIsChecked = !mIsChecked;
		
		setText(mIsChecked ? mCheckedId : mUncheckedId);
	}
}
