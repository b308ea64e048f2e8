//Stand-in for Google Play services' CameraUpdate (not served by any registry): a move of the map's camera,
//made by CameraUpdateFactory and applied by GoogleMap
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    //the camera position this update leads to from the given one
    abstract CameraPosition apply(CameraPosition from);
}
