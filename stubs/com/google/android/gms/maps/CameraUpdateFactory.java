//Stand-in for Google Play services' CameraUpdateFactory (not served by any registry): builds the camera updates
//GoogleMap applies to its camera position
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    //centres the bounds; no map is drawn, so there is no viewport (and padding) to fit a zoom to
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                return new CameraPosition(centre, from.zoom);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(from.target, zoom);
            }
        };
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(from.target, from.zoom + amount);
            }
        };
    }
}
