/*
 * Holds one event in a booking's life as Gson reads it, with each annotated field filled from the
 * JSON key named in its @SerializedName. The event carries its kind in EventType and the booking's
 * resulting state in the BookingStatus enum shared with BookingDescription, together with price,
 * message and payment details. The other members only get and set those fields, with no checks or
 * conversion.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class BookingEvent
{
    /**
     * Constants must match the EventType strings in the JSON by exact name and case, since Gson
     * maps enums by constant name here; an unmatched value leaves eventType null.
     */
    public enum EventType
    {
        BookingDispatched,
        LocationUpdate,
        VehicleArrived,
        PassengerOnBoard,
        NoFare,
        PaymentAuthorization,
        BookingCompleted,
        BookingCancelled
    }

    /**
     * Primitive int, so a missing BookingId reads as 0 rather than null, unlike the nullable Float
     * and String fields below.
     */
    @SerializedName("BookingId")
    private int bookingId;
    @SerializedName("BookingReference")
    private String bookingReference;
    /**
     * The event JSON names this BookingConfirmedAmount, not ConfirmedPrice as BookingDescription
     * does; as a Float it stays null when the key is absent.
     */
    @SerializedName("BookingConfirmedAmount")
    private Float confirmedPrice;
    @SerializedName("BookingConfirmedCurrency")
    private String confirmedCurrency;
    @SerializedName("DateTimeReceived")
    private Calendar dateTimeReceived;
    @SerializedName("EventMessage")
    private String eventMessage;
    @SerializedName("EventType")
    private EventType eventType;
    @SerializedName("BookingEventId")
    private int eventId;
    @SerializedName("JobNumber")
    private String jobNumber;
    /**
     * Uses BookingDescription.BookingStatus, so the value can be passed straight to
     * BookingDescription.setStatus without conversion.
     */
    @SerializedName("Status")
    private BookingDescription.BookingStatus status;
    @SerializedName("StatusLabel")
    private String statusLabel;
    private Float surcharge;
    /**
     * A missing PaidWithCreditCard key leaves this false, the primitive default, so false cannot
     * be told apart from absent.
     */
    @SerializedName("PaidWithCreditCard")
    private boolean paidWithCreditCard;

    public int getEventId()
    {
        return eventId;
    }

    public void setEventId(int eventId)
    {
        this.eventId = eventId;
    }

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

    public Calendar getDateTimeReceived()
    {
        return dateTimeReceived;
    }

    public void setDateTimeReceived(Calendar dateTimeReceived)
    {
        this.dateTimeReceived = dateTimeReceived;
    }

    public Float getConfirmedPrice()
    {
        return this.confirmedPrice;
    }

    public void setConfirmedPrice(Float confirmedPrice)
    {
        this.confirmedPrice = confirmedPrice;
    }

    public String getConfirmedCurrency()
    {
        return this.confirmedCurrency;
    }

    public void setConfirmedCurrency(String currency)
    {
        this.confirmedCurrency = currency;
    }

    public String getEventMessage()
    {
        return eventMessage;
    }

    public void setEventMessage(String eventMessage)
    {
        this.eventMessage = eventMessage;
    }

    public EventType getEventType()
    {
        return eventType;
    }

    public void setEventType(EventType eventType)
    {
        this.eventType = eventType;
    }

    public String getJobNumber()
    {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber)
    {
        this.jobNumber = jobNumber;
    }

    public BookingDescription.BookingStatus getStatus()
    {
        return status;
    }

    public void setStatus(BookingDescription.BookingStatus status)
    {
        this.status = status;
    }

    public String getStatusLabel()
    {
        return statusLabel;
    }

    public void setStatusLabel(String statusLabel)
    {
        this.statusLabel = statusLabel;
    }

    public Float getSurcharge()
    {
        return surcharge;
    }

    public void setSurcharge(Float surcharge)
    {
        this.surcharge = surcharge;
    }

    public boolean getpaidWithCreditCard()
    {
        return paidWithCreditCard;
    }

    public void setpaidWithCreditCard(boolean bool)
    {
        this.paidWithCreditCard = bool;
    }

}
