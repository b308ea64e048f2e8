/*
 * Fragment base that makes each subclass supply its own goBack behaviour.
 */
package com.ralvirex.premium.fragment;

import android.support.v4.app.Fragment;

public abstract class OverlayFragment extends Fragment {

    public abstract void goBack();
}
