/*
 * A TextView that can load its typeface from a font file under assets/fonts and draw itself
 * rotated about its centre. Both are set through CustomFont styled attributes. The one-argument
 * constructor reads no attributes, so such a view starts with the default font and no rotation
 * unless setCustomFont is called.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvirex.premium.R;

public class CustomFontTextView extends TextView {
	
	private String customFont;
	private float rotation;

	public CustomFontTextView(Context context) {
		super(context);
	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handleAttributes(context, attrs);
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handleAttributes(context, attrs);
	}
	
	private void handleAttributes(final Context context, final AttributeSet attrs) {
		TypedArray customAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFont, 0, 0);
		try	{
			// If reading the attributes throws, customFont is reset to null and rotation may keep
			// its default of 0. The attribute array is recycled either way.
			setCustomFont(customAttrs.getString(R.styleable.CustomFont_customFont));
			rotation = customAttrs.getFloat(R.styleable.CustomFont_textRotation, 0);
		} catch (Exception e) {
			customFont = null;
		} finally {
			customAttrs.recycle();
		}
	}
	
	public String getCustomFont() {
		return customFont;
	}

	public void setCustomFont(final String customFont) {
		this.customFont = customFont;
		setCustomTypeFace();
	}

	/**
	 * A null or empty name keeps the current typeface. A font file that cannot be loaded is
	 * ignored the same way, and the previous typeface stays.
	 */
	private void setCustomTypeFace() {
		try {
			if (customFont != null && !customFont.equals("")) {				
				Typeface tf = Typeface.createFromAsset(getContext().getAssets(), String.format("fonts/%s", customFont));
				setTypeface(tf);
			}
		} catch (Exception e) {
		}
	}
	
    @Override
    public void draw(Canvas canvas) {
    	if (rotation==0) {
    		super.draw(canvas);
    		return;
    	}
		// The angle is in degrees, and the pivot is the centre computed with integer division.
		canvas.rotate(rotation, getWidth()/2, getHeight()/2);
		super.draw(canvas);	
    }

}
