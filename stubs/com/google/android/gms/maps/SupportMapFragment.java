//Stand-in for Google Play services' SupportMapFragment (not served by any registry): a support Fragment with a
//blank view in place of the rendered map; getMap() gives its GoogleMap at any time
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap = null;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public GoogleMap getMap() {
        if (mMap == null) {
            mMap = new GoogleMap();
        }

        return mMap;
    }
}
