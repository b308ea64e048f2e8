//Stand-in for the v4 support library's ViewCompat (not served by any registry): the framework View sets the alpha.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setAlpha(View view, float value) {
        view.setAlpha(value);
    }
}
