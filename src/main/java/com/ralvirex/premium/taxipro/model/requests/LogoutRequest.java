/*
 * Request without parameters for the server method Logout, with an empty LogoutResponse for the
 * reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.LogoutResponse;

public class LogoutRequest extends BaseRequest {

    @Override
    public LogoutResponse createResponse() {
        return new LogoutResponse();
    }
    
    @Override
    public String getRequestMethod() {
        return "Logout";
    }
}
