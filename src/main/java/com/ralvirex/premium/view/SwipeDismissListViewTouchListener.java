/*
 * One touch listener tracks one gesture at a time through fields shared by ACTION_DOWN,
 * ACTION_MOVE and ACTION_UP or ACTION_CANCEL. The down event picks the row and the start point.
 * Move events decide whether the drag is a horizontal swipe and then drag and fade the row. The up
 * event either slides the row out through dismiss or animates it back. Subclasses narrow this
 * through the hooks getSwipingView and canSwipe, and the scroll listener from makeScrollListener
 * must also be attached for scrolling to pause swipes.
 */
package com.ralvirex.premium.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lets the rows of a ListView be swiped sideways. A row dragged past half its width slides out and
 * the callbacks are given its position; a shorter drag puts it back. The row is reset afterwards so
 * the adapter can reuse it.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private ListView mListView;
    private DismissCallbacks mCallbacks;
    /**
     * Platform touch slop in pixels; a drag must pass it horizontally before it counts as a swipe.
     */
    private int mSlop;
    private long mAnimationTime;

    private boolean mPaused;
    private View mSwipeView;
    private int mDownPosition;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        mListView = listView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        mAnimationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    // no swiping while the list is being scrolled
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll pauses swiping; once the list settles to idle or
                // flings, swipes are allowed again.
                mPaused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    // the part of the row that moves
    View getSwipingView(View row) {
        return row;
    }

    // whether a row may go this way
    boolean canSwipe(float deltaX) {
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Worked out for every event from the raw screen position, so it is meaningless on
        // ACTION_DOWN, which resets mDownX below.
        float deltaX = event.getRawX() - mDownX;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwipeView = null;
                // pointToPosition takes coordinates local to the list, so getX and getY are used
                // here rather than the raw values.
                int position = mListView.pointToPosition((int) event.getX(), (int) event.getY());
                if (!mPaused && position != AdapterView.INVALID_POSITION && mCallbacks.canDismiss(position)) {
                    // Children exist only for visible rows, so the child index is the position
                    // minus the first visible one: with row 10 at the top, position 12 is child 2.
                    mSwipeView = getSwipingView(mListView.getChildAt(position - mListView.getFirstVisiblePosition()));
                    mDownPosition = position;
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                }
                // Not consumed, so the list still handles the down event for its own clicks and
                // scrolling.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mSwipeView == null) {
                    return false;
                }

                // Starts a swipe once horizontal travel passes the slop and vertical travel stays
                // under half of it. With a slop of 16, deltaX 40 with vertical 15 qualifies (15 <
                // 20), but vertical 25 does not, and the gesture is left to the list.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(event.getRawY() - mDownY) < Math.abs(deltaX) / 2 && canSwipe(deltaX)) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);

                    // the list must not take the drag for a click
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancel);
                    cancel.recycle();
                }

                if (mSwiping) {
                    mSwipeView.setTranslationX(deltaX);
                    // Fades with distance: alpha is 1 at deltaX 0, 0.5 at half the width, and 0 at
                    // a full width or more.
                    mSwipeView.setAlpha(1 - Math.min(1, Math.abs(deltaX) / mSwipeView.getWidth()));
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    mSwipeView = null;
                    return false;
                }

                // Only a real lift dismisses, and only past half the width, with canSwipe checked
                // again for the final direction. For a 300 pixel row, deltaX -160 dismisses to the
                // left and -140 snaps back. A cancel always snaps back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(deltaX) > mSwipeView.getWidth() / 2 && canSwipe(deltaX)) {
                    dismiss(mSwipeView, mDownPosition, deltaX > 0);
                } else {
                    mSwipeView.animate().translationX(0).alpha(1).setDuration(mAnimationTime);
                }

                mSwiping = false;
                mSwipeView = null;
                return true;
        }

        return false;
    }

    private void dismiss(final View swipeView, final int position, boolean toRight) {
        swipeView.animate()
                .translationX(toRight ? swipeView.getWidth() : -swipeView.getWidth())
                .alpha(0)
                .setDuration(mAnimationTime)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mCallbacks.onDismiss(mListView, new int[] {position});

                        // back in place for the adapter to reuse
                        swipeView.setTranslationX(0);
                        swipeView.setAlpha(1);
                    }
                });
    }
}
