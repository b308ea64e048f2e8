package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.respsonses.UserPromotionsResponse;

/**
 * Represents a request for the promotions of the signed in user in CabLink.
 */
public class UserPromotionsRequest extends BaseRequest {


    @Override
    public UserPromotionsResponse createResponse() {
        return new UserPromotionsResponse();
    }

    @Override
    public String getRequestMethod() {
        // The operation name differs from the class name. This string, not the class, selects the
        // operation.
        return "GetPromotionsForUser";
    }
}
