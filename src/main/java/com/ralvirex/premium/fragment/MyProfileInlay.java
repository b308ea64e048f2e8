/*
 * Base class for profile inlay fragments. It holds the MyProfileFragment that changeInlayFragment
 * sets, so subclasses can call back into it.
 */
package com.ralvirex.premium.fragment;

import android.support.v4.app.Fragment;

public class MyProfileInlay extends Fragment {

    private MyProfileFragment mParent;

    public MyProfileFragment getParentInstance() {
        return mParent;
    }

    public void setParentInstance(MyProfileFragment parent) {
        this.mParent = parent;
    }
}
