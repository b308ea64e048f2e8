/*
 * Dialog that confirms a completed booking. It shows a status line made of a configurable message
 * followed by the trimmed booking reference in bold, an optional second config message, and the
 * vendor's name and phone from the BookingOffer. The offer must be set through setBookingOffer
 * before the view is created, because onCreateView reads it without a check. Close only dismisses
 * the dialog.
 */
package com.ralvirex.premium.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.BookingOffer;

public class BookingConfirmationFragment extends DialogFragment {
    /************************* class variables ******************************/
    BookingOffer mBookingOffer;
    /************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_confirmed,
                container, false);
        
        SpannableStringBuilder status = new SpannableStringBuilder();
        if ((TaxiProApp.getConfig().CONFIRM_MESSAGE_1 == null) ||
        	(TaxiProApp.getConfig().CONFIRM_MESSAGE_1.equals(""))) {
            status.append(getActivity().getString(R.string.booking_completed_status_message));
        } else {
            status.append(TaxiProApp.getConfig().CONFIRM_MESSAGE_1);
        }
        status.append(" ");
        // index points at the separating space, so the bold span covers that space and the job
        // number. Example: a 17-character message gives length 18 after the space and index 17;
        // appending a 4-character reference makes the span 17 to 22, which ends exactly at the new
        // length.
        int index = status.length() - 1;
        String jobNo = TaxiProApp.trimBookingRef(mBookingOffer.getBookingReference());
        status.append(jobNo);
        status.setSpan(new StyleSpan(Typeface.BOLD), index, index
                + jobNo.length() + 1, 0);
        ((TextView) rootView.findViewById(R.id.lblStatus)).setText(status,
                TextView.BufferType.SPANNABLE);
        
        // Without a second message, lblCancelMsg keeps whatever text the layout gives it.
        if ((TaxiProApp.getConfig().CONFIRM_MESSAGE_2 != null) &&
        	(!TaxiProApp.getConfig().CONFIRM_MESSAGE_2.equals(""))) {
            ((TextView) rootView.findViewById(R.id.lblCancelMsg)).setText(
            	TaxiProApp.getConfig().CONFIRM_MESSAGE_2, TextView.BufferType.SPANNABLE);
        }

        ((TextView) rootView.findViewById(R.id.lblVendorName)).setText(mBookingOffer.getVendorName());
        ((TextView) rootView.findViewById(R.id.lblVendorPhone)).setText(mBookingOffer.getVendorPhone());

        rootView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingConfirmationFragment.this.dismiss();
            }
        });


        return rootView;
    }

	public BookingOffer getBookingOffer() {
		return mBookingOffer;
	}
	public void setBookingOffer(BookingOffer bookingOffer) {
		this.mBookingOffer = bookingOffer;
	}

}
