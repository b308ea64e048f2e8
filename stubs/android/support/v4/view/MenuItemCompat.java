//Stand-in for the v4 support library's MenuItemCompat (not served by any registry): the framework MenuItem's action view.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class MenuItemCompat {

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }
}
