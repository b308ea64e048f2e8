/*
 * Dialog that asks for an authorisation password, or for the card's CV2 when the config's
 * CREDIT_CARD_SECURITY_CHECK is CV2, and passes the entry to the Action given through
 * setOnComplete. A valid entry is handed over and the dialog closes. Cancelling hands over the
 * literal "FAIL" instead, so the callback must tell that value apart from a real entry.
 */
package com.ralvirex.premium.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.Config;
import com.ralvirex.premium.taxipro.model.entities.Action;

public class AuthorisationFragment extends DialogFragment implements View.OnClickListener {
	private EditText mCcPassword;
	private Action<String> mOnComplete;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_validate_user,
				container, false);

		mCcPassword = (EditText) rootView.findViewById(R.id.txtPassword);
		rootView.findViewById(R.id.btnAuthorise).setOnClickListener(this);
		
		if (TaxiProApp.getConfig().CREDIT_CARD_SECURITY_CHECK == Config.CreditCardSecurityCheck.CV2) {
			rootView.findViewById(R.id.lblCV2).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.lblAuthorisation).setVisibility(View.GONE);
			
			mCcPassword.setHint(R.string.cv2_hint);
			mCcPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
			// CV2 mode limits input to digits and at most 4 characters; the 3-character minimum is
			// checked in onClick.
			mCcPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		}

		this.setCancelable(true);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		String password = mCcPassword.getText().toString();

		if (password.equals("")) {
			Toast.makeText(getActivity(), R.string.all_fields_are_mandatory, Toast.LENGTH_LONG).show();
		}
		else if ((TaxiProApp.getConfig().CREDIT_CARD_SECURITY_CHECK == Config.CreditCardSecurityCheck.CV2) && ((password.length() > 4) || (password.length() < 3))) {
			// Example: in CV2 mode "12" is rejected here while "123" or "1234" pass; in password
			// mode any non-empty text passes.
			Toast.makeText(getActivity(), R.string.cv2_invalid, Toast.LENGTH_LONG).show();
		}
		else {
			mOnComplete.run(password);
			dismiss();
		}
	}
	
	public void setOnComplete(Action<String> onComplete) {
        mOnComplete = onComplete;
    }

	@Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // mOnComplete is run without a null check here and in onClick, so setOnComplete must be
        // called before the dialog is shown.
        mOnComplete.run("FAIL");
    }
}
