/*
 * Final step of adding a card: shows a message with the card number taken from the activity's
 * credit card helper, and a done button that calls proceed on the parent instance.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;

public class CcFragmentInlayComplete extends CcFragmentInlay implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cc_complete_inlay, container, false);

        // the masked number of the card just added
        String number = ((TaxiPro) getActivity()).getCreditCardHelper().getCreditCardNumber();
        ((TextView) root.findViewById(R.id.txtCcCompleteNumber)).setText(getString(R.string.cc_complete_message, number));

        root.findViewById(R.id.btnCcCompleteDone).setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Any click lands here, since only the done button has this fragment as its listener.
        getParentInstance().proceed();
    }
}
