/*
 * Sends a list of promotions to be checked, together with a prevalidate flag. createResponse and
 * getRequestMethod pair the call with its response type and remote operation name.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.entities.PromotionDetail;
import com.ralvirex.premium.taxipro.model.respsonses.ValidateUserPromotionsResponse;

import java.util.ArrayList;
import java.util.List;

public class ValidateUserPromotionsRequest extends BaseRequest {

    /**
     * Starts as an empty list rather than null. setPromtions replaces it with the caller's list,
     * which may be null.
     */
    private List<PromotionDetail> promotions = new ArrayList<>();
    /**
     * Stays false until setPrevalidate is called.
     */
    protected boolean prevalidate;

    public ValidateUserPromotionsRequest(){}

    @Override
    public ValidateUserPromotionsResponse createResponse() {
        return new ValidateUserPromotionsResponse();
    }

    @Override
    public String getRequestMethod() {
        return "VerifyPromotionsForUser";
    }

    public List<PromotionDetail> getPromotions() {
        return promotions;
    }

    public void setPromtions(List<PromotionDetail> promotions) {
        this.promotions = promotions;
    }
    public boolean isPrevalidate(){return prevalidate;}
    public void setPrevalidate(boolean value){prevalidate = value;}
}
