//Stand-in for the v7 support library's AppCompatActivity (not served by any registry): the framework Activity's own
//action bar, set from the support Toolbar (needs a framework *.NoActionBar theme).
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
