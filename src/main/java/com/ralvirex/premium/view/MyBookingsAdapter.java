/*
 * Adapts a mixed list of BookingDescription objects and Footer markers for a ListView, choosing
 * each row's type in getItemViewType. Booking rows inflate a card whose child views are cached in
 * a BookingViewHolder and filled by createBookingCardItem, which sets labels, status-dependent
 * buttons and, through showCost, the price text. Footer rows inflate either a show-more or a
 * progress layout. Card button clicks go to the BookingActionListener and footer clicks to the
 * ShowMoreBookingsListener, both supplied through setters, and setShowOperatorLabel turns on the
 * operator views in every card bound afterwards.
 */
package com.ralvirex.premium.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralvirex.premium.R;
import com.ralvirex.premium.TaxiProApp;
import com.ralvirex.premium.taxipro.model.Extensions;
import com.ralvirex.premium.taxipro.model.entities.BookingDescription;
import com.ralvirex.premium.taxipro.model.entities.NewFormatAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyBookingsAdapter extends BaseAdapter {
    /**
     * Marker item placed in the list; its flag chooses the progress row instead of the show-more
     * row.
     */
    public static class Footer{
        private boolean showProgress = false;

        public boolean isProgress() {
            return showProgress;
        }

        public void setProgress(boolean showProgress) {
            this.showProgress = showProgress;
        }
    }

    private Context mContext;
    private MyBookingsAdapter.ShowMoreBookingsListener mShowMoreBookingsListener = null;
    private MyBookingsAdapter.BookingActionListener mBookingActionListener = null;
    private boolean mShowOperatorLabel = false;
    /**
     * The constructor replaces this with the caller's own list, so items are shared with the
     * caller. Any item that is not a Footer is cast to BookingDescription when its row is bound.
     */
    private List<Object> mBookingData = new ArrayList<>();

    public MyBookingsAdapter(Context context, List<Object> bookingData) {
        mContext = context;
        mBookingData = bookingData;
    }

    @Override
    public int getCount() {
        return mBookingData.size();
    }

    @Override
    public Object getItem(int position) {
        return mBookingData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if(item instanceof Footer){
            // Type 0 is a booking card, 1 a show-more footer and 2 a progress footer; getView
            // branches on these numbers.
            return (((Footer)item).isProgress()) ? 2 : 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType can return.
        return 3; // booking card, show more, progress
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A non-null convertView is a recycled row of the same type, so it is only rebound here,
        // never inflated again.
        View v = convertView;

        int viewType = getItemViewType(position);
        if (v == null) {
            if (viewType == 0){
                v = inflater.inflate(R.layout.list_item_booking_detail_card, parent, false);

                // Looking the child views up once and keeping them in the row's tag spares
                // repeated findViewById calls when the row is recycled.
                MyBookingsAdapter.BookingViewHolder vh = new MyBookingsAdapter.BookingViewHolder();

                vh.mDateLabel = (TextView) v.findViewById(R.id.lblBookingDate);
                vh.mBookingStatusLabel = (TextView) v.findViewById(R.id.lblBookingStatus);
                vh.mPickupLabel = (TextView) v.findViewById(R.id.lblPickup);
                vh.mDropoffLabel = (TextView) v.findViewById(R.id.lblDropoff);
                vh.mOperatedByLabel = (TextView) v.findViewById(R.id.lblOperatedBy);
                vh.mVendorNameLabel = (TextView) v.findViewById(R.id.lblVendorName);
                vh.mCallVendorBtn = (TextView) v.findViewById(R.id.btnCallVendor);
                vh.mCallVendorAltBtn = (TextView) v.findViewById(R.id.btnCallVendorAlt);
                vh.mJobNumberLabel = (TextView) v.findViewById(R.id.txtJobNo);
                vh.mCostLabel = (TextView) v.findViewById(R.id.lblCost);
                vh.mCostPlaceHolder = v.findViewById(R.id.vPlaceHolder);
                vh.mTrackBtn = (Button) v.findViewById(R.id.btnTrack);
                vh.mCancelBtn = (Button) v.findViewById(R.id.btnCancel);
                vh.mReceiptBtn = (Button) v.findViewById(R.id.btnReceipt);
                vh.mButtonSeparator = v.findViewById(R.id.buttonBarSeperator);

                v.setTag(vh);
            } else {
                if(viewType == 1)
                    v = inflater.inflate(R.layout.list_item_show_more, parent, false);
                if(viewType == 2)
                    v = inflater.inflate(R.layout.list_item_progress, parent, false);
            }
        }

        if(viewType == 0) {
            final MyBookingsAdapter.BookingViewHolder vh = (MyBookingsAdapter.BookingViewHolder)v.getTag();
            final BookingDescription booking = (BookingDescription)mBookingData.get(position);

            createBookingCardItem(vh, booking);
        } else {
            // Both footer types, the progress row included, get a listener that calls
            // onShowMoreClick.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowMoreBookingsListener.onShowMoreClick();
                }
            });
        }

        return v;
    }

    /**
     * Binds one booking to a card. Texts, status views and listeners are set again on every call
     * because the holder may belong to a recycled row that showed another booking.
     */
    void createBookingCardItem(final MyBookingsAdapter.BookingViewHolder holder, final BookingDescription booking){
        NewFormatAddress pickupAddress = NewFormatAddress.parseFromOldAddress(booking.getPickup());
        NewFormatAddress dropoffAddress = NewFormatAddress.parseFromOldAddress(booking.getDropoff());

        holder.mPickupLabel.setText(pickupAddress.getTwoLinesWithBold());
        // Falls back to the as-directed string when there is no drop-off or its address text is
        // empty.
        holder.mDropoffLabel.setText((booking.getDropoff() != null) && (!booking.getDropoff().getAddressText().equals("")) ? dropoffAddress.getTwoLinesWithBold() : mContext.getResources().getString(R.string.as_directed));
        holder.mVendorNameLabel.setText(booking.getVendorName());
        holder.mJobNumberLabel.setText(TaxiProApp.trimBookingRef(booking.getBookingReference()));

        // The pattern gives day, short month name, four-digit year and 24-hour time, with month
        // names in the device's default locale.
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());

        holder.mDateLabel.setText(fmt.format(booking.getPickupTime().getTime()));

        // Price
        if (booking.getpaidByCreditCard() || (!booking.getCreditCardNo().equals("") && (booking.getPrice() > 0.0f))){
            // Reached when the booking was paid by credit card, or when a card number is present
            // and the price is above zero; otherwise the label and its placeholder are hidden. The
            // status switch below runs afterwards and can hide the cost again.
            holder.mCostLabel.setVisibility(View.VISIBLE);
            showCost(holder.mCostLabel, booking);
        } else {
            holder.mCostLabel.setVisibility(View.GONE);
            holder.mCostPlaceHolder.setVisibility(View.GONE);
        }

        // Each status sets all four button-bar views and the status badge. Only DISPATCHED shows
        // Track and the separator, and only CONFIRMED, DISPATCHED and VEHICLEARRIVED show Cancel.
        // Any other status gets an unknown label on a red badge.
        if(booking.getStatus() != null) {
            switch (booking.getStatus()) {
                case CONFIRMED:
                    holder.mTrackBtn.setVisibility(View.GONE);
                    holder.mReceiptBtn.setVisibility(View.GONE);
                    holder.mCancelBtn.setVisibility(View.VISIBLE);
                    holder.mButtonSeparator.setVisibility(View.GONE);
                    holder.mBookingStatusLabel.setText(R.string.confirmed);
                    holder.mBookingStatusLabel.setBackgroundResource(R.drawable.booking_status_background_orange);
                    break;
                case DISPATCHED:
                    holder.mTrackBtn.setVisibility(View.VISIBLE);
                    holder.mReceiptBtn.setVisibility(View.GONE);
                    holder.mCancelBtn.setVisibility(View.VISIBLE);
                    holder.mButtonSeparator.setVisibility(View.VISIBLE);
                    holder.mBookingStatusLabel.setText(R.string.dispatched);
                    holder.mBookingStatusLabel.setBackgroundResource(R.drawable.booking_status_background_orange);
                    break;
                case PASSENGERONBOARD:
                    holder.mTrackBtn.setVisibility(View.GONE);
                    holder.mReceiptBtn.setVisibility(View.GONE);
                    holder.mCancelBtn.setVisibility(View.GONE);
                    holder.mButtonSeparator.setVisibility(View.GONE);
                    holder.mBookingStatusLabel.setText(R.string.onboard);
                    holder.mBookingStatusLabel.setBackgroundResource(R.drawable.booking_status_background_orange);
                    break;
                case COMPLETED:
                    holder.mTrackBtn.setVisibility(View.GONE);
                    holder.mReceiptBtn.setVisibility(View.GONE);
                    holder.mCancelBtn.setVisibility(View.GONE);
                    holder.mButtonSeparator.setVisibility(View.GONE);
                    holder.mBookingStatusLabel.setText(R.string.completed);
                    holder.mBookingStatusLabel.setBackgroundResource(R.drawable.booking_status_background_blue);
                    // The receipt button appears only for completed bookings paid by credit card.
                    if(booking.getpaidByCreditCard()){
                        holder.mReceiptBtn.setVisibility(View.VISIBLE);
                    } else {
                        holder.mReceiptBtn.setVisibility(View.GONE);
                    }
                    break;
                case CANCELLED:
                    holder.mTrackBtn.setVisibility(View.GONE);
                    holder.mReceiptBtn.setVisibility(View.GONE);
                    holder.mCancelBtn.setVisibility(View.GONE);
                    holder.mButtonSeparator.setVisibility(View.GONE);
                    holder.mBookingStatusLabel.setText(R.string.cancelled);
                    holder.mBookingStatusLabel.setBackgroundResource(R.drawable.booking_status_background_red);
                    // Overrides the cost decision above, so a cancelled booking never shows a
                    // price.
                    holder.mCostLabel.setVisibility(View.GONE);
                    break;
                case VEHICLEARRIVED:
                    holder.mTrackBtn.setVisibility(View.GONE);
                    holder.mReceiptBtn.setVisibility(View.GONE);
                    holder.mCancelBtn.setVisibility(View.VISIBLE);
                    holder.mButtonSeparator.setVisibility(View.GONE);
                    holder.mBookingStatusLabel.setText(R.string.vehicle_arrived);
                    holder.mBookingStatusLabel.setBackgroundResource(R.drawable.booking_status_background_orange);
                    break;
                default:
                    holder.mTrackBtn.setVisibility(View.GONE);
                    holder.mReceiptBtn.setVisibility(View.GONE);
                    holder.mCancelBtn.setVisibility(View.GONE);
                    holder.mButtonSeparator.setVisibility(View.GONE);
                    holder.mBookingStatusLabel.setText(R.string.unknown);
                    holder.mBookingStatusLabel.setBackgroundResource(R.drawable.booking_status_background_red);
                    break;
            }
        }

        // One listener serves every button and dispatches on the clicked view's id; without an
        // action listener, clicks do nothing.
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBookingActionListener != null) {
                    switch (v.getId()) {
                        case R.id.btnCancel:
                            // Cancel switches the card to a pending state at once, before the
                            // listener is told, and hides every action, so the cancel button stays
                            // gone until the row is bound again.
                            holder.mReceiptBtn.setVisibility(View.GONE);
                            holder.mTrackBtn.setVisibility(View.GONE);
                            holder.mCancelBtn.setVisibility(View.GONE);
                            holder.mButtonSeparator.setVisibility(View.GONE);
                            holder.mBookingStatusLabel.setText(R.string.pending_update);
                            holder.mBookingStatusLabel.setBackgroundResource(R.drawable.booking_status_background_red);
                            mBookingActionListener.onCancelClick(booking);
                            break;
                        case R.id.btnCallVendor:
                        case R.id.btnCallVendorAlt:
                            mBookingActionListener.onCallClick(booking);
                            break;
                        case R.id.btnTrack:
                            mBookingActionListener.onBookingItemTrackClick(booking);
                            break;
                        case R.id.btnReceipt:
                            mBookingActionListener.onReceiptClick(booking);
                            break;
                    }
                }
            }

        };

        // Listeners are reattached on each bind so that a recycled card's buttons refer to the
        // booking it now shows.
        holder.mReceiptBtn.setOnClickListener(buttonClickListener);
        holder.mTrackBtn.setOnClickListener(buttonClickListener);
        holder.mCancelBtn.setOnClickListener(buttonClickListener);
        holder.mCallVendorBtn.setOnClickListener(buttonClickListener);
        holder.mCallVendorAltBtn.setOnClickListener(buttonClickListener);

        // Enable operator column in booking cards
        if(mShowOperatorLabel){
            // When the flag is false nothing here changes, so these views keep the visibility they
            // already had from the layout or an earlier bind.
            holder.mOperatedByLabel.setVisibility(View.VISIBLE);
            holder.mVendorNameLabel.setVisibility(View.VISIBLE);
            holder.mCallVendorBtn.setVisibility(View.VISIBLE);
            holder.mCallVendorAltBtn.setVisibility(View.GONE);
        }

        // Theme Call Vendor Button
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to a colour and multiplies it into each call button's left
        // compound drawable; both buttons must carry a left drawable, or that array entry is null.
        mContext.getTheme().resolveAttribute(R.attr.overlay_foreground_secondary_colour, typedValue, true);
        holder.mCallVendorBtn.getCompoundDrawables()[0].setColorFilter(typedValue.data, PorterDuff.Mode.MULTIPLY);
        holder.mCallVendorAltBtn.getCompoundDrawables()[0].setColorFilter(typedValue.data, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Builds the price text. The label reads final for completed bookings, fixed when the pricing
     * method is fixed in any letter case, and estimated otherwise.
     */
    void showCost(TextView costLabel, BookingDescription booking) {
        String costingMethod;
        if(booking.getStatus() == BookingDescription.BookingStatus.COMPLETED) {
            costingMethod = mContext.getString(R.string.final_brackets);
        } else if ((booking.getPricingMethod().equalsIgnoreCase("fixed"))) {
            costingMethod = mContext.getString(R.string.fixed_brackets);
        } else {
            costingMethod = mContext.getString(R.string.estimated_brackets);
        }

        // Completed bookings use the confirmed price when one exists, and the quoted price
        // otherwise. The surcharge is then added and promotions subtracted, skipping null or zero
        // amounts. For example, price 20.00 with surcharge 2.50 and promotions 5.00 gives 17.50.
        float cost = ((booking.getStatus() == BookingDescription.BookingStatus.COMPLETED) && (booking.getConfirmedPrice() != null)) ?
                booking.getConfirmedPrice() : booking.getPrice();
        if((booking.getSurcharge() != null) && (booking.getSurcharge() != 0.0f)){
            cost += booking.getSurcharge();
        }
        if((booking.getTotalPromotionsAmount() != null) && (booking.getTotalPromotionsAmount() != 0.0f)){
            cost -= booking.getTotalPromotionsAmount();
        }

        // String.format without a locale uses the default one, so the decimal separator follows
        // the device, giving 17,50 in some locales.
        costLabel.setText(String.format("%s %.2f %s", Extensions.getCurrencySymbol(booking.getCurrency()), cost, costingMethod));
    }

    public void setShowMoreBookingsListener(MyBookingsAdapter.ShowMoreBookingsListener showMoreBookingsListener) {
        mShowMoreBookingsListener = showMoreBookingsListener;
    }

    public void setBookingActionListener(MyBookingsAdapter.BookingActionListener bookingActionListener) {
        mBookingActionListener = bookingActionListener;
    }

    public void setShowOperatorLabel(boolean showOperatorLabel) {
        mShowOperatorLabel = showOperatorLabel;
    }

    /**
     * Told when either footer row is clicked.
     */
    public interface ShowMoreBookingsListener
    {
        void onShowMoreClick();
    }

    /**
     * Receives the booking of the card whose button was clicked; both call buttons go to
     * onCallClick.
     */
    public interface BookingActionListener
    {
        void onCallClick(BookingDescription booking);
        void onBookingItemTrackClick(BookingDescription booking);
        void onReceiptClick(BookingDescription booking);
        void onCancelClick(BookingDescription booking);
    }

    /**
     * Caches one booking card's child views; it is stored as the row view's tag when the card is
     * inflated.
     */
    class BookingViewHolder {
        TextView mDateLabel;
        TextView mBookingStatusLabel;
        TextView mPickupLabel;
        TextView mDropoffLabel;
        TextView mOperatedByLabel;
        TextView mVendorNameLabel;
        TextView mCallVendorBtn;
        TextView mCallVendorAltBtn;
        TextView mJobNumberLabel;
        TextView mCostLabel;
        View mCostPlaceHolder;
        Button mTrackBtn;
        Button mCancelBtn;
        Button mReceiptBtn;
        View mButtonSeparator;
    }
}
