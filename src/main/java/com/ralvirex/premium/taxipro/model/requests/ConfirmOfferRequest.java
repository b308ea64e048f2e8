/*
 * Carries what the server method ConfirmOffer takes: offer id, card id, cv2, phone, full name,
 * preAuthPrice and promotion details, with an empty ConfirmOfferResponse for the reply.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.entities.PromotionDetail;
import com.ralvirex.premium.taxipro.model.respsonses.ConfirmOfferResponse;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOfferRequest extends BaseRequest {

    protected int offerId;
    /**
     * A boxed Integer, unlike offerId, so it can be null instead of 0.
     */
    protected Integer creditCardId;
    protected String cv2;
    protected String phoneNo;
    protected String fullName;
    
	/**
	 * Held as text, so no number parsing or rounding happens here.
	 */
	protected String preAuthPrice;
	
	/**
	 * Starts empty rather than null; the getter returns this same list, so callers may add to it
	 * directly.
	 */
	private List<PromotionDetail> promotionsDetails = new ArrayList<PromotionDetail>();

    @Override
    public ConfirmOfferResponse createResponse() {
        return new ConfirmOfferResponse();
    }

    @Override
    public String getRequestMethod() {
        return "ConfirmOffer";
    }

    public int getOfferId() {
		return offerId;
	}

	public void setOfferId(int offerId) {
		this.offerId = offerId;
	}

	public Integer getCreditCardId() {
		return creditCardId;
	}

	public void setCreditCardId(Integer creditCardId) {
		this.creditCardId = creditCardId;
	}

	public String getCv2() {
		return cv2;
	}

	public void setCv2(String cv2) {
		this.cv2 = cv2;
	}

	/**
	 * The phone accessors differ in name from the field phoneNo that they read and write.
	 */
	public String getPhone() {
        return phoneNo;
    }

    public void setPhone(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPreAuthPrice() {
        return preAuthPrice;
    }

    public void setPreAuthPrice(String preAuthPrice) {
    	this.preAuthPrice = preAuthPrice;
    }

    public List<PromotionDetail> getPromotionsDetails() {
        return promotionsDetails;
    }

    public void setPromotionsDetails(List<PromotionDetail> promotionsDetails) {
        this.promotionsDetails = promotionsDetails;
    }
}
