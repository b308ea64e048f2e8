/*
 * Holds the details of one booking request in plain fields with getters and setters, with the
 * vehicle type and payment method as nested enums. Defaults are one passenger, any vehicle, cash
 * payment, and a timestamp taken from the current time when the object is created.
 */
package com.ralvirex.premium.taxipro.model.entities;

import java.util.Calendar;

public class Booking {

	public enum VehicleType {
		Any,
		Saloon,
		Estate,
		MPV,
		Coach;
	}

	public enum PaymentType {
		Any,
		Cash,
		Account,
		InvoicedAccount;
	}

	private int passengers = 1;

	private boolean wheelchairAccess;

	private VehicleType vehicle = VehicleType.Any;

	private Address pickup;

	private Address dropoff;

	private String note;

	private PaymentType payment = PaymentType.Cash;

	private int creditCardId;

	private String accountId;

	private Integer bookingAccountId;

	/**
	 * Calendar.getInstance() captures the current time and default zone once per Booking, at
	 * construction.
	 */
	private Calendar timeStamp = Calendar.getInstance();

	public int getPassengers() {
		return passengers;
	}

	public void setPassengers(int passengers) {
		this.passengers = passengers;
	}

	public boolean hasWheelchairAccess() {
		return wheelchairAccess;
	}

	public void setWheelchairAccess(boolean wheelchairAccess) {
		this.wheelchairAccess = wheelchairAccess;
	}

	public VehicleType getVehicle() {
		return vehicle;
	}

	public void setVehicle(VehicleType vehicle) {
		this.vehicle = vehicle;
	}

	/**
	 * Returns the enum constant name, e.g. "MPV", which setVehicleType accepts back.
	 */
	public String getVehicleType() {
		return vehicle.toString();
	}

	/**
	 * Only exact constant names match, so "mpv" or null falls back to Any instead of throwing.
	 */
	public void setVehicleType(String vehicleType) {
		try {
			this.vehicle = VehicleType.valueOf(vehicleType);
		} catch (Exception e) {
			this.vehicle = VehicleType.Any;
		}
	}

	public Calendar getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Calendar timeStamp) {
		this.timeStamp = timeStamp;
	}

	public Address getPickup() {
		return pickup;
	}

	public void setPickup(Address pickup) {
		this.pickup = pickup;
	}

	public Address getDropoff() {
		return dropoff;
	}

	public void setDropoff(Address dropoff) {
		this.dropoff = dropoff;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public PaymentType getPayment() {
		return payment;
	}

	public void setPayment(PaymentType payment) {
		this.payment = payment;
	}

	public int getCreditCardId() {
		return creditCardId;
	}

	public void setCreditCardId(int creditCardId) {
		this.creditCardId = creditCardId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * @return the bookingAccountId
	 */
	public Integer getBookingAccountId() {
		return bookingAccountId;
	}

	/**
	 * @param bookingAccountId the bookingAccountId to set
	 */
	public void setBookingAccountId(Integer bookingAccountId) {
		this.bookingAccountId = bookingAccountId;
	}
}
