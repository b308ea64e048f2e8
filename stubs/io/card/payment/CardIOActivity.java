//Stand-in for card.io's CardIOActivity (not served by any registry): the camera scan is a device, so this activity
//scans nothing and finishes at once with RESULT_CANCELED; a run hands a scan result (a CreditCard in
//EXTRA_SCAN_RESULT) back to the starting activity the host's way
package io.card.payment;

import android.app.Activity;
import android.os.Bundle;

public final class CardIOActivity extends Activity {

    public static final String EXTRA_REQUIRE_EXPIRY = "io.card.payment.requireExpiry";
    public static final String EXTRA_REQUIRE_CVV = "io.card.payment.requireCVV";
    public static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
