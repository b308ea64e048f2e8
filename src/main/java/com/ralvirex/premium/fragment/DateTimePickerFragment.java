/*
 * Shows a dialog with three scrolling columns (the next 365 days starting today, hours 0 to 23 and
 * minutes 0 to 59) and reports the chosen time to a listener. Each column has a blank row at both
 * ends and rows one third of the list height tall, so three rows show and the middle one is the
 * pick. Because of this, a list's first visible position is one less than the list index of the
 * picked entry. onCreateView fills the lists, the scroll listener snaps rows into line when
 * scrolling stops, and a button click sets selectedDate, notifies the listener and dismisses.
 */
package com.ralvirex.premium.fragment;

import android.annotation.SuppressLint;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerFragment extends DialogFragment implements
		AbsListView.OnScrollListener, View.OnClickListener {
	
	public interface DateSelectedListener {
		public void onDateSelected(Calendar date);
	}
	
	/**
	 * Renders every column as plain text rows; rows whose entity is flagged selected are drawn
	 * blue and all others black.
	 */
	private class CalendarAdapter<T> extends ArrayAdapter<CalendarEntity<T>> {

		private List<CalendarEntity<T>> list;
		
		public CalendarAdapter(Context context, List<CalendarEntity<T>> dates, boolean large) {
			super(context, android.R.layout.simple_list_item_1, dates);
			this.list = dates;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txt = (TextView)convertView;
			if(getDialog() != null) {
				// Runs on every row draw, so touches outside the dialog do not close it once the
				// lists appear.
				getDialog().setCanceledOnTouchOutside(false);
			}
			
			if(txt == null) {
				txt = (TextView)View.inflate(getContext(), R.layout.calendar_list_item, null);
			}
			txt.setTextColor(list.get(position).isSelected() ? Color.BLUE : Color.BLACK);
			// A third of the list height makes exactly three rows fill the column, which the
			// middle-row selection scheme depends on.
			txt.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight() / 3));
			txt.setText(list.get(position).getDescription());
			return txt;
		}
	}

	private static class CalendarEntity<T> {

		/**
		 * Padding row with a blank description and null value; findDate skips it because of the
		 * null value.
		 */
		public CalendarEntity() {
			this.description = " ";
			this.value = null;
		}
		
		public CalendarEntity(String description, T value, boolean selected) {
			this.description = description;
			this.value = value;
			this.selected = selected;
		}
		
		public String getDescription() {
			return description;
		}
		
		public T getValue() {
			return value;
		}
		
		public boolean isSelected() {
			return selected;
		}
		
		public String description;
		public T value;
		public boolean selected;
	}
	
	private View rootView = null;
	private List<CalendarEntity<Calendar>> dates = new ArrayList<CalendarEntity<Calendar>>();
	private List<CalendarEntity<Integer>> hours = new ArrayList<CalendarEntity<Integer>>();
	private List<CalendarEntity<Integer>> minutes = new ArrayList<CalendarEntity<Integer>>();
	/**
	 * Stays null until setSelectedDate or a button click sets it; while null, the lists open at
	 * today and the current time.
	 */
	private Calendar selectedDate = null;
	private DateSelectedListener onDateSelectedListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.calendar, null);
		dates.clear();
        dates.add(new CalendarEntity<Calendar>());
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int selectedHour;
		int selectedMinute;
		// With no prior selection the columns open at the current hour and minute; otherwise they
		// open at the stored ones.
		if(selectedDate==null){
			selectedHour = hour;
			selectedMinute = minute;
		}
		else{
			selectedHour = selectedDate.get(Calendar.HOUR_OF_DAY);
			selectedMinute = selectedDate.get(Calendar.MINUTE);
		}
        
        
        setupDatesList();
        setupHourList(hour, selectedHour);
        setupMinuteList(minute, selectedMinute);
        
        rootView.findViewById(R.id.btnASAP).setOnClickListener(this);
        rootView.findViewById(R.id.btnOK).setOnClickListener(this);
        
        if(selectedDate!=null){
	        rootView.post(new Runnable() { // scroll once the lists are laid out
				@Override
				public void run() {
					updateCalendarView();
				}
			});
        }
		return rootView;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setupDatesList() {
		SimpleDateFormat fmt = new SimpleDateFormat("EEE MMM dd");
        for(int i = 0; i < 365; i++) {
        	Calendar date = Calendar.getInstance();
        	date.add(Calendar.DATE, i);
            // The flag marks only today (offset 0) for blue text, regardless of which day is later
            // picked.
            dates.add(new CalendarEntity<Calendar>(i == 0 ? getString(R.string.today) : fmt.format(date.getTime()), date, i == 0));
        }
        dates.add(new CalendarEntity<Calendar>());
        ListView dateList = (ListView) rootView.findViewById(R.id.listDates);
        
        CalendarAdapter<Calendar> adapter = new CalendarAdapter<Calendar>(getActivity(), dates, true);
        dateList.setAdapter(adapter);
        // A day at offset i sits at list index i + 1, so selecting i puts it in the middle row;
        // for example, two days ahead gives findDate 2, showing tomorrow on top and that day in
        // the middle.
        dateList.setSelection(selectedDate == null ? 0 : findDate(selectedDate));
        
        dateList.setOnScrollListener(this);
	}
	
	private void setupHourList(int now, int selectedHour) {
		hours.clear();
		hours.add(new CalendarEntity<Integer>());
		{
			for(int i = 0; i < 24; i++) {
				// Hours below ten get a leading zero, e.g. 7 becomes "07"; the blue flag marks the
				// current hour, not the selected one.
				hours.add(new CalendarEntity<Integer>((i < 10 ? "0" : "") + String.valueOf(i), i, i == now));
			}
		}
		hours.add(new CalendarEntity<Integer>());
		ListView hourList = (ListView) rootView.findViewById(R.id.listHours);
		
		CalendarAdapter<Integer> adapter = new CalendarAdapter<Integer>(getActivity(), hours, true);
		hourList.setAdapter(adapter);
		// Hour h is at index h + 1, so making index h the first visible row centres hour h.
		hourList.setSelection(selectedHour);
		
		hourList.setOnScrollListener(this);
	}
	
	private void setupMinuteList(int now, int selectedMinute) {
		minutes.clear();
		minutes.add(new CalendarEntity<Integer>());
		for(int i = 0; i < 60; i++) {
			minutes.add(new CalendarEntity<Integer>(
					(i < 10 ? "0" : "") + String.valueOf(i),
					i,
					i == now));
		}
		minutes.add(new CalendarEntity<Integer>());
		ListView minuteList = (ListView) rootView.findViewById(R.id.listMinutes);
		
		CalendarAdapter<Integer> adapter = new CalendarAdapter<Integer>(getActivity(), minutes, true);
		minuteList.setAdapter(adapter);
		minuteList.setSelection(selectedMinute);
		
		minuteList.setOnScrollListener(this);
	}
	
	/**
	 * Matches on year, month and day only, ignoring time of day, and returns the list index minus
	 * one so the result can be passed straight to setSelection; -1 means no entry matched.
	 */
	private int findDate(Calendar entry) {
		for(int index = 0; index < dates.size(); index++) {
			Calendar date = dates.get(index).getValue();
			
			if(date == null)
				continue;
				
			if(date.get(Calendar.YEAR) == entry.get(Calendar.YEAR)
			 && date.get(Calendar.MONTH) == entry.get(Calendar.MONTH)
			 && date.get(Calendar.DATE) == entry.get(Calendar.DATE)) {
				return index-1;
			}
		}
		return -1;
	}
	
	private void updateCalendarView() {
		// Recomputes the same positions as onCreateView and scrolls each list to them, using the
		// list length as the scroll target and the entry's position as the bound.
		int dateEntryIndex = findDate(selectedDate);
		int selectedHour = selectedDate.get(Calendar.HOUR_OF_DAY);
		int selectedMinute = selectedDate.get(Calendar.MINUTE);

		((ListView) rootView.findViewById(R.id.listDates)).smoothScrollToPosition(dates.size(), dateEntryIndex);
		((ListView) rootView.findViewById(R.id.listHours)).smoothScrollToPosition(hours.size(), selectedHour);
		((ListView) rootView.findViewById(R.id.listMinutes)).smoothScrollToPosition(minutes.size(), selectedMinute);
	}
	
	private void updateSelectedDate() {

		// The first visible row sits just above the middle row, so for hours and minutes its
		// position equals the picked value directly.
		int dateEntryIndex = ((ListView) rootView.findViewById(R.id.listDates)).getFirstVisiblePosition();
		int selectedHour = ((ListView) rootView.findViewById(R.id.listHours)).getFirstVisiblePosition();
		int selectedMinute = ((ListView) rootView.findViewById(R.id.listMinutes)).getFirstVisiblePosition();
		
		// The date list needs +1 because its entries start after the leading blank row; the hour
		// and minute are then written into the Calendar held by that list entry.
		selectedDate = dates.get(dateEntryIndex + 1).getValue();
		selectedDate.set(Calendar.HOUR_OF_DAY, selectedHour);
		selectedDate.set(Calendar.MINUTE, selectedMinute);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, int scrollState) {
        // When scrolling stops between rows, the offsets of the first two children are compared
        // and the smaller one in absolute terms is the distance to the nearest row boundary.
        if (view.getChildCount() > 0) {
	        Point scrollPosition1 = new Point();
			Rect visibleElementRect1 = new Rect();
			Point scrollPosition2 = new Point();
			Rect visibleElementRect2 = new Rect();
			
			view.getChildVisibleRect(view.getChildAt(0), visibleElementRect1, scrollPosition1);
			view.getChildVisibleRect(view.getChildAt(1), visibleElementRect2, scrollPosition2);
			
			if (Math.abs(scrollPosition1.y) > Math.abs(scrollPosition2.y))
				scrollPosition1 = scrollPosition2;
			
			final int y = scrollPosition1.y;
			
			// Scrolling by that offset over one second aligns the rows; the resulting scroll ends
			// idle again with an offset of zero, which ends the snapping.
			if (y != 0) {
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						// Posted so the smooth scroll starts after this state callback has
						// returned.
						view.post(new Runnable() {
								@Override
								public void run() {
									view.smoothScrollBy(y, 1000);
								}
							});
						break;
					default:
						break;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnASAP:
				// The ASAP button takes the current moment, bypassing whatever the columns show.
				selectedDate = Calendar.getInstance();
				break;
			case R.id.btnOK:
				updateSelectedDate();
				break;
		}
		// The listener gets selectedDate even when it is null, because no button set it.
		if(onDateSelectedListener != null) {
			onDateSelectedListener.onDateSelected(selectedDate);
		}
		
		dismiss();
	}
	
	public Calendar getSelectedDate() {
		return selectedDate;
	}
	
	/**
	 * Set before the dialog is shown so onCreateView can open the columns at this date and time.
	 */
	public void setSelectedDate(Calendar selectedDate) {
		this.selectedDate=selectedDate;
	}
	
	public void setOnDateSelectedListener(DateSelectedListener onDateSelectedListener) {
		this.onDateSelectedListener = onDateSelectedListener;
	}
}
