/*
 * Holds a booking events result taken from the JSON key in its Gson annotation and hands it out
 * through the BaseResponse contract.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.BookingEventsResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from a booking events request in CabLink
 */

public class BookingEventsResponse extends BaseResponse{
    @Override
    public BookingEventsResult getResult() {
        return result;
    }

    @Override
    public void setResult(BaseResult result)
    {
        // Accepts only a BookingEventsResult. Any other subtype fails the cast with
        // ClassCastException.
        this.result = (BookingEventsResult)result;
    }

    @SerializedName("GetBookingEventsForUserResult")
    BookingEventsResult result = new BookingEventsResult();
}
