//Stand-in for the v4 support library's FragmentTransaction (not served by any registry): hands each call on to the
//framework FragmentTransaction it wraps (custom animations are therefore loaded as property animators).
package android.support.v4.app;

/**
 * Each method but commit returns this wrapper so calls chain, and commit returns the framework
 * commit's result; the package-private constructor lets only this package wrap a transaction.
 */
public class FragmentTransaction {
    public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

    final android.app.FragmentTransaction mTransaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        mTransaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mTransaction.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mTransaction.replace(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mTransaction.replace(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mTransaction.remove(fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mTransaction.addToBackStack(name);
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    public FragmentTransaction setTransition(int transit) {
        mTransaction.setTransition(transit);
        return this;
    }

    public int commit() {
        return mTransaction.commit();
    }
}
