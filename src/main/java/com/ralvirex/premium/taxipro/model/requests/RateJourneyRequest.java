/*
 * Builds a RateJourney call that ties a rating and free-text feedback to one booking, and
 * createResponse supplies the empty RateJourneyResponse. The rating is a String, which nothing
 * here parses or range-checks, and bookingId is 0 until set.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.RateJourneyResponse;

public class RateJourneyRequest extends BaseRequest {

    protected String rating;
    protected String feedback;
    protected int bookingId;

    @Override
    public RateJourneyResponse createResponse() {
        return new RateJourneyResponse();
    }

    @Override
    public String getRequestMethod() {
        return "RateJourney";
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setBookingId(int bookingId) {
        this.bookingId = bookingId;
    }
}
