package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/**
 * Booking details as read from JSON by Gson. Annotated fields map to the capitalised keys given;
 * confirmedCurrency, pickup, dropoff, accountId and accountName carry no annotation, so they bind
 * by field name.
 */
public class BookingDescription
{
    public enum BookingStatus
    {
        UNKNOWN,
        BOOKEDACTIVE,
        BOOKEDNOTACTIVE,
        CANCELLED,
        COMPLETED,
        CONFIRMED,
        DISPATCHED,
        NOFARE,
        PASSENGERONBOARD,
        VEHICLEARRIVED
    }

    @SerializedName("utcBookingDate")
    private Calendar bookingDate;
    @SerializedName("utcPickUpTime")
    private Calendar pickupTime;
    @SerializedName("BookingId")
    private Integer bookingId;
    @SerializedName("BookingReference")
    private String bookingReference;
    @SerializedName("CabExchangeVendorId")
    private String cabExchangeVendorId;
    private String confirmedCurrency;
    @SerializedName("ConfirmedPrice")
    private Float confirmedPrice;
    @SerializedName("CreditCardNo")
    private String creditCardNo;
    /**
     * Primitive, so a response without EtaSeconds reads as 0, the same as a real zero ETA.
     */
    @SerializedName("EtaSeconds")
    private int etaSeconds;
    @SerializedName("FromAddress")
    private String fromAddress;
    /**
     * Primitive coordinates default to 0.0 when absent, and getPickup/getDropoff copy that 0.0 as
     * a real position.
     */
    @SerializedName("FromLatitude")
    private double fromLatitude;
    @SerializedName("FromLongitude")
    private double fromLongitude;
    private Address pickup;
    private Address dropoff;
    @SerializedName("JobNumber")
    private String jobNumber;
    /**
     * Kept as the raw string received; getPassengers parses it on each call.
     */
    @SerializedName("Passengers")
    private String passengers;
    @SerializedName("Price")
    private Float price;
    @SerializedName("Currency")
    private String currency;
    @SerializedName("PricingMethod")
    private String pricingMethod;
    /**
     * Gson's enum adapter turns a status matching no constant into null, not UNKNOWN, so callers
     * must handle null.
     */
    @SerializedName("Status")
    private BookingStatus status;
    @SerializedName("StatusLabel")
    private String statusLabel;
    @SerializedName("Surcharge")
    private Float surcharge;
    @SerializedName("VehicleType")
    private Booking.VehicleType vehicle;
    @SerializedName("VendorName")
    private String vendorName;
    @SerializedName("VendorPhone")
    private String vendorPhone;
    @SerializedName("ToAddress")
    private String toAddress;
    @SerializedName("ToLatitude")
    private double toLatitude;
    @SerializedName("ToLongitude")
    private double toLongitude;
    private String accountId;
    private String accountName;
    /**
     * Primitive, so a missing PaidWithCreditCard reads as false.
     */
    @SerializedName("PaidWithCreditCard")
    private boolean paidByCreditCard;
    @SerializedName("TotalPromotionsAmount")
    private Float totalPromotionsAmount;

    /**
     * Get the date this booking was created
     * @return  Date of creation
     */
    public Calendar getBookingDate()
    {
        return this.bookingDate;
    }

    /**
     * Set the date this booking was created
     * @param bookingDate Booking creation date
     */
    public void setBookingDate(Calendar bookingDate)
    {
        this.bookingDate = bookingDate;
    }

    /**
     * Get the pickup time of this booking
     * @return  Booking pickup time
     */
    public Calendar getPickupTime()
    {
        return this.pickupTime;
    }

    /**
     * Set the pickup time of this booking
     * @param pickupTime Booking pickup time
     */
    public void setPickupTime(Calendar pickupTime)
    {
        this.pickupTime = pickupTime;
    }

    /**
     * The Booking ID this booking refers to
     * @return The numeric ID
     */
    public Integer getBookingId()
    {
        return this.bookingId;
    }

    /**
     * Set the Booking ID this booking refers to
     * @param id The numeric ID
     */
    public void setBookingId(Integer id)
    {
        this.bookingId = id;
    }

    /**
     * Get the booking reference of this booking
     * @return Booking reference
     */
    public String getBookingReference()
    {
        return this.bookingReference;
    }

    /**
     * Set the booking reference of this booking
     * @param bookingReference Booking reference
     */
    public void setBookingReference(String bookingReference)
    {
        this.bookingReference = bookingReference;
    }

    /**
     * Get the CabExchange Vendor ID of this booking
     * @return CabEx vendor ID
     */
    public String getCabExchangeVendorId()
    {
        return this.cabExchangeVendorId;
    }

    /**
     * Set the CabExchange Vendor ID of this booking
     * @param vendorId CabEx vendor ID
     */
    public void setCabExchangeVendorId(String vendorId)
    {
        this.cabExchangeVendorId = vendorId;
    }

    /**
     * Get the currency of the confirmed price
     * @return  Confirmed price currency
     */
    public String getConfirmedCurrency()
    {
        return this.confirmedCurrency;
    }

    /**
     * Set the currency of the confirmed price
     * @param currency Confirmed price currency
     */
    public void setConfirmedCurrency(String currency)
    {
        this.confirmedCurrency = currency;
    }

    /**
     * The price that this booking is confirmed at
     * @return  Confirmed price
     */
    public Float getConfirmedPrice()
    {
        return this.confirmedPrice;
    }

    /**
     * Set the price that this booking is confirmed at
     * @param price Confirmed price
     */
    public void setConfirmedPrice(Float price)
    {
        this.confirmedPrice = price;
    }

    /**
     * Credit card number used for this booking
     * @return  Credit card number
     */
    public String getCreditCardNo()
    {
        return this.creditCardNo;
    }

    /**
     * Set the credit card number
     * @param ccNumber Credit card number
     */
    public void setCreditCardNo(String ccNumber)
    {
        this.creditCardNo = ccNumber;
    }

    /**
     * ETA in seconds
     * @return Estimated time that a vehicle will arrive at the pickup location
     */
    public int getEtaSeconds()
    {
        return this.etaSeconds;
    }

    /**
     * Set the ETA in seconds
     * @param eta Estimated time that a vehicle will arrive at the pickup location
     */
    public void setEtaSeconds(int eta)
    {
        this.etaSeconds = eta;
    }

    /**
     * Never returns null, but a fresh Address is left empty. Calling this before getPickup stops
     * getPickup from copying fromAddress, fromLatitude and fromLongitude, because pickup is then
     * no longer null.
     */
    public Address getOrCreatePickup()
    {
        if (this.pickup == null)
            this.pickup = new Address();
        return this.pickup;
    }

    /**
     * Builds the pickup once from the flat From* fields and then keeps returning that instance.
     * Later changes to fromAddress or the coordinates are not reflected.
     */
    public Address getPickup()
    {
        if (this.pickup == null) {
            // The first call creates the Address; the next two calls return that same instance.
            this.getOrCreatePickup().setAddressText(this.fromAddress);
            this.getOrCreatePickup().setLatitude(this.fromLatitude);
            this.getOrCreatePickup().setLongitude(this.fromLongitude);
        }
        return this.pickup;
    }

    /**
     * Passing null makes the next getPickup rebuild from the flat From* fields.
     */
    public void setPickup(Address pickup)
    {
        this.pickup = pickup;
    }

    /**
     * Same rule as getOrCreatePickup: calling it first leaves getDropoff with an empty Address.
     */
    public Address getOrCreateDropoff()
    {
        if (this.dropoff == null)
            this.dropoff = new Address();
        return this.dropoff;
    }

    /**
     * Built once from toAddress, toLatitude and toLongitude, and cached after that.
     */
    public Address getDropoff()
    {
        if (this.dropoff == null) {
            this.getOrCreateDropoff().setAddressText(this.toAddress);
            this.getOrCreateDropoff().setLatitude(this.toLatitude);
            this.getOrCreateDropoff().setLongitude(this.toLongitude);
        }
        return this.dropoff;
    }

    /**
     * Passing null makes the next getDropoff rebuild from the flat To* fields.
     */
    public void setDropoff(Address dropoff)
    {
        this.dropoff = dropoff;
    }

    public String getJobNumber()
    {
        return this.jobNumber;
    }

    public void setJobNumber(String jobNumber)
    {
        this.jobNumber = jobNumber;
    }

    /**
     * Number of passengers
     * @return  The number of passengers, or null if unknown
     */
    public Integer getPassengers()
    {
        // A missing value gives null rather than 0, so "unknown" stays distinct from zero
        // passengers.
        if (this.passengers == null)
            return null;
        try {
            // Trimmed so " 3 " parses as 3. An empty string or "two" throws NumberFormatException
            // and is returned as null.
            return Integer.valueOf(this.passengers.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Set the numbers of passengers
     * @param passengers The number of passengers
     */
    public void setPassengers(Integer passengers)
    {
        // Stored back as a string so it matches the form it is deserialized in. For example, 4
        // becomes "4", and null clears the value.
        this.passengers = (passengers != null) ? Integer.toString(passengers) : null;
    }

    /**
     * The price of this booking
     * @return  Price
     */
    public Float getPrice()
    {
        return this.price;
    }

    /**
     * Set the price of this booking
     * @param price Price
     */
    public void setPrice(Float price)
    {
        this.price = price;
    }

    /**
     * The currency of the price
     * @return Currency of the price
     */
    public String getCurrency()
    {
        return this.currency;
    }

    /**
     * Set the currency for this booking
     * @param currency Currency of the price
     */
    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    /**
     * Get the pricing method used by this booking
     * @return Booking pricing method
     */
    public String getPricingMethod()
    {
        return this.pricingMethod;
    }

    /**
     * Set the pricing method used by this booking
     * @param method Booking pricing method
     */
    public void setPricingMethod(String method)
    {
        this.pricingMethod = method;
    }

    /**
     * Current status of booking, see {@link BookingStatus} for possible statuses
     * @return BookingStatus object
     */
    public BookingStatus getStatus()
    {
        return this.status;
    }

    /**
     * Set the current status of the booking, see {@link BookingStatus} for possible statuses
     * @param status BookingStatus object
     */
    public void setStatus(BookingStatus status)
    {
        this.status = status;
    }

    /**
     * Textual description of the status
     * @return  Status label
     */
    public String getStatusLabel()
    {
        return this.statusLabel;
    }

    /**
     * Set the textual description of the status
     * @param value short description of the current status
     */
    public void setStatusLabel(String value)
    {
        this.statusLabel = value;
    }

    /**
     * Surcharge added to the booking
     * @return Surcharge amount
     */
    public Float getSurcharge()
    {
        return this.surcharge;
    }

    /**
     * Set the surcharge amount
     * @param surcharge Surcharge amount
     */
    public void setSurcharge(Float surcharge)
    {
        this.surcharge = surcharge;
    }

    /**
     * Get the VehicleType object that represents the vehicle being used for this booking
     * @return  Vehicle being used for this booking
     */
    public Booking.VehicleType getVehicle ()
    {
        return this.vehicle;
    }

    /**
     * Set the VehicleType object that represents the vehicle being used for this booking
     * @param vehicleType Vehicle being used for this booking
     */
    public void setVehicle(Booking.VehicleType vehicleType)
    {
        this.vehicle = vehicleType;
    }

    /**
     * Get the name of the vendor for this booking
     * @return Name of the vendor
     */
    public String getVendorName()
    {
        return this.vendorName;
    }

    /**
     * Set the name of the vendor this booking is with
     * @param vendorName Name of the vendor
     */
    public void setVendorName(String vendorName)
    {
        this.vendorName = vendorName;
    }

    /**
     * Get the phone number of the vendor that this booking is with
     * @return Phone number of the vendor
     */
    public String getVendorPhone()
    {
        return this.vendorPhone;
    }

    /**
     * Set the vendor's phone no.
     * @param vendorPhone Phone number of the vendor
     */
    public void setVendorPhone(String vendorPhone)
    {
        this.vendorPhone = vendorPhone;
    }

    public String getAccountId()
    {
        return accountId;
    }

    public void setAccountId(String Id)
    {
        this.accountId = Id;
    }

    public String getAccountName()
    {
        return accountName;
    }

    public void setAccountName(String name)
    {
        this.accountName = name;
    }

    public boolean getpaidByCreditCard()
    {
        return paidByCreditCard;
    }

    public void setpaidByCreditCard(boolean bool)
    {
        this.paidByCreditCard = bool;
    }

    public Float getTotalPromotionsAmount()
    {
        return totalPromotionsAmount;
    }

    public void setTotalPromotionsAmount(Float value)
    {
        this.totalPromotionsAmount = value;
    }

}
