//Stand-in for the v4 support library's FragmentManager (not served by any registry): hands each call on to the
//framework FragmentManager it wraps.
package android.support.v4.app;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    final android.app.FragmentManager mManager;

    FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mManager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) mManager.findFragmentByTag(tag);
    }

    public int getBackStackEntryCount() {
        return mManager.getBackStackEntryCount();
    }

    public void popBackStack() {
        mManager.popBackStack();
    }

    public void popBackStack(String name, int flags) {
        mManager.popBackStack(name, flags);
    }
}
