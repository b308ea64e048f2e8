//Stand-in for the v4 support library's DialogFragment (not served by any registry): a support Fragment shown in a
//Dialog whose content is the fragment's view; showing adds the fragment by tag, dismissing removes it again (or pops
//the back-stack entry it was shown with), cancelling the dialog calls onCancel.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private Dialog mDialog;
    private boolean mCancelable = true;
    private boolean mDismissed;
    private int mBackStackId = -1;

    public void show(android.app.FragmentManager manager, String tag) {
        mDismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.mManager, tag);
    }

    public int show(FragmentTransaction transaction, String tag) {
        mDismissed = false;
        transaction.mTransaction.add(this, tag);
        mBackStackId = transaction.commit();
        return mBackStackId;
    }

    public void dismiss() {
        //once only: the dialog reports its own dismissal too
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        //no dialog yet when dismissed before the fragment was added
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mBackStackId >= 0) {
            getFragmentManager().popBackStack(mBackStackId, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mBackStackId = -1;
        } else {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //the fragment's view (not placed in any container) becomes the dialog's content
        mDialog = new Dialog(getActivity());
        mDialog.setContentView(getView());
        mDialog.setCancelable(mCancelable);
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        mDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //removed by someone else (or dismissed): the dialog goes with the view
        mDismissed = true;
        mDialog.dismiss();
        mDialog = null;
    }
}
