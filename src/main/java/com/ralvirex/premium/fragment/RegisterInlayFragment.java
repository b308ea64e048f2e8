/*
 * Serves as the base for registration step fragments. It holds the parent RegisterFragment, which
 * subclasses use to read login info and call proceed().
 */
package com.ralvirex.premium.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class RegisterInlayFragment extends Fragment implements View.OnClickListener {

  private RegisterFragment mParent;

  protected void setParentInstance(RegisterFragment parent) {
    mParent = parent;
  }

  protected RegisterFragment getParentInstance() {
    return mParent;
  }
}
