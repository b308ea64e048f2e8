/*
 * Holds one account record that Gson fills from JSON keys such as AccountId and Name. The numeric
 * account id is stored as an Integer but read and written as decimal text, while the booking
 * account id stays an Integer.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

public class Account {
	@SerializedName("AccountId")
	private Integer accountId;

	@SerializedName("Name")
	private String accountName;

	@SerializedName("BookingAccountId")
	private Integer bookingAccountId;

	@SerializedName("CabExchangeIdentifier")
	private String cabExchangeIdentifier;

	@SerializedName("IsPurseAccount")
	private boolean purseAccount;

	@SerializedName("ReferenceId")
	private String referenceId;

	/**
	 * The field is unboxed, so reading an unset (null) id throws NullPointerException; a stored 42
	 * reads as "42".
	 */
	public String getAccountId() {
		return Integer.toString(accountId);
	}

	public void setAccountId(String accountId) {
		// Only integer text parses: "42" stores 42, while null, "" or "4a" throws
		// NumberFormatException and keeps the old id.
		this.accountId = Integer.parseInt(accountId);
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getCabExchangeIdentifier() {
		return cabExchangeIdentifier;
	}

	public void setCabExchangeIdentifier(String cabExchangeIdentifier) {
		this.cabExchangeIdentifier = cabExchangeIdentifier;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public Integer getBookingAccountId() {
		return bookingAccountId;
	}

	public void setBookingAccountId(Integer bookingAccountId) {
		this.bookingAccountId = bookingAccountId;
	}

	/**
	 * @return the purseAccount
	 */
	public boolean isPurseAccount() {
		return purseAccount;
	}

	/**
	 * @param purseAccount the purseAccount to set
	 */
	public void setPurseAccount(boolean purseAccount) {
		this.purseAccount = purseAccount;
	}

}
