/*
 * Overlay that lists the user's bookings in two tabs. Current bookings come straight from the
 * session's LATEST_BOOKINGS; previous ones are fetched from the server a page at a time. mData
 * holds booking entries, plus a MyBookingsAdapter.Footer as the last item when more can be loaded;
 * the footer shows a spinner while a request runs. getBookings switches tabs and starts the first
 * page of previous bookings, while onShowMoreClick appends later pages. Both async callbacks check
 * whether the tab changed in the meantime before touching the list. Row actions go to the hosting
 * TaxiPro activity.
 */
package com.ralvirex.premium.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiPro;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.entities.Action;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.requests.BookingListRequest;
import com.ralvirex.premium.taxipro.model.respsonses.BaseResponse;
import com.ralvirex.premium.taxipro.model.respsonses.BookingListResponse;
import com.ralvirex.premium.view.MyBookingsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment to display a list of bookings
 */
public class BookingListFragment extends OverlayFragment implements
        MyBookingsAdapter.BookingActionListener, MyBookingsAdapter.ShowMoreBookingsListener, View.OnClickListener {
    /************************* class variables ******************************/
    private final List<Object> mData = new ArrayList<Object>();
    private MyBookingsAdapter mAdapter;

    /**
     * On the current tab this is 1, because the session's bookings stand for the first page and
     * show-more asks for page 2. On the previous tab getBookings sets it to 0 and each request
     * pre-increments it, so the first request sent is page 1.
     */
    private int mPage = 1;
    /**
     * Which tab is shown; the async callbacks compare against it to drop replies meant for the
     * other tab.
     */
    private boolean mCurrent = true;
    /**
     * Read from the TRACKING argument; when set, the current tab never gets a show-more footer.
     */
    private boolean mShowTracking;
    private ToggleButton mCurrentToggleBtn;
    private ToggleButton mPreviousToggleBtn;
    
	private ListView mListView;
    private TextView mNoResultsFound;
    /************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_list,
                container, false);

        mNoResultsFound = (TextView)rootView.findViewById(R.id.lblNoResults);
        mNoResultsFound.setText(mCurrent ? R.string.no_current_bookings : R.string.no_previous_bookings);
        
        mData.clear();
        // The fragment must be created with arguments, since the boolean is read unchecked; a
        // missing TRACKING key reads as false.
        mShowTracking = getArguments().getBoolean("TRACKING");
        if (TaxiProApp.getSession().LATEST_BOOKINGS != null) {
            mData.addAll(TaxiProApp.getSession().LATEST_BOOKINGS);
        }
        // A full first page from the session means more may exist, so a footer is added. For
        // example, with a page size of 20, 20 latest bookings get a footer and 19 do not.
        if (mData.size() >= TaxiProApp.MAX_NUM_BOOKINGS_TO_FETCH && !mShowTracking) {
            mData.add(new MyBookingsAdapter.Footer());
        }
        mAdapter = new MyBookingsAdapter(getActivity(), mData);
        mAdapter.setBookingActionListener(this);
        mAdapter.setShowMoreBookingsListener(this);
        
        mListView = (ListView) rootView.findViewById(R.id.lstMyBookings);
        mListView.setEmptyView(rootView.findViewById(R.id.lblNoResults));
        mListView.setAdapter(mAdapter);

        mCurrentToggleBtn = (ToggleButton) rootView.findViewById(R.id.tabCurrent);
        mCurrentToggleBtn.setOnClickListener(this);
        mPreviousToggleBtn = (ToggleButton) rootView.findViewById(R.id.tabPrevious);
        mPreviousToggleBtn.setOnClickListener(this);
        
        return rootView;
    }

    /**
     * refresh the list (none yet while the view is still to be made: that list is made from the latest bookings)
     */
    public void refreshList() {
        if (mAdapter != null)
            mAdapter.notifyDataSetInvalidated();
    }

    /**
     * load current bookings from the session, or previous bookings from the server, into the list
     */
    private void getBookings(final boolean current, final int page) {
        // A page of 0 means a tab switch and is ignored when that tab is already shown; a positive
        // page always proceeds.
        if ((page == 0 && current != mCurrent) || (page > 0)) {
            mCurrent = current;
            mPage = current ? 1 : page;

            if (current) {
                mData.clear();
                if (TaxiProApp.getSession().LATEST_BOOKINGS != null) {
                    mData.addAll(TaxiProApp.getSession().LATEST_BOOKINGS);
                }
                if (mData.size() >= TaxiProApp.MAX_NUM_BOOKINGS_TO_FETCH && !mShowTracking) {
                    mData.add(new MyBookingsAdapter.Footer());
                }
                refreshList();
            } else {
                // Opening the previous tab empties the list down to a single footer, which the
                // request below fills starting from page 1.
                if (mPage == 0) {
                    mData.clear();
                    mData.add(new MyBookingsAdapter.Footer());
                }

                // The footer's index is kept so the callback can remove it by position once the
                // reply arrives.
                final int position = mData.size() - 1;
                Object item = mAdapter.getItem(position);
                // The progress flag stops a second request while one for this footer is already
                // running.
                if (item instanceof MyBookingsAdapter.Footer && !((MyBookingsAdapter.Footer) item).isProgress()) {
                    ((MyBookingsAdapter.Footer) item).setProgress(true);
                    mAdapter.notifyDataSetChanged();

                    BookingListRequest listReq = new BookingListRequest();
                    listReq.setPage(++mPage);
                    listReq.setPageSize(TaxiProApp.MAX_NUM_BOOKINGS_TO_FETCH);
                    listReq.setRetrieveOptions(current ? 1 : 2);

                    TaxiProApp.getCommunicator().makeRequest(listReq, new Action<BaseResponse>() {
                        @Override
                        public void run(BaseResponse value) {
                            // If the user went back to the current tab in the meantime, mData now
                            // holds session bookings and this reply is ignored.
                            if (!mCurrent) {
                                mData.remove(position);
                                if (value != null && value.isSuccess()) {
                                    BookingListResponse r = (BookingListResponse) value;
                                    if (r.getResult().getBookings().size() > 0) {
                                        mData.addAll(r.getResult().getBookings());
                                        if (r.getResult().getBookings().size() == TaxiProApp.MAX_NUM_BOOKINGS_TO_FETCH) {
                                            mData.add(new MyBookingsAdapter.Footer());
                                        }
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.tabCurrent:
	        	mCurrentToggleBtn.setChecked(true);
	        	mPreviousToggleBtn.setChecked(false);
	            getBookings(true, 0);
	            break;
	        case R.id.tabPrevious:
	        	mPreviousToggleBtn.setChecked(true);
	        	mCurrentToggleBtn.setChecked(false);
	        	getBookings(false, 0);
	            break;
		}
		
		// The empty-view text follows mCurrent, which getBookings has just updated for whichever
		// tab was tapped.
		mNoResultsFound.setText(mCurrent ? R.string.no_current_bookings : R.string.no_previous_bookings);
	}

    @Override
    public void onBookingItemTrackClick(BookingDescription booking) {
        // Track and cancel are passed on only when the activity implements the listener, whereas
        // call and receipt cast straight to TaxiPro.
        if (this.getActivity() instanceof MyBookingsAdapter.BookingActionListener) {
            ((MyBookingsAdapter.BookingActionListener) this.getActivity()).onBookingItemTrackClick(booking);
        }
    }

    @Override
    public void onCancelClick(BookingDescription booking) {
        if (this.getActivity() instanceof MyBookingsAdapter.BookingActionListener) {
            ((MyBookingsAdapter.BookingActionListener) this.getActivity()).onCancelClick(booking);
        }
    }

    @Override
    public void onCallClick(BookingDescription booking) {
        ((TaxiPro) this.getActivity()).onCallClick(booking);
    }

    @Override
    public void onReceiptClick(BookingDescription booking) {
        ((TaxiPro) this.getActivity()).onReceiptClick(booking);
    }

    @Override
    public void onShowMoreClick() {
        // When a footer is present it sits last, so only the list end is checked; any other item
        // there means there is nothing more to load.
        final int footerPosition = mData.size() - 1;
        Object o = mAdapter.getItem(footerPosition);
        if (o instanceof MyBookingsAdapter.Footer && !((MyBookingsAdapter.Footer) o).isProgress()) {
            ((MyBookingsAdapter.Footer) o).setProgress(true);
            mAdapter.notifyDataSetChanged();

            BookingListRequest listReq = new BookingListRequest();
            listReq.setPage(++mPage);
            listReq.setPageSize(TaxiProApp.MAX_NUM_BOOKINGS_TO_FETCH);
            listReq.setRetrieveOptions(mCurrent ? 1 : 2);

            TaxiProApp.getCommunicator().makeRequest(listReq, new Action<BaseResponse>() {
                @Override
                public void run(BaseResponse value) {
                    // The footer is removed as an object rather than by position, because the list
                    // may have been rebuilt while the request ran.
                    if (!mData.remove(o))
                        return; //the list shows the other tab now
                    if (value != null && value.isSuccess()) {
                        BookingListResponse r = (BookingListResponse) value;
                        if (r.getResult().getBookings().size() > 0) {
                            mData.addAll(r.getResult().getBookings());
                            // Only a full page gets a new footer: with a page size of 20, 20
                            // results allow another show-more, while 12 end the list.
                            if (r.getResult().getBookings().size() == TaxiProApp.MAX_NUM_BOOKINGS_TO_FETCH) {
                                mData.add(new MyBookingsAdapter.Footer());
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    
    private TaxiPro getTaxiProActivity() {
    	return (TaxiPro) getActivity();
    }
    
	@Override
	public void goBack() {
		// Back from the bookings overlay always returns to the main screen.
		TaxiPro taxiproActivity = getTaxiProActivity();
		taxiproActivity.showMainScreen();
	}
}
