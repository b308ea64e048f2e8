//Stand-in for the v4 support library's DrawerLayout (not served by any registry): a FrameLayout whose child with
//layout_gravity start (or left) is the drawer, hidden until opened. While it is open the content under it is dimmed,
//the drawer shadow is drawn at its edge and a tap on the content closes it. It opens and closes at once (no slide, no
//swipe from the edge), so a lock can only keep it closed.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private static final int SCRIM_COLOR = 0x99000000;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private View mDrawer;
    private Drawable mShadow;
    private DrawerListener mListener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //find the drawer and start closed
        for (int i = 0; i < getChildCount(); i++) {
            int gravity = ((LayoutParams) getChildAt(i).getLayoutParams()).gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
            if (gravity == Gravity.START || gravity == Gravity.LEFT) {
                mDrawer = getChildAt(i);
                mDrawer.setVisibility(INVISIBLE);
            }
        }
    }

    public void setDrawerShadow(int resId, int gravity) {
        mShadow = getContext().getDrawable(resId);
        invalidate();
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public boolean isDrawerOpen(int drawerGravity) {
        return mDrawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        if (!isDrawerOpen(gravity)) {
            mDrawer.setVisibility(VISIBLE);
            invalidate();
            mListener.onDrawerOpened(mDrawer);
        }
    }

    public void closeDrawer(int gravity) {
        if (isDrawerOpen(gravity)) {
            mDrawer.setVisibility(INVISIBLE);
            invalidate();
            mListener.onDrawerClosed(mDrawer);
        }
    }

    public void setDrawerLockMode(int lockMode, int edgeGravity) {
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawer(edgeGravity);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mDrawer) {
            //dim what was drawn before the (open) drawer, then its shadow
            canvas.drawColor(SCRIM_COLOR);
            mShadow.setBounds(child.getRight(), child.getTop(), child.getRight() + mShadow.getIntrinsicWidth(), child.getBottom());
            mShadow.draw(canvas);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isOverContent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isOverContent(ev)) {
            return super.onTouchEvent(ev);
        }
        //the content takes no touches while the drawer is open; a tap closes it
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            closeDrawer(Gravity.START);
        }
        return true;
    }

    private boolean isOverContent(MotionEvent ev) {
        return mDrawer.getVisibility() == VISIBLE && (ev.getX() < mDrawer.getLeft() || ev.getX() >= mDrawer.getRight());
    }
}
