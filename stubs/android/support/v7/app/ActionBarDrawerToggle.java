//Stand-in for the v7 support library's ActionBarDrawerToggle (not served by any registry): ties a DrawerLayout to the
//toolbar's navigation button. While the drawer indicator is enabled the button shows a three-bar indicator and opens or
//closes the drawer; otherwise it shows the home-as-up indicator, named "Navigate up" as the support library's toolbar names
//it, and calls the toolbar navigation click listener.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout mDrawerLayout;
    private final Toolbar mToolbar;
    private final int mOpenDrawerContentDescRes;
    private final int mCloseDrawerContentDescRes;
    private final Drawable mDrawerIndicator;
    private Drawable mHomeAsUpIndicator;
    private boolean mDrawerIndicatorEnabled = true;
    private View.OnClickListener mToolbarNavigationClickListener;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
        mDrawerLayout = drawerLayout;
        mToolbar = toolbar;
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
        // The support library's indicator turns into an arrow as the drawer opens, whereas this
        // one always draws three bars.
        mDrawerIndicator = new DrawerIndicator(toolbar.getContext());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDrawerIndicatorEnabled) {
                    toggle();
                } else {
                    // Unlike the support library, which skips this call when no toolbar navigation
                    // click listener is set, this stub calls it unchecked. A click while the
                    // indicator is disabled and no listener is set therefore throws.
                    mToolbarNavigationClickListener.onClick(v);
                }
            }
        });
    }

    public void syncState() {
        if (mDrawerIndicatorEnabled) {
            showDrawerIndicator();
        }
    }

    public boolean isDrawerIndicatorEnabled() {
        return mDrawerIndicatorEnabled;
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        if (enable != mDrawerIndicatorEnabled) {
            mDrawerIndicatorEnabled = enable;
            if (enable) {
                showDrawerIndicator();
            } else {
                setNavigation(mHomeAsUpIndicator, 0);
            }
        }
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        // A null indicator stays null here, so no up icon shows, while the support library falls
        // back to the theme's up indicator.
        mHomeAsUpIndicator = indicator;
        if (!mDrawerIndicatorEnabled) {
            setNavigation(indicator, 0);
        }
    }

    public void setToolbarNavigationClickListener(View.OnClickListener onToolbarNavigationClickListener) {
        mToolbarNavigationClickListener = onToolbarNavigationClickListener;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && mDrawerIndicatorEnabled) {
            toggle();
            return true;
        }
        return false;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (mDrawerIndicatorEnabled) {
            mToolbar.setNavigationContentDescription(mCloseDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (mDrawerIndicatorEnabled) {
            mToolbar.setNavigationContentDescription(mOpenDrawerContentDescRes);
        }
    }

    private void toggle() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void showDrawerIndicator() {
        setNavigation(mDrawerIndicator, mDrawerLayout.isDrawerOpen(GravityCompat.START) ? mCloseDrawerContentDescRes
                : mOpenDrawerContentDescRes);
    }

    private void setNavigation(Drawable icon, int contentDescRes) {
        mToolbar.setNavigationIcon(icon);
        if (contentDescRes != 0)
            mToolbar.setNavigationContentDescription(contentDescRes);
        else
            mToolbar.setNavigationContentDescription("Navigate up");
    }

    //three bars (18dp by 2dp, 3dp apart) in a 24dp square, in the toolbar's control colour
    private static class DrawerIndicator extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity;

        DrawerIndicator(Context context) {
            TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorControlNormal});
            mPaint.setColor(a.getColor(0, Color.WHITE));
            a.recycle();
            mDensity = context.getResources().getDisplayMetrics().density;
        }

        @Override
        public void draw(Canvas canvas) {
            float left = getBounds().exactCenterX() - 9 * mDensity;
            float top = getBounds().exactCenterY() - 1 * mDensity;
            for (int i = -1; i <= 1; i++) {
                float y = top + i * 5 * mDensity;
                canvas.drawRect(left, y, left + 18 * mDensity, y + 2 * mDensity, mPaint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return Math.round(24 * mDensity);
        }

        @Override
        public int getIntrinsicHeight() {
            return Math.round(24 * mDensity);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
