/*
 * Base for the inlays shown by CcFragment, holding the host they report back to.
 */
package com.ralvirex.premium.fragment;

import android.support.v4.app.Fragment;

public abstract class CcFragmentInlay extends Fragment {

    private CcFragment mParent;

    protected void setParentInstance (CcFragment frg) {
        mParent = frg;
    }

    protected CcFragment getParentInstance () {
        return mParent;
    }
}
