/*
 * Draws a string centred on a new ARGB bitmap, using a typeface loaded from the assets fonts
 * folder. Size and text height are given in dp and scaled by screen density.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextImage {

	public static Bitmap getImage(Context context, String text,
			String fontface, int textColor, int width, int height, int textHeight) {
		// Sizes are multiplied by density, so width 40 at density 2 yields an 80 px wide bitmap.
		float scale = context.getResources().getDisplayMetrics().density;
		
		Bitmap bmp = Bitmap.createBitmap(Math.round(width * scale), Math.round(height
				* scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/"
				+ fontface);
				
		Paint textPaint = new Paint();
		textPaint.setTypeface(tf);
		textPaint.setTextSize(textHeight * scale);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setLinearText(true);
		textPaint.setAntiAlias(true);

		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int x = bmp.getWidth() / 2;
		// drawText takes the baseline as y, so adding half the measured text height to the
		// midpoint roughly centres the glyphs vertically.
		int y = (bmp.getHeight() / 2) + (bounds.height() / 2);

		canvas.drawText(text, x, y, textPaint);
		canvas.save();

		return bmp;
	}

}
