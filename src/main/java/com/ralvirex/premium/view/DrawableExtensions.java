/*
 * Builds a drawable that strokes up to four short arcs as a progress indicator, one arc centred on
 * each side of a circle. Its size comes from dp values scaled by screen density. getProgress
 * measures a pixel rectangle and draws the arcs through an anonymous Shape fitted to that
 * rectangle. It then wraps the shape in a ShapeDrawable whose bounds add padding on the right and
 * bottom only.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

// Extensions to the Android Drawable API to deal with specific app requirements.
public class DrawableExtensions {
    public static Drawable getProgress(Context context, int minHeight, int minWidth, final int padding, int strokeWidth, final int strokeColour, final int progress) {
        // Calculate density aware dimensions
        final float density = context.getResources().getDisplayMetrics().density;
        final Rect bounds = new Rect();
        bounds.left = 0;
        bounds.top = 0;
        // Dimensions are dp times density, rounded; for example minWidth 24 at density 2.0 gives
        // 48 pixels.
        bounds.right = Math.round((float) minWidth * density);
        bounds.bottom = Math.round((float) minHeight * density);

        Shape pbShape = new Shape() {
            private int progressValue = progress;
            private int colour = strokeColour;
            private int mStrokeWidth = Math.round(strokeWidth * density);
            // Copied from bounds here, before the padding is added further down, so the arcs fill
            // the unpadded size.
            private RectF arcBounds = new RectF(bounds);

            @Override
            public void draw(Canvas canvas, Paint paint) {
                Paint progressPaint = new Paint();
                progressPaint.setColor(colour);
                progressPaint.setStrokeWidth(mStrokeWidth);
                progressPaint.setStyle(Paint.Style.STROKE);

                // Each arc starts 10 degrees past sweep and covers 70, so arcs span -35 to 35, 55
                // to 125, 145 to 215 and 235 to 305. They are centred at 0, 90, 180 and 270 with
                // 20-degree gaps; a progress above 4 redraws over the same four positions.
                int sweep = -45;
                for (int n = 0; n < progressValue; n++) {
                    canvas.drawArc(arcBounds, sweep + 10, 70.0f, false, progressPaint);
                    sweep += 90;
                }
            }
        };

        pbShape.resize(bounds.right, bounds.bottom);

        final Drawable dr = new ShapeDrawable(pbShape) {
            @Override
            protected void onDraw(Shape shape, Canvas canvas, Paint paint){
                super.onDraw(shape, canvas, paint);
            }

            // Reads bounds when called, so it reports the size after the padding is added below,
            // not the size the shape was fitted to.
            @Override
            public int getIntrinsicHeight(){
                return bounds.bottom;
            }

            @Override
            public int getIntrinsicWidth(){
                return bounds.right;
            }
        };

        bounds.bottom += Math.round((float) padding * density);
        bounds.right += Math.round((float) padding * density);
        dr.setBounds(bounds);

        return dr;
    }

}
