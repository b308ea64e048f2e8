/*
 * Dialog showing only a spinning ProgressBar built in code, for waits of unknown length.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class ProgressDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProgressBar progress = new ProgressBar(getActivity());
        // Indeterminate mode animates without a progress value, and none is ever set here.
        progress.setIndeterminate(true);

        return progress;
    }
}
