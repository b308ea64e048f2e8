/*
 * Wraps a booking list result parsed under its annotated JSON key. BaseResponse reads this
 * result's status in isSuccess.
 */
package com.ralvirex.premium.taxipro.model.respsonses;

import com.ralvirex.premium.taxipro.model.respsonses.results.BaseResult;
import com.ralvirex.premium.taxipro.model.respsonses.results.BookingListResult;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a response from a booking list request in CabLink.
 */

public class BookingListResponse extends BaseResponse {

    @Override
    public BookingListResult getResult(){
        return result;
    }

    @Override
    public void setResult(BaseResult result){
        // Any other BaseResult subtype throws ClassCastException here.
        this.result = (BookingListResult)result;
    }

    @SerializedName("GetBookingsListResult")
    private BookingListResult result = new BookingListResult();
}
