/*
 * Groups two callback interfaces: one reports a cancelled dialog fragment, the other reports a
 * custom dialog button click with its view and tag.
 */
package com.ralvirex.premium;

import android.support.v4.app.DialogFragment;
import android.view.View;

public class Events
{
    public interface DialogListener
    {
        void onDialogCancel(DialogFragment dialog);
    }

    public interface CustomDialogButtonClickHandler
    {
        void onCustomDialogButtonClick(View v, String tag);
    }
}
