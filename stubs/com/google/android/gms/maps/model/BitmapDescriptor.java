//Stand-in for Google Play services' BitmapDescriptor (not served by any registry): the image of a marker, kept as
//it was given (a bitmap or a drawable resource id)
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap mBitmap;
    final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }
}
