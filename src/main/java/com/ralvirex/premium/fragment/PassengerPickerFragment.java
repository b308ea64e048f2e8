/*
 * Dialog that picks a passenger count from 1 to 8 with a snapping, wheel-style list. The list
 * holds a blank row, the numbers 1 to 8 and another blank row, each row a third of the list's
 * height, so three rows show and the middle one is the choice. Scrolling snaps the rows into place
 * when it stops. The OK button derives the count from the first visible position, reports it to an
 * optional listener and dismisses the dialog.
 */
package com.ralvirex.premium.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvirex.premium.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PassengerPickerFragment extends DialogFragment implements AbsListView.OnScrollListener, View.OnClickListener {

    private View rootView = null;
    private List<NumberEntity> numPassengers = new ArrayList<NumberEntity>();
    /**
     * Defaults to 1. Calling setNumPassengers before the view is built sets the initial highlight
     * and scroll position.
     */
    private int selectedNumPassengers = 1;
    private OnNumberOfPassengersSelectedListener onNoPassengersSelectedListener;


    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup group, Bundle data) {

        rootView = inf.inflate(R.layout.fragment_passenger_number, null);
        setupPassengerList();

        rootView.findViewById(R.id.btnOK).setOnClickListener(this);


        return rootView;
    }

    /**
     * Example with selectedNumPassengers 3: the list has 10 entries, with index k holding k for 1
     * to 8. setSelection(2) puts rows 2, 3 and 4 on screen, with the highlighted 3 in the middle.
     */
    private void setupPassengerList() {
        numPassengers.clear();
        numPassengers.add(new NumberEntity());
        for (int i = 1; i <= 8; i++) {
            numPassengers.add(new NumberEntity(String.valueOf(i), (i == selectedNumPassengers)));
        }
        numPassengers.add(new NumberEntity());

        ListView numPassengerList = (ListView) rootView.findViewById(R.id.listNumber);
        NumberAdapter passengerListAdapter = new NumberAdapter(getActivity(), numPassengers, true);
        numPassengerList.setAdapter(passengerListAdapter);
        numPassengerList.setSelection(selectedNumPassengers - 1);
        numPassengerList.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView listView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

        // There is nothing to align before any row has been laid out.
        if (view.getChildCount() <= 0) {
            return;
        }

        Point ptTopDiff = new Point();
        Rect topRect = new Rect();
        Point ptBottomDiff = new Point();
        Rect bottomRect = new Rect();


        view.getChildVisibleRect(view.getChildAt(0), topRect, ptTopDiff);
        view.getChildVisibleRect(view.getChildAt(1), bottomRect, ptBottomDiff);
        // Takes the offset of whichever of the first two rows is nearer alignment by absolute
        // value, so the snap moves the shortest distance.
        int scroll = (Math.abs(ptTopDiff.y) > Math.abs(ptBottomDiff.y)) ? ptBottomDiff.y : ptTopDiff.y;

        // Snaps only once scrolling has stopped and the rows are not already aligned; posting runs
        // the scroll after this callback returns.
        if (scroll != 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            final int y = scroll;

            view.post(new Runnable() {
                @Override
                public void run() {
                    view.smoothScrollBy(y, 1000);
                }
            });
        }
    }


    private static class NumberEntity {

        public String description;
        public boolean selected;

        /**
         * Padding rows above 1 and below 8 show a single space, which lets 1 and 8 reach the
         * middle slot.
         */
        public NumberEntity() {
            this.description = " ";
        }

        public NumberEntity(String description, boolean selected) {
            this.description = description;
            this.selected = selected;
        }

        public String getDescription() {
            return description;
        }

        public boolean isSelected() {
            return selected;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                updateNumPassengers();
                break;
        }

        // The listener is optional; the dialog closes after the click whether or not one is set.
        if(onNoPassengersSelectedListener != null){
            onNoPassengersSelectedListener.onNumberOfPassengersSet(selectedNumPassengers);
        }
        dismiss();
    }

    private void updateNumPassengers() {

        ListView numPassengerList = (ListView) rootView.findViewById(R.id.listNumber);

        // The middle visible row is one index below the top one, and index k holds value k. So a
        // top position of 2 means 3 passengers.
        int numPassSelected = numPassengerList.getFirstVisiblePosition();
        selectedNumPassengers = numPassSelected + 1;
    }

    public int getNumPassengers() {
        return selectedNumPassengers;
    }

    public void setNumPassengers(int passengers){
        this.selectedNumPassengers = passengers;
    }
    

    public interface OnNumberOfPassengersSelectedListener{
        void onNumberOfPassengersSet(int numOfPassengers);
    }

    public void setOnNumberOfPassengersSelectedListener(OnNumberOfPassengersSelectedListener noPassengersListener){
        this.onNoPassengersSelectedListener = noPassengersListener;
    }

    private class NumberAdapter extends ArrayAdapter<NumberEntity> {

        private List<NumberEntity> list;

        public NumberAdapter(Context ctx, List<NumberEntity> numbers, boolean large) {
            super(ctx, android.R.layout.simple_list_item_1, numbers);

            this.list = numbers;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt = (TextView) convertView;

            // Set on every row bind, so once the list has drawn, tapping outside never dismisses
            // the dialog.
            getDialog().setCanceledOnTouchOutside(false);

            if (txt == null)
                txt = (TextView) View.inflate(getContext(), R.layout.calendar_list_item, null);

            txt.setTextColor((list.get(position).isSelected()) ? Color.BLUE : Color.BLACK);
            // One third of the list's height per row is what makes exactly three rows visible.
            txt.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, parent.getHeight() / 3));


            txt.setText(list.get(position).getDescription());
            return txt;
        }
    }

    public interface DateSelectedListener{
        void onDateSelected(Calendar date);
    }

}
