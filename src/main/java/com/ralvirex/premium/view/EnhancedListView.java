/*
 * Wraps SwipeDismissListViewTouchListener. enableSwipeToDismiss builds one and routes its
 * canDismiss and onDismiss callbacks to the callbacks set on this view. It also overrides the
 * listener's two hooks, one to pick the sliding child view and one to filter swipes by direction.
 * The callbacks, swiping layout and direction are read when each gesture happens, so they can be
 * set before or after enableSwipeToDismiss.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped away: OnShouldSwipeCallback says which rows may go,
 * OnDismissCallback is told which one went. There is no undo: an Undoable returned is dropped.
 */
public class EnhancedListView extends ListView {

    public enum SwipeDirection {BOTH, START, END}

    public interface OnShouldSwipeCallback {
        boolean onShouldSwipe(EnhancedListView listView, int position);
    }

    public interface OnDismissCallback {
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    public static abstract class Undoable {
    }

    private OnShouldSwipeCallback mShouldSwipeCallback;
    private OnDismissCallback mDismissCallback;
    private int mSwipingLayout;
    private SwipeDirection mSwipeDirection = SwipeDirection.BOTH;

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShouldSwipeCallback(OnShouldSwipeCallback callback) {
        mShouldSwipeCallback = callback;
    }

    public void setDismissCallback(OnDismissCallback callback) {
        mDismissCallback = callback;
    }

    // id of the view inside a row that slides; the whole row if not set
    public void setSwipingLayout(int viewId) {
        mSwipingLayout = viewId;
    }

    public void setSwipeDirection(SwipeDirection direction) {
        mSwipeDirection = direction;
    }

    public void enableSwipeToDismiss() {
        SwipeDismissListViewTouchListener swipe = new SwipeDismissListViewTouchListener(this,
                new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        // With no should-swipe callback, every row may be swiped.
                        return mShouldSwipeCallback == null || mShouldSwipeCallback.onShouldSwipe(EnhancedListView.this, position);
                    }

                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        // The touch listener passes a one-element array, so the first entry is the
                        // dismissed row. setDismissCallback must have been called by then, because
                        // the callback is used without a null check.
                        mDismissCallback.onDismiss(EnhancedListView.this, reverseSortedPositions[0]);
                    }
                }) {
            @Override
            View getSwipingView(View row) {
                return mSwipingLayout != 0 ? row.findViewById(mSwipingLayout) : row;
            }

            @Override
            boolean canSwipe(float deltaX) {
                // True when the drag points toward the layout's start. In left-to-right layout a
                // negative deltaX such as -30 gives true != false = true. In right-to-left layout
                // the same -30 gives true != true = false, which points toward the end.
                boolean toStart = (deltaX < 0) != (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
                // BOTH allows either direction; START needs toStart to be true and END needs it to
                // be false.
                return mSwipeDirection == SwipeDirection.BOTH || (mSwipeDirection == SwipeDirection.START) == toStart;
            }
        };

        // Both listeners are needed: the touch listener moves the rows, and the scroll listener
        // pauses it while the user scrolls. Each call replaces any touch or scroll listener set
        // earlier.
        setOnTouchListener(swipe);
        setOnScrollListener(swipe.makeScrollListener());
    }
}
