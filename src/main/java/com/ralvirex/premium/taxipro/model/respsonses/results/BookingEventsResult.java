/*
 * Result whose JSON "Content" array Gson maps to a list of BookingEvent; the getter hands back
 * that list as stored, which stays null when Content is absent.
 */
package com.ralvirex.premium.taxipro.model.respsonses.results;

import com.ralvirex.premium.taxipro.model.entities.BookingEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingEventsResult extends BaseResult {
    @SerializedName("Content")
    private List<BookingEvent> bookingEvents;

    public List<BookingEvent> getBookingEvents() {
        return bookingEvents;
    }

    public void setBookingEvent(List<BookingEvent> bookingEvents) {
        this.bookingEvents = bookingEvents;
    }
}
