/*
 * Orders lists that may mix BookingDescription entries with other objects, either by booking date
 * or by status. The mode is fixed at construction and defaults to status order, which ranks by
 * status priority, then newest booking date first, then higher booking id first. In both modes
 * non-booking objects sort ahead of bookings, and a null argument or a null date makes a pair
 * compare as equal.
 */
package com.ralvirex.premium.taxipro.model.entities;

import java.util.Comparator;

public class BookingComparator implements Comparator<Object> {
    public static final int BOOKINGS_ASCENDING_DATE_ORDER = 0;
    public static final int BOOKINGS_DESCENDING_DATE_ORDER = 1;
    /**
     * Any order type other than these three makes compare return 0 for every pair.
     */
    public static final int BOOKINGS_STATUS_ORDER = 3;

    private int mOrderType;

    public BookingComparator() {
        mOrderType = BOOKINGS_STATUS_ORDER;
    }

    public BookingComparator(int orderType) {
        mOrderType = orderType;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        if (obj1 == null || obj2 == null) {
            return 0;
        }

        if (mOrderType  == BOOKINGS_STATUS_ORDER) {
            return orderByStatus(obj1, obj2);
        } else if (mOrderType == BOOKINGS_ASCENDING_DATE_ORDER ||
                   mOrderType == BOOKINGS_DESCENDING_DATE_ORDER) {
            return orderByDate(obj1, obj2);
        }

        return 0;
    }

    private int orderByDate(Object obj1, Object obj2) {
        int order = 0;

        if (obj1 instanceof BookingDescription && obj2 instanceof BookingDescription) {
            BookingDescription booking1 = (BookingDescription)obj1;
            BookingDescription booking2 = (BookingDescription)obj2;

            if (booking1.getBookingDate() != null && booking2.getBookingDate() != null) {
                if (mOrderType  == BOOKINGS_ASCENDING_DATE_ORDER) {
                    order = booking1.getBookingDate().compareTo(booking2.getBookingDate());
                } else if (mOrderType == BOOKINGS_DESCENDING_DATE_ORDER) {
                    order = booking2.getBookingDate().compareTo(booking1.getBookingDate());
                }
            }
        } else if (obj1 instanceof BookingDescription) {
            // A booking compared with any other object returns 1, so bookings sort after
            // non-booking objects.
            order = 1;
        } else if (obj2 instanceof BookingDescription) {
            order = -1;
        }

        return order;
    }

    private int orderByStatus(Object obj1, Object obj2) {
        int order = 0;

        if (obj1 instanceof BookingDescription && obj2 instanceof BookingDescription) {
            BookingDescription booking1 = (BookingDescription)obj1;
            BookingDescription booking2 = (BookingDescription)obj2;

            if (booking1.getBookingDate() != null && booking2.getBookingDate() != null) {
                int booking1Status = getStatusPriority(booking1.getStatus());
                int booking2Status = getStatusPriority(booking2.getStatus());
                // Priorities lie between 0 and 4, so subtraction cannot overflow; e.g. CONFIRMED
                // (1) against COMPLETED (3) gives -2, putting the confirmed booking first.
                order = booking1Status - booking2Status;

                if (order == 0) {
                    // Arguments are swapped, so equal statuses put the later booking date first.
                    order = booking2.getBookingDate().compareTo(booking1.getBookingDate());

                    if (order == 0) order = booking2.getBookingId().compareTo(booking1.getBookingId());
                }
            }
        } else if (obj1 instanceof BookingDescription) {
            order = 1;
        } else if (obj2 instanceof BookingDescription) {
            order = -1;
        }

        return order;
    }

    /**
     * Lower numbers sort first; a status with no case here keeps priority 0 and so sorts ahead of
     * confirmed bookings.
     */
    private int getStatusPriority(BookingDescription.BookingStatus status) {
        int priority = 0;

        switch (status) {
            case CONFIRMED:
            case BOOKEDACTIVE:
                priority = 1;
                break;
            case BOOKEDNOTACTIVE:
                priority = 2;
                break;
            case COMPLETED:
                priority = 3;
                break;
            case CANCELLED:
            case NOFARE:
                priority = 4;
                break;
        }

        return priority;
    }
}
