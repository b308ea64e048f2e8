//Stand-in for the v4 support library's GravityCompat (not served by any registry): the framework's Gravity.START.
package android.support.v4.view;

import android.view.Gravity;

public class GravityCompat {
    public static final int START = Gravity.START;
}
