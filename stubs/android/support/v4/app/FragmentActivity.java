//Stand-in for the v4 support library's FragmentActivity (not served by any registry): a framework Activity whose
//support fragment manager wraps the framework's.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }
}
