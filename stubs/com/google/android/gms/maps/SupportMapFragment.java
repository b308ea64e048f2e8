//Stand-in for Google Play services' SupportMapFragment (not served by any registry): a support Fragment with a
//blank view in place of the rendered map, which takes the touches and pans the map under a dragging finger; getMap()
//gives its GoogleMap at any time
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap = null;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mLastX, mLastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                    getMap().scrollBy(mLastX - event.getX(), mLastY - event.getY(), v.getResources().getDisplayMetrics().density);
                }

                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            }
        });
        return view;
    }

    public GoogleMap getMap() {
        if (mMap == null) {
            mMap = new GoogleMap();
        }

        return mMap;
    }
}
