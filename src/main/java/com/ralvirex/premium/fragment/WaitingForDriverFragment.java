/*
 * Shows a waiting screen after a booking is placed. It tints five arrow images and a car image,
 * then runs a one-second tick on a shared static handler. Each tick shows 0 to 5 arrows in a
 * repeating cycle and counts elapsed ticks. At the timeout, 7 ticks when
 * MARTIN.isQuickContactingDriver() is true and 90 otherwise, a resumed fragment clears the
 * contacting key, returns to the main screen and shows an alert; a fragment that is not resumed
 * has the activity record the timeout instead. The cancel button asks for confirmation before
 * cancelling the offer, and back does nothing.
 */
package com.ralvirex.premium.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvirex.premium.MARTIN;
import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.taxipro.model.entities.BookingOffer;
import com.ralvirex.premium.taxipro.model.gson.GsonHelper;

public class WaitingForDriverFragment extends OverlayFragment {

    private Button cancelBtn;
    final public static String BOOKING_OFFER_KEY = "booking-offer-key";

    private BookingOffer offer;

    /**
     * Arrows are revealed from the last index backwards, so a count of n shows arrows[5-n] through
     * arrows[4].
     */
    private ImageView[] arrows = new ImageView[5];
    private ImageView car;

    private static Handler handler = new Handler();
    /**
     * Counts ticks since the view was created; the first tick sees 0.
     */
    private int time = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_waiting_for_driver_fragment, container, false);
        Bundle args = getArguments();
        offer = GsonHelper.get().fromJson(args.getString(BOOKING_OFFER_KEY), BookingOffer.class);

        arrows[0] = (ImageView)root.findViewById(R.id.waiting_for_driver_arrow_1);
        arrows[1] = (ImageView)root.findViewById(R.id.waiting_for_driver_arrow_2);
        arrows[2] = (ImageView)root.findViewById(R.id.waiting_for_driver_arrow_3);
        arrows[3] = (ImageView)root.findViewById(R.id.waiting_for_driver_arrow_4);
        arrows[4] = (ImageView)root.findViewById(R.id.waiting_for_driver_arrow_5);
        car = (ImageView)root.findViewById(R.id.waiting_for_driver_car);

        // SRC_ATOP tints only the opaque pixels, so each arrow keeps its shape in the background
        // colour.
        for(ImageView arrow: arrows){
            Drawable d = arrow.getDrawable();
            d.setColorFilter(getResources().getColor(R.color.primary_background_colour), PorterDuff.Mode.SRC_ATOP);
            arrow.setImageDrawable(d);
        }

        Drawable d = car.getDrawable();
        d.setColorFilter(getResources().getColor(R.color.emphasis), PorterDuff.Mode.SRC_ATOP);
        car.setImageDrawable(d);

        cancelBtn = (Button)root.findViewById(R.id.waiting_for_driver_cancel_btn);
        cancelBtn.setOnClickListener(cancelBtnHandler);

        // The first tick runs one second after the view is created.
        handler.postDelayed(arrowTimerEvent, 1000);

        return root;
    }

    private Runnable arrowTimerEvent = new Runnable() {
        @Override
        public void run() {
            // With no activity, or one that is not TaxiPro, the tick does nothing and does not
            // repost, which ends the loop.
            if (getActivity() instanceof TaxiPro) {
                final int timeout = MARTIN.isQuickContactingDriver() ? 7 : 90;
                if (time >= timeout) {
                    // If the screen is not resumed, it is not changed now; the activity is told
                    // about the timeout instead.
                    if (isResumed()) {
                        ((TaxiPro)getActivity()).removeContactingDriverKey();
                        ((TaxiPro)getActivity()).showMainScreen();

                        TaxiPro.showAlert(R.string.booking_placed_no_response);
                    }
                    else {
                        ((TaxiPro)getActivity()).setContactingDriverTimeout();
                    }
                }
                else {
                    // Reposting happens only on the non-timeout branch, so the loop stops once the
                    // timeout is reached.
                    handler.postDelayed(arrowTimerEvent, 1000);

                    // The cycle has six steps. For example, time 8 gives 8 % 6 = 2, which shows
                    // arrows[3] and arrows[4].
                    int number = time % 6;
                    showArrows(number);

                    time ++;
                }
            }
        }
    };

    private void showArrows(int number) {
        for(ImageView view: arrows)
            view.setVisibility(View.GONE);

        // Cases fall through so that "number" arrows are shown
        switch(number) {
        // A number of 5 enters at the top and shows all five arrows. A number of 0 matches no
        // case, so every arrow stays hidden.
        case 5:
            arrows[0].setVisibility(View.VISIBLE);
        case 4:
            arrows[1].setVisibility(View.VISIBLE);
        case 3:
            arrows[2].setVisibility(View.VISIBLE);
        case 2:
            arrows[3].setVisibility(View.VISIBLE);
        case 1:
            arrows[4].setVisibility(View.VISIBLE);;
        }
    }

    private View.OnClickListener cancelBtnHandler  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is created per click, so each click builds its own yes and no buttons.
            final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();

            dlg.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes ), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On yes, the contacting key is cleared and the main screen is shown before
                    // the offer is cancelled through the activity.
                    dlg.dismiss();

                    ((TaxiPro)getActivity()).removeContactingDriverKey();
                    ((TaxiPro)getActivity()).showMainScreen();
                    ((TaxiPro)getActivity()).cancelCurrentBooking(offer);
                }
            });

            dlg.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dlg.dismiss();
                }
            });

            dlg.setMessage(getString(R.string.warning_cancel_booking));

            dlg.show();
        }
    };

    @Override
    public void goBack() {
        //do nothing, no way to go back from this screen
    }
}
