package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.SendEmailReceiptResponse;

/**
 * Represents a request to send an email receipt for a specified booking to the signed in user in CabLink.
 */

public class SendEmailReceiptRequest extends BaseRequest {
    @Override
    public SendEmailReceiptResponse createResponse() {
        return new SendEmailReceiptResponse();
    }

    @Override
    public String getRequestMethod() {
        return "SendEmailReceipt";
    }

    public int getBookingId() {
        return bookingId;
    }

    public void setBookingId(int bookingId) {
        this.bookingId = bookingId;
    }

    /**
     * Stays 0 until setBookingId is called. The receipt is requested for this booking.
     */
    protected int bookingId;
}
