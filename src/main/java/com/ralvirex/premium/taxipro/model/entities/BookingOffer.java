/*
 * Holds one priced offer for a booking as plain fields with no @SerializedName annotations, so any
 * JSON mapping goes by the field names. Most members only get and set a field. The exception is
 * the SagePay3DAuth part: it starts as a new object, ensureSagePay3DAuth rebuilds it if it has
 * become null, and hasSagePay3DAuth reports whether it carries a non-empty post page. Numeric and
 * flag fields are primitives, so absent values read as 0 or false rather than null.
 */
package com.ralvirex.premium.taxipro.model.entities;

public class BookingOffer
{
    private boolean allowCabXBookings;
    private int bookingId;
    private int cabExchangeVendorId;
    private String jobNumber;
    private int offerId;
    private float previousPrice;
    private float price;
    private String pricingMethod;
    private float surcharge;
    private String currency;
    private int searchId;
    /**
     * There are two separate ETA fields: etaInSeconds and etaSeconds are set and read on their
     * own, and neither setter updates the other.
     */
    private int etaInSeconds;
    private int etaSeconds;
    private boolean available;
    private boolean changed;
    private String bookingReference;
    private String vendorName;
    private String vendorPhone;
    /**
     * Created when the offer is built, so a new offer does not start with null here; there is no
     * setter, and ensureSagePay3DAuth is the one method that replaces it.
     */
    private SagePay3DAuth sagePay3DAuth = new SagePay3DAuth();
    /**
     * Kept as text, unlike the float price and previousPrice, so it is returned exactly as
     * supplied with no number parsing.
     */
    private String preAuthPrice;
    private String accountId;
    /**
     * failureCode and failureReason are independent strings; no method sets them together or
     * clears them when available or changed is set.
     */
    private String failureCode;
    private String failureReason;

    public int getBookingId()
    {
        return bookingId;
    }

    public void setBookingId(int bookingId)
    {
        this.bookingId = bookingId;
    }

    public String getBookingReference()
    {
        return bookingReference;
    }

    public void setBookingReference(String bookingReference)
    {
        this.bookingReference = bookingReference;
    }

    public int getCabExchangeVendorId()
    {
        return cabExchangeVendorId;
    }

    public void setCabExchangeVendorId(int cabExchangeVendorId)
    {
        this.cabExchangeVendorId = cabExchangeVendorId;
    }

    public int getEtaSeconds()
    {
        return etaSeconds;
    }

    public void setEtaSeconds(int etaSeconds)
    {
        this.etaSeconds = etaSeconds;
    }

    public int getEtaInSeconds()
    {
        return etaInSeconds;
    }

    public void setEtaInSeconds(int etaInSeconds)
    {
        this.etaInSeconds = etaInSeconds;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void setAvailable(boolean available)
    {
        this.available = available;
    }

    public boolean isChanged()
    {
        return changed;
    }

    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }

    public String getJobNumber()
    {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber)
    {
        this.jobNumber = jobNumber;
    }

    public int getOfferId()
    {
        return offerId;
    }

    public void setOfferId(int offerId)
    {
        this.offerId = offerId;
    }

    public float getPreviousPrice()
    {
        return previousPrice;
    }

    public void setPreviousPrice(float previousPrice)
    {
        this.previousPrice = previousPrice;
    }

    public float getPrice()
    {
        return price;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    public float getSurcharge()
    {
        return surcharge;
    }

    public void setSurcharge(float surcharge)
    {
        this.surcharge = surcharge;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public String getPricingMethod()
    {
        return pricingMethod;
    }

    public void setPricingMethod(String pricingMethod)
    {
        this.pricingMethod = pricingMethod;
    }

    public int getSearchId()
    {
        return searchId;
    }

    public void setSearchId(int searchId)
    {
        this.searchId = searchId;
    }

    public String getVendorName()
    {
        return this.vendorName;
    }

    public void setVendorName(String vendorName)
    {
        this.vendorName = vendorName;
    }

    public String getVendorPhone()
    {
        return this.vendorPhone;
    }

    public void setVendorPhone(String vendorPhone)
    {
        this.vendorPhone = vendorPhone;
    }

    public boolean getAllowCabXBookings()
    {
        return this.allowCabXBookings;
    }

    public void setAllowCabXBookings(boolean bool)
    {
        this.allowCabXBookings = bool;
    }

    /**
     * Returns the existing object, or creates and stores an empty one when the field is null, so
     * repeated calls share one instance and callers can set its values without a null check.
     */
    public SagePay3DAuth ensureSagePay3DAuth()
    {
        if (this.sagePay3DAuth == null)
            this.sagePay3DAuth = new SagePay3DAuth();
        return this.sagePay3DAuth;
    }

    /**
     * Returns the field as it is, which may be null in the case where ensureSagePay3DAuth would
     * create one.
     */
    public SagePay3DAuth getSagePay3DAuth()
    {
        return this.sagePay3DAuth;
    }

    /**
     * The null checks run before equals is called, so a missing object or a missing post page
     * gives false instead of throwing; only a non-null, non-empty page gives true.
     */
    public boolean hasSagePay3DAuth()
    {
        return (this.sagePay3DAuth != null && this.sagePay3DAuth.getThreeDSecurePostPage() != null &&
                !this.sagePay3DAuth.getThreeDSecurePostPage().equals(""));
    }

    public String getPreAuthPrice()
    {
        return this.preAuthPrice;
    }

    public void setPreAuthPrice(String value)
    {
        this.preAuthPrice = value;
    }

    public String getAccountId()
    {
        return this.accountId;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public String getFailureCode()
    {
        return this.failureCode;
    }

    public void setFailureCode(String value)
    {
        this.failureCode = value;
    }

    public String getFailureReason()
    {
        return this.failureReason;
    }

    public void setFailureReason(String value)
    {
        this.failureReason = value;
    }
}
