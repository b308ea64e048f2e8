/*
 * Frame layout that reports through touchOverride whether a single-finger touch is in progress,
 * and takes over multi-finger gestures to feed a scale detector. A first finger down reports true
 * and leaves the events with the children. A second pointer reports false and is intercepted, so
 * the rest of that gesture reaches onTouchEvent and the ScaleGestureDetector. Up or cancel reports
 * false.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.util.MapScaleGestureDetector;

public class MapLayout extends FrameLayout {
    private Action<Boolean> touchOverride = null;
    private ScaleGestureDetector mScaleGestureDetector = null;

    public MapLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(mScaleGestureDetector != null){
            mScaleGestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so the layout keeps receiving the gesture after intercepting
        // it, even when no detector has been set.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        // A second pointer going down is intercepted so this layout handles the scale gesture
        switch(event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_POINTER_DOWN:
                if(touchOverride != null){touchOverride.run(false);}
                return true;
            case MotionEvent.ACTION_DOWN:
                if(touchOverride != null){touchOverride.run(true);}
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(touchOverride != null){touchOverride.run(false);}
                break;
            default:
                break;
        }

        return false;
    }

    protected Action<Boolean> getTouchOverride() {
        return touchOverride;
    }

    public void setTouchOverride(Action<Boolean> touchOverride) {
        this.touchOverride = touchOverride;
    }

    public void setMapScaleGestureDetector(MapScaleGestureDetector msgd){
        // A new detector is built on each call around the given listener, replacing any earlier
        // one.
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), msgd);
    }
}
