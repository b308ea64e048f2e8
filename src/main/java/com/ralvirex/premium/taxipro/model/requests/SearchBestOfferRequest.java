/*
 * Gathers a booking's journey details into a price search request. setBooking copies the
 * passengers, vehicle, payment, note, pickup time, pickup address, optional dropoff and the
 * account or card to charge. Promotions are not taken from the booking and are supplied on their
 * own through setPromotionsDetails. createResponse and getRequestMethod pair the request with its
 * response type and remote operation name.
 */
package com.ralvirex.premium.taxipro.model.requests;

import com.ralvirex.premium.taxipro.model.entities.Booking;
import com.ralvirex.premium.taxipro.model.entities.PromotionDetail;
import com.ralvirex.premium.taxipro.model.respsonses.SearchBestOfferResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Represents a request to search for the best offer journey price in CabLink.
 */

public class SearchBestOfferRequest extends BaseRequest {

    /**
     * The destination fields start as null, an empty address string and 0,0 coordinates, and keep
     * those values when the booking has no dropoff.
     */
    private String destinationAddressId = null;
    private String destinationHouseOrBusiness = null;
    private String destinationAddressText = null;
    private String destinationStreetName = null;
    private String destinationAddress = "";
    private double destinationLatitude = 0d;
    private double destinationLongitude = 0d;
    private String vehicleType;
    private String paymentType;
    private Calendar pickUpDate;
    private Calendar localPickupDate;
    private String driverNote;
    private String pickUpAddressId;
    private String pickUpHouseOrBusiness;
    private String pickUpAddressText;
    private String pickUpStreetText;
    private String pickUpStreetName;
    private String pickUpAddress;
    private double pickUpLatitude;
    private double pickUpLongitude;
    /**
     * accountId and bookingAccountId are filled only for invoiced account payments, and
     * creditCardId only for account payments with a non-zero card id. In every other case they
     * stay null.
     */
    private String accountId = null;
    private Integer bookingAccountId = null;
    private Integer creditCardId = null;
    /**
     * Starts as an empty list rather than null, and setPromotionsDetails stores the caller's list
     * reference as given.
     */
    private List<PromotionDetail> promotionsDetails = new ArrayList<>();


    @Override
    public SearchBestOfferResponse createResponse() {
        return new SearchBestOfferResponse();
    }

    @Override
    public String getRequestMethod() {
        return "SearchBestOffer";
    }

    /**
     * Expects the booking to have a vehicle type, payment type, timestamp and pickup, because each
     * one is dereferenced without a null check.
     */
    public void setBooking(Booking booking){
        this.numberOfPassengers = booking.getPassengers();
        this.vehicleType = booking.getVehicleType().toString();
        this.paymentType = booking.getPayment().toString();
        this.driverNote = booking.getNote();
        this.pickUpDate = booking.getTimeStamp();
        // setTimeZone changes how the calendar's fields are read, not the instant it holds.
        this.pickUpDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.localPickupDate = booking.getTimeStamp();
        this.localPickupDate.setTimeZone(TimeZone.getDefault());

        this.pickUpAddressId = booking.getPickup().getAddressId();
        this.pickUpHouseOrBusiness = booking.getPickup().getHouseNumberOrBusinessName();
        this.pickUpAddressText = booking.getPickup().getAddressText();
        this.pickUpStreetText = booking.getPickup().getStreetText();
        this.pickUpStreetName = booking.getPickup().getStreetName();
        this.pickUpAddress = booking.getPickup().getAddressText();
        this.pickUpLatitude = booking.getPickup().getLatitude();
        this.pickUpLongitude = booking.getPickup().getLongitude();

        // The dropoff is optional. When it is null, the destination fields keep their initial
        // defaults.
        if(booking.getDropoff() != null) {
            this.destinationAddressId = booking.getDropoff().getAddressId();
            this.destinationHouseOrBusiness = booking.getDropoff().getHouseNumberOrBusinessName();
            this.destinationAddressText = booking.getDropoff().getAddressText();
            this.destinationStreetName = booking.getDropoff().getStreetName();
            this.destinationAddress = booking.getDropoff().getAddressText();
            this.destinationLatitude = booking.getDropoff().getLatitude();
            this.destinationLongitude = booking.getDropoff().getLongitude();
        }
        // The payment type decides what is charged. For InvoicedAccount, an account id is copied
        // only if it is non-null and non-empty, and a booking account id only if it is non-null.
        // For Account, a card id is copied only when it is not 0. For example, an Account booking
        // with card id 0 sends no creditCardId, and any other payment type leaves all three fields
        // null.
        if( booking.getPayment() == Booking.PaymentType.InvoicedAccount) {
            if (booking.getAccountId() != null && !booking.getAccountId().isEmpty())
                this.accountId = booking.getAccountId();
            if (booking.getBookingAccountId() != null)
                this.bookingAccountId = booking.getBookingAccountId();
        }
        else if (booking.getPayment() == Booking.PaymentType.Account && booking.getCreditCardId() !=0 )
        {
            this.creditCardId = booking.getCreditCardId();
        }
    }

    public List<PromotionDetail> getPromotionsDetails() {
        return promotionsDetails;
    }

    public void setPromotionsDetails(List<PromotionDetail> promotionsDetails) {
        this.promotionsDetails = promotionsDetails;
    }

    /**
     * Gson writes and reads this field under the key numberOfPax instead of its Java name.
     */
    @SerializedName("numberOfPax")
    private int numberOfPassengers;
}
