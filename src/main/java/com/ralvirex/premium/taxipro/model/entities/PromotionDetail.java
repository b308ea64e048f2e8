/*
 * Carries one promotion's data as protected fields with capitalised names, each read and written
 * through a matching getter and setter that only copies the value. Nothing here validates or links
 * the fields. The three IsFor flags are independent, so one detail can apply to cash, card and
 * account bookings at once, or to none.
 */
package com.ralvirex.premium.taxipro.model.entities;

public class PromotionDetail {

    /**
     * Stored as a float, so decimal amounts such as 0.10 are not held exactly; no sign or range
     * check is made.
     */
    protected float AmountToDeduct;

    protected String Description;

    /**
     * The boolean flags are named IsFor..., and their accessors drop the Is prefix, as in
     * isForAccountBookings and setForAccountBookings.
     */
    protected boolean IsForAccountBookings;

    protected boolean IsForCashBookings;

    protected boolean IsForCreditCardBookings;

    protected int PromotionDetailId;

    protected String PromotionDetails;

    protected int PromotionId;

    protected String PromotionRule;

    protected String PromotionType;

    protected String Reason;

    protected int VendorId;

    public int getPromotionId() {
        return this.PromotionId;
    }

    public void setPromotionId(int promotionId) {
        this.PromotionId = promotionId;
    }

    public String getPromotionDetails() {
        return this.PromotionDetails;
    }

    public void setPromotionDetails(String promotionDetails) {
        this.PromotionDetails = promotionDetails;
    }

    public String getPromotionRule() {
        return this.PromotionRule;
    }

    public void setPromotionRule(String promotionRule) {
        this.PromotionRule = promotionRule;
    }

    public String getDescription() {
        return this.Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getPromotionType() {
        return this.PromotionType;
    }

    public void setPromotionType(String promotionType) {
        this.PromotionType = promotionType;
    }

    public boolean isForCreditCardBookings() {
        return this.IsForCreditCardBookings;
    }

    public void setForCreditCardBookings(boolean forCreditCardBookings) {
        this.IsForCreditCardBookings = forCreditCardBookings;
    }

    public boolean isForCashBookings() {
        return this.IsForCashBookings;
    }

    public void setForCashBookings(boolean forCashBookings) {
        this.IsForCashBookings = forCashBookings;
    }

    public boolean isForAccountBookings() {
        return this.IsForAccountBookings;
    }

    public void setForAccountBookings(boolean forAccountBookings) {
        this.IsForAccountBookings = forAccountBookings;
    }

    public int getPromotionDetailId() {
        return this.PromotionDetailId;
    }

    public void setPromotionDetailId(int promotionDetailId) {
        this.PromotionDetailId = promotionDetailId;
    }

    public int getVendorId() {
        return this.VendorId;
    }

    public void setVendorId(int vendorId) {
        this.VendorId = vendorId;
    }

    public float getAmountToDeduct() {
        return this.AmountToDeduct;
    }

    public void setAmountToDeduct(float amountToDeduct) {
        this.AmountToDeduct = amountToDeduct;
    }

    public String getReason() {
        return this.Reason;
    }

    public void setReason(String reason) { this.Reason = reason; }

}
