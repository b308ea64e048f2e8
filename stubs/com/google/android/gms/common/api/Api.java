//Stand-in for Google Play services' Api (not served by any registry): names a service a GoogleApiClient is built
//with (LocationServices.API)
package com.google.android.gms.common.api;

public final class Api {

    public Api() {
    }
}
