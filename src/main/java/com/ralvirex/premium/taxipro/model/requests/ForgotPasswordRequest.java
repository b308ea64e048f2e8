/*
 * Request for the server method SendPasswordEmail, carrying one email string, with an empty
 * ForgotPasswordResponse for the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.ForgotPasswordResponse;

public class ForgotPasswordRequest extends BaseRequest {
	
	/**
	 * Passed on as given; nothing here checks that it is a valid address.
	 */
	protected String email;

    @Override
    public ForgotPasswordResponse createResponse() {
        return new ForgotPasswordResponse();
    }
    
    @Override
    public String getRequestMethod() {
        return "SendPasswordEmail";
    }

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
