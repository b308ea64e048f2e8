//Stand-in for the v4 support library's WakefulBroadcastReceiver (not served by any registry): starts the service the
//intent names; it takes no wake lock (there is no device to keep awake), so completing the intent has none to release.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    public static ComponentName startWakefulService(Context context, Intent intent) {
        return context.startService(intent);
    }

    public static boolean completeWakefulIntent(Intent intent) {
        //no wake lock was taken for the intent
        return false;
    }
}
