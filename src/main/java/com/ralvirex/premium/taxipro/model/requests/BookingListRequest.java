/*
 * Builds a GetBookingsList call. createResponse hands back an empty BookingListResponse for the
 * reply to fill. The paging values go with the inherited agent, bundle and token fields, and any
 * of page, pageSize or retrieveOptions left unset stays 0.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.BookingListResponse;

public class BookingListRequest extends BaseRequest {

    protected int page;
    protected int pageSize;
    protected int retrieveOptions;

    @Override
    public BookingListResponse createResponse() {
        return new BookingListResponse();
    }

    @Override
    public String getRequestMethod() {
        return "GetBookingsList";
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRetrieveOptions(int retrieveOptions) {
        this.retrieveOptions = retrieveOptions;
    }
}
