/*
 * Holds an offer as flat fields with capitalised names and rebuilds a BookingOffer view from them
 * on demand. getOffer lazily creates that BookingOffer, copies each scalar field into it on every
 * call, turns the yes/no strings into booleans and carries over only non-empty 3-D Secure values.
 * getPromotions lazily supplies a list; promotions stay here and are not copied into the
 * BookingOffer.
 */
package com.ralvirex.premium.taxipro.model.entities;

import java.util.ArrayList;
import java.util.List;

public class Offer {

    /**
     * Target object for getOffer; once created or set, it is reused and its fields are overwritten
     * on each call rather than a new object being made.
     */
    private BookingOffer offer;

    private boolean AllowCabXBookings;

    private int BookingId;

    private String BookingReference;

    private int CabExchangeVendorId;

    private String Currency;

    private int EtaInSeconds;

    private int EtaSeconds;

    private String FailureCode;

    private String FailureReason;

    /**
     * Kept as text; getOffer treats only "YES" in any letter case as true, so "yes" gives true
     * while "NO", "Y" or null give false. IsChanged follows the same rule.
     */
    private String IsAvailable;

    private String IsChanged;

    private String JobNumber;

    private int OfferId;

    private String PreAuthPrice;

    private float PreviousPrice;

    private float Price;

    private String PricingMethod;

    private int SearchId;

    private SagePay3DAuth SagePayThreeDAuthResult;

    private float Surcharge;

    private String VendorName;

    private String VendorPhone;

    private List<PromotionDetail> Promotions;

    public BookingOffer getOffer() {
        if (this.offer == null) {
            this.offer = new BookingOffer();
        }

        this.offer.setAllowCabXBookings(this.AllowCabXBookings);
        this.offer.setBookingId(this.BookingId);
        this.offer.setBookingReference(this.BookingReference);
        this.offer.setCabExchangeVendorId(this.CabExchangeVendorId);
        this.offer.setCurrency(this.Currency);
        this.offer.setEtaInSeconds(this.EtaInSeconds);
        this.offer.setEtaSeconds(this.EtaSeconds);
        this.offer.setFailureCode(this.FailureCode);
        this.offer.setFailureReason(this.FailureReason);
        this.offer.setAvailable("YES".equalsIgnoreCase(this.IsAvailable));
        this.offer.setChanged("YES".equalsIgnoreCase(this.IsChanged));
        this.offer.setJobNumber(this.JobNumber);
        this.offer.setOfferId(this.OfferId);
        this.offer.setPreAuthPrice(this.PreAuthPrice);
        this.offer.setPreviousPrice(this.PreviousPrice);
        this.offer.setPrice(this.Price);
        this.offer.setPricingMethod(this.PricingMethod);
        this.offer.setSearchId(this.SearchId);
        this.offer.setSurcharge(this.Surcharge);
        this.offer.setVendorName(this.VendorName);
        this.offer.setVendorPhone(this.VendorPhone);

        // Replacing a null with an empty SagePay3DAuth lets the three checks below call getters
        // without null tests, and leaves this field non-null after the first call.
        if (this.SagePayThreeDAuthResult == null) {
            this.SagePayThreeDAuthResult = new SagePay3DAuth();
        }

        // ensureSagePay3DAuth is reached only when a value is present, so an offer with no 3-D
        // Secure data gets none, and a null or empty value never clears one copied by an earlier
        // call.
        if (this.SagePayThreeDAuthResult.getPaReq() != null && !this.SagePayThreeDAuthResult.getPaReq().isEmpty()) {
            this.offer.ensureSagePay3DAuth().setPaReq(this.SagePayThreeDAuthResult.getPaReq());
        }

        if (this.SagePayThreeDAuthResult.getAcsUrl() != null && !this.SagePayThreeDAuthResult.getAcsUrl().isEmpty()) {
            this.offer.ensureSagePay3DAuth().setAcsUrl(this.SagePayThreeDAuthResult.getAcsUrl());
        }

        if (this.SagePayThreeDAuthResult.getThreeDSecurePostPage() != null && !this.SagePayThreeDAuthResult.getThreeDSecurePostPage().isEmpty()) {
            this.offer.ensureSagePay3DAuth().setThreeDSecurePostPage(this.SagePayThreeDAuthResult.getThreeDSecurePostPage());
        }

        return this.offer;
    }

    public void setOffer(BookingOffer offer) {
        this.offer = offer;
    }

    /**
     * Never returns null: a missing list, including one set to null, is replaced by a new empty
     * list that the caller may add to.
     */
    public List<PromotionDetail> getPromotions() {
        if (this.Promotions == null) {
            this.Promotions = new ArrayList<>();
        }

        return this.Promotions;
    }

    public void setPromotions(List<PromotionDetail> promotions) {
        this.Promotions = promotions;
    }

}
