/*
 * An AppCompatEditText that reports two events to optional listeners. A click goes to
 * OnKeyboardShownListener before the normal click handling. The Back key, seen before the input
 * method handles it, goes to OnBackPressedListener. Neither listener consumes its event, because
 * the superclass result is still returned.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class CustomEditText extends AppCompatEditText {
	
	private OnBackPressedListener onBackPressedListener = null;
	private OnKeyboardShownListener onKeyboardShownListener = null;
	
	public CustomEditText(Context context) {
		super(context);
	}	
	
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean performClick() {
        Log.d("DEBUG", "onClick()!");
		if(onKeyboardShownListener!=null) {
			Log.d("DEBUG", "onKeyboardShown()!");
			onKeyboardShownListener.onKeyboardShown(this);
		}
	        return super.performClick();
	    }
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key code is checked, so both the press and the release of Back reach the
		// listener.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (onBackPressedListener != null) {
				onBackPressedListener.onBackPressed(this);
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void setOnBackPressedListener(
			OnBackPressedListener onBackPressedListener) {
		this.onBackPressedListener = onBackPressedListener;
	}

	public void setOnKeyboardShownListener(
			OnKeyboardShownListener onKeyboardShownListener) {
		this.onKeyboardShownListener = onKeyboardShownListener;
	}

	public interface OnBackPressedListener {
		void onBackPressed(View view);
	}
	
	public interface OnKeyboardShownListener {
		void onKeyboardShown(View view);
	}
}
