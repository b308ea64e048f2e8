/*
 * Request for the server method DeleteNonPurseBookingAccount, naming the account by
 * bookingAccountId; its reply goes into a new DeleteBookingAccountResponse.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.DeleteBookingAccountResponse;

public class DeleteBookingAccountRequest extends BaseRequest {
    
	/**
	 * An int id that stays 0 until setBookingAccountId is called.
	 */
	protected int bookingAccountId;
	    
	@Override
    public DeleteBookingAccountResponse createResponse() {
        return new DeleteBookingAccountResponse();
    }
    
	@Override
    public String getRequestMethod() {
        return "DeleteNonPurseBookingAccount";
    }

	public int getBookingAccountId() {
		return bookingAccountId;
	}

	public void setBookingAccountId(int bookingAccountId) {
		this.bookingAccountId = bookingAccountId;
	}

}
