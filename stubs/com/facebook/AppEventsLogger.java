//Stand-in for the Facebook SDK's AppEventsLogger (not served by any registry): there is no Facebook back end to tell
//of the app's activation, so it does nothing visible
package com.facebook;

import android.content.Context;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context, String applicationId) {
        //nothing to report to
    }
}
