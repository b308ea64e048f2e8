/*
 * Renders a map-marker bitmap: an icon glyph taken from a string resource, optionally with a line
 * of text beneath it, on a rounded speech bubble whose tail points down. Each getInfoBubble
 * overload first measures its text with helpers that also set the text size and typeface on the
 * paint that will later draw it. It then sizes an ARGB bitmap from those measurements plus padding
 * and tail, fills the outline from getBubble and draws the text centred over it. All fixed sizes
 * are dp values multiplied by the display density.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

public class InfoBubble {
    /**
     * Tail and padding are in dp and are scaled by density wherever they are used; PADDING also
     * sets the text inset and the size of the bubble's rounded corners.
     */
    private static int TAIL_HEIGHT = 10;
    private static int TAIL_WIDTH = 10;
    private static int PADDING = 5;

    /**
     *
     * @param context  The context that will parse id's and strings
     * @param markerResourceId The (MaterialDesign or FontAwesome) resource, with prefix 'fa_' or 'md_' as present in strings.xml
     * @param pointText The description for the location as presented in the markers balloon
     * @param markerSize The size in points of the icon text
     * @param balloonFontSize The size in poitns for the balloon text
     * @param backgroundColourResourceId The resource for the balloon backgorund, e.g. getResources().getColor(R.color.accent);
     * @param foregroundColourResourceId The resource for the icon and balloon text. e.g. getResources().getColor(R.color.white);
     * @return The rendered bubble bitmap
     */
    public static Bitmap getInfoBubble(Context context,
                                       int markerResourceId,
                                       String pointText,
                                       int markerSize,
                                       int balloonFontSize,
                                       int backgroundColourResourceId,
                                       int foregroundColourResourceId) {

        // Calculate density aware dimensions
        final float density = context.getResources().getDisplayMetrics().density;

        // Clears and then sets the anti-alias flag, so every draw on the canvas it is attached to
        // is anti-aliased whatever the paint itself says.
        final DrawFilter filter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);
        // Parse the text sizes
        final Paint textPaint = new Paint();
        final Paint iconPaint = new Paint();

        final Rect textBounds = new Rect();
        final Rect iconBounds = new Rect();
        final Rect bounds = new Rect();

        // Measuring also applies the text size and, for the icon, the font, so these calls must
        // come before the paints are used to draw.
        getTextBounds(textPaint, pointText, ((float)balloonFontSize) * density, textBounds);
        getTextResourceBounds(context, iconPaint, markerResourceId, ((float)markerSize) * density, iconBounds);

        iconPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // setColor takes these arguments as packed colour values, so callers pass an already
        // resolved colour rather than a resource id.
        textPaint.setColor(foregroundColourResourceId);
        iconPaint.setColor(foregroundColourResourceId);

        // Content box: both text heights plus a 2 dp gap, and the wider of the two widths.
        bounds.bottom = textBounds.height() + iconBounds.height() + Math.round(2 * density);
        bounds.right = (textBounds.width() > iconBounds.width()) ? textBounds.width() : iconBounds.width();

        // Adds padding on both sides and, vertically, the tail as well. For example, a 100 by 60
        // pixel content box at density 2.0 gives 100 + 20 = 120 wide and 60 + round(20 × 2) = 100
        // high.
        final int width = bounds.width() + Math.round((float)PADDING * density * 2);
        final int height = bounds.height() + Math.round((float)(PADDING * 2 + TAIL_HEIGHT) * density);

        final Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColourResourceId);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bmp);


        final Path bubble = getBubble(0, 0, width, height, density);

        canvasTemp.setDrawFilter(filter);
        canvasTemp.drawPath(bubble, backgroundPaint);
        canvasTemp.save();
        // With centre alignment x is the bitmap's middle; y is the baseline, one padding plus the
        // icon's height below the top.
        canvasTemp.drawText(context.getString(markerResourceId),
                                bmp.getWidth()/2,
                                (PADDING * density) + iconBounds.height(),
                                iconPaint);
        // The text baseline sits the text's own height below the icon, after the padding and a 2
        // dp gap.
        canvasTemp.drawText(pointText,
                                bmp.getWidth()/2,
                                iconBounds.height() + ((PADDING + 2) * density) + textBounds.height(),
                                textPaint);
        return bmp;
    }

    /**
     * Icon-only variant: same layout as the overload above, with the text line and its measurement
     * left out.
     */
    public static Bitmap getInfoBubble(Context context,
                                       int markerResourceId,
                                       int markerSize,
                                       int backgroundColourResourceId,
                                       int foregroundColourResourceId) {

        // Calculate density aware dimensions
        final float density = context.getResources().getDisplayMetrics().density;

        final DrawFilter filter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);
        // Parse the text sizes
        final Paint textPaint = new Paint();
        final Paint iconPaint = new Paint();

        final Rect iconBounds = new Rect();
        final Rect bounds = new Rect();

        getTextResourceBounds(context, iconPaint, markerResourceId, ((float)markerSize) * density, iconBounds);

        iconPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setColor(foregroundColourResourceId);
        iconPaint.setColor(foregroundColourResourceId);

        bounds.bottom = iconBounds.height() + Math.round(2 * density);
        bounds.right = iconBounds.width();

        final int width = bounds.width() + Math.round((float)PADDING * density * 2);
        final int height = bounds.height() + Math.round((float)(PADDING * 2 + TAIL_HEIGHT) * density);

        final Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColourResourceId);

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bmp);


        final Path bubble = getBubble(0, 0, width, height, density);

        canvasTemp.setDrawFilter(filter);
        canvasTemp.drawPath(bubble, backgroundPaint);
        canvasTemp.save();
        canvasTemp.drawText(context.getString(markerResourceId),
                bmp.getWidth()/2,
                (PADDING * density) + iconBounds.height(),
                iconPaint);

        return bmp;
    }

    private static void getTextBounds(Paint paint, String text, float textSize, Rect bounds) {
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    /**
     * The resource's entry name picks the font: an md_ prefix loads fonts/MaterialDesignIcons.ttf
     * and fa_ loads fonts/fontawesome.ttf. Any other name keeps the paint's current typeface. The
     * font file is read from assets on every call.
     */
    private static void getTextResourceBounds(Context context, Paint paint, int textResource, float textSize, Rect bounds) {
        final String resourceName = context.getResources().getResourceEntryName(textResource);
        final String text = context.getString(textResource);
        paint.setTextSize(textSize);

        if (resourceName.startsWith("md_")) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/MaterialDesignIcons.ttf");
            paint.setTypeface(tf);
        } else if(resourceName.startsWith("fa_")){
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf");
            paint.setTypeface(tf);
        }

        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    /**
     * Traces the outline from the top-right, leftwards along the top, down the left side, right
     * along the bottom and up the right side. Each corner is a curve PADDING dp in size, and the
     * bubble body stops one tail height above bottom so the tail fits beneath it.
     */
    private static Path getBubble(int left, int top, int right, int bottom, float pxSize){
        // Integer division runs before the float conversion, so a width of 121 gives a centre of
        // 60.
        final float centre = (right - left)/2;

        // All drawing variables scaled with the screen density
        final float tailHeight = (float)TAIL_HEIGHT * pxSize;
        final float tailWidth = (float)TAIL_WIDTH * pxSize;
        final int bubbleHeight = bottom - Math.round(tailHeight);

        Path bubble = new Path();
        bubble.moveTo(right - PADDING * pxSize, top);
        bubble.lineTo(left + PADDING * pxSize, top);
        bubble.quadTo(left, top, left, top + PADDING * pxSize);
        bubble.lineTo(left, bubbleHeight - PADDING * pxSize);
        bubble.quadTo(left, bubbleHeight, left + PADDING * pxSize, bubbleHeight);
        // The bottom edge breaks for the tail: out to half the tail width left of centre, down to
        // the tip at bottom, then back up half the width right of centre.
        bubble.lineTo(centre - tailWidth/2, bubbleHeight);
        bubble.lineTo(centre, bottom);
        bubble.lineTo(tailWidth/2 + centre, bubbleHeight);
        bubble.lineTo(right - PADDING * pxSize, bubbleHeight);
        bubble.quadTo(right, bubbleHeight, right, bubbleHeight - PADDING * pxSize);
        bubble.lineTo(right, top + PADDING * pxSize);
        bubble.quadTo(right, top, right - PADDING * pxSize, top);
        bubble.setFillType(Path.FillType.WINDING);

        return bubble;
    }

}
