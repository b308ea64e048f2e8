/*
 * Draws a speech-bubble background behind its children: a rounded rectangle with a triangular tail
 * centred at the bottom, a soft shadow, and a fill split into a left colour band and a right
 * colour band. onMeasure grows the size that FrameLayout measured so the shadow and tail fit.
 * onLayout rebuilds all four paths and their paints, and onDraw paints them inside a layer whose
 * opacity comes from alphaLevel. onLayout must run before onDraw, because the paths and paints are
 * first created there.
 */
package com.ralvirex.premium.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvirex.premium.R;

public class BubbleView extends FrameLayout {

	/**
	 * The full outline, filled with INVERSE_WINDING so its fill covers everything outside the
	 * outline. onDraw uses it as the clip.
	 */
	private Path bubble;
	private Path shadow;
	private Path leftSegment;
	private Path rightSegment;

	DrawFilter filter;
	Paint leftPaint, rightPaint, shadowPaint;
	
	int shadowX, shadowY;
	int bubbleHeight;
	float centre;
	float tailWidth;
	int tailHeight;

	/**
	 * The number of pixels in one density-independent pixel, for example 2.0 on a 2x screen. Every
	 * offset, tail size and corner inset below is a multiple of it.
	 */
	float pxSize;

	private float alphaLevel = 1.0f;

	public BubbleView(Context context) {
		super(context);
		init();
	}

	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		// The software layer lets shadowPaint's shadow layer render on a path, which
		// hardware-accelerated drawing did not support on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		pxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

		int width = getMeasuredWidth();

		shadowX = Math.round(2 * pxSize);
		shadowY = Math.round(2 * pxSize);
		tailHeight = Math.round(13 * pxSize);

		// Example: with pxSize 2 and a frame measured at 100x50, shadowX is 4 and tailHeight is
		// 26, so the view reports 104x76. shadowY is not added to the height.
		width = width + shadowX;
		int height = getMeasuredHeight() + tailHeight;

		setMeasuredDimension(width, height);
	}

	private void calculatePath(int left, int top, int right, int bottom) {

		// This is integer division of the width, so the tail tip sits at the middle rounded down;
		// a width of 101 gives 50.
		centre = (right - left) / 2;

		bubble = new Path();

		// The body ends tailHeight above bottom, and the tail triangle fills the rest with its tip
		// at bottom. Corners are quadratic curves inset by 5dp.
		bubbleHeight = bottom - tailHeight;

		bubble.moveTo(right - (5 * pxSize), top);
		bubble.lineTo(left + (5 * pxSize), 0);
		bubble.quadTo(left, top, left, top + (5 * pxSize));
		bubble.lineTo(left, bubbleHeight - (5 * pxSize));
		bubble.quadTo(left, bubbleHeight, left + (5 * pxSize), bubbleHeight);

		// tailWidth is set in calculateShadowPath, so that method has to run before this one for
		// the tail to get its width.
		bubble.lineTo(centre - (tailWidth / 2), bubbleHeight);
		bubble.lineTo(centre, bottom);
		bubble.lineTo(centre + (tailWidth / 2), bubbleHeight);

		bubble.lineTo(right - (5 * pxSize), bubbleHeight);
		bubble.quadTo(right, bubbleHeight, right, bubbleHeight - (5 * pxSize));
		bubble.lineTo(right, top + (5 * pxSize));
		bubble.quadTo(right, top, right - (5 * pxSize), top);

		bubble.setFillType(Path.FillType.INVERSE_WINDING);
		filter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);

		invalidate();
	}

	private void calculateShadowPath(int left, int top, int right, int bottom) {
		shadow = new Path();
		// tailWidth is assigned only here, but calculatePath and calculateRightPath read it. That
		// is why this call stays first in onLayout.
		tailWidth = 17 * pxSize;

		bubbleHeight = bottom - tailHeight;

		centre = (right - left) / 2;

		shadow.moveTo(right - (5 * pxSize), top);
		shadow.lineTo(left + (5 * pxSize), 0);
		shadow.quadTo(left, top, left, top + (5 * pxSize));
		shadow.lineTo(left, bubbleHeight - (5 * pxSize));
		shadow.quadTo(left, bubbleHeight, left + (5 * pxSize), bubbleHeight);

		shadow.lineTo(centre - (tailWidth / 2), bubbleHeight);
		shadow.lineTo(centre, bottom);
		shadow.lineTo(centre + (tailWidth / 2), bubbleHeight);

		shadow.lineTo(right - (5 * pxSize), bubbleHeight);
		shadow.quadTo(right, bubbleHeight, right, bubbleHeight - (5 * pxSize));
		shadow.lineTo(right, top + (5 * pxSize));
		shadow.quadTo(right, top, right - (5 * pxSize), top);

		shadow.setFillType(Path.FillType.WINDING);
		filter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);

		shadowPaint = new Paint();
		shadowPaint.setARGB(128, 160, 160, 160);
		shadowPaint.setShadowLayer(2, (4 * pxSize), (2 * pxSize), 0xFF888888);
		shadowPaint.setStrokeWidth(4);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	private void calculateLeftPath(int left, int top, int right, int bottom) {
		leftSegment = new Path();

		// The left band has rounded left corners, a square right edge at the given right, and no
		// tail.
		leftSegment.moveTo(right, top);
		leftSegment.lineTo(left + (5 * pxSize), 0);
		leftSegment.quadTo(left, top, left, top + (5 * pxSize));
		leftSegment.lineTo(left, bubbleHeight - (5 * pxSize));
		leftSegment.quadTo(left, bubbleHeight, left + (5 * pxSize), bubbleHeight);

		leftSegment.lineTo(right, bubbleHeight);
		leftSegment.lineTo(right, top);
		leftSegment.setFillType(Path.FillType.WINDING);

		leftPaint = new Paint();
		leftPaint.setColor(getResources().getColor(R.color.primary_background_colour));
		leftPaint.setStyle(Paint.Style.FILL);
		leftPaint.setAntiAlias(true);
	}

	private void calculateRightPath(int left, int top, int right, int bottom) {

		rightSegment = new Path();

		// The right band starts square at leftWidth and carries the tail at centre. centre is
		// measured on the full width, so the tail lies wholly inside this band only while
		// leftWidth is below centre minus half the tail width.
		rightSegment.moveTo(left, top);

		rightSegment.lineTo(left, bubbleHeight);

		rightSegment.lineTo(centre - (tailWidth / 2), bubbleHeight);
		rightSegment.lineTo(centre, bottom);
		rightSegment.lineTo(centre + (tailWidth / 2), bubbleHeight);

		rightSegment.lineTo(right - (5 * pxSize), bubbleHeight);
		rightSegment.quadTo(right, bubbleHeight, right, bubbleHeight - (5 * pxSize));
		rightSegment.lineTo(right, top + (5 * pxSize));
		rightSegment.quadTo(right, top, right - (5 * pxSize), top);

		rightPaint = new Paint();
		rightPaint.setColor(getResources().getColor(R.color.secondary_background_colour));
		rightPaint.setStyle(Paint.Style.FILL);
		rightPaint.setAntiAlias(true);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Everything is drawn into an offscreen layer composited with alpha round(255 *
		// alphaLevel); for example, 0.5 gives 128.
		canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(),
				Math.round(255 * alphaLevel), Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);

		canvas.drawPath(shadow, shadowPaint);
		canvas.save();

		canvas.drawPath(leftSegment, leftPaint);
		canvas.drawPath(rightSegment, rightPaint);

		canvas.save();

		super.onDraw(canvas);
		canvas.setDrawFilter(filter);
		canvas.clipPath(bubble, Region.Op.DIFFERENCE);
		canvas.drawColor(0x00000000);
		canvas.save();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The paths use the laid-out size minus the shadow offsets, which leaves shadowX free on
		// the right and shadowY free at the bottom for the offset shadow.
		calculateShadowPath(0, 0, right - left - shadowX, bottom - top
				- shadowY);
		calculatePath(0, 0, right - left - shadowX, bottom - top - shadowY);

		// The split point between the two colour bands comes from a dimension resource. The same
		// value is the right edge of the left band and the left edge of the right band.
		int leftWidth = getResources().getDimensionPixelSize(R.dimen.bubble_left_segment_width);
		calculateLeftPath(0, 0, leftWidth, bottom - top - shadowY);

		calculateRightPath(leftWidth, 0, right - left - shadowX, bottom - top
				- shadowY);
	}

	public float getAlphaLevel() {
		return alphaLevel;
	}

	/**
	 * The new value takes effect on the next draw, since this setter does not call invalidate.
	 */
	public void setAlphaLevel(float alphaLevel) {
		this.alphaLevel = alphaLevel;
	}
}
