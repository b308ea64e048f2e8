/*
 * Models one address that Gson can read, and builds one in two other ways: the deprecated
 * constructor parses a geocoding-style JSON reply, and parseFromNewFormatAddress copies a
 * NewFormatAddress and lays out display text by country. House-number ranges such as "10-14" are
 * reduced to their middle number through isHouseNumberRange and getMiddleNumber. setCountry
 * records each non-empty country as NewFormatAddress's last known country, and
 * parseFromNewFormatAddress falls back to that value when an address has no country. Both builders
 * fill streetText with street and town, and addressText and fullStreetName with the whole display
 * line.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address {

	@SerializedName("AddressId")
	private String addressId;

	@SerializedName("Latitude")
	private double latitude;

	@SerializedName("Longitude")
	private double longitude;

	@SerializedName("HouseOrBusiness")
	private String houseNumberOrBusinessName;

	@SerializedName("StreetText")
	private String streetText;

	@SerializedName("StreetName")
	private String streetName;

	private boolean validAddress;

	private String country;

	@SerializedName("FullStreetName")
	private String fullStreetName;
	@SerializedName("AddressText")
	private String addressText;

	public Address() {

	}

	/**
	 * @deprecated Builds an Address given a JSONObject containing all
	 *             address information
	 *
	 * @param obj
	 *            the JSONObject containing all address information
	 */
	@Deprecated
	public Address(JSONObject obj) {
		try {
			// Only the first entry of results is read; a missing or empty array raises
			// JSONException, caught below, before any field is set.
			JSONObject results_object = obj.getJSONArray("results").getJSONObject(0);

			// We do not have an addressId, so set it to a default one.
			setAddressId("-1");

			// Use a variable for the house number so we can alter it depending
			// on if it includes multiple house numbers.
			String houseNumberReplace = "";

			// Get the lat and long of the address
			JSONObject latlng = results_object.getJSONObject("geometry").getJSONObject("location");
			latitude = latlng.getDouble("lat");
			longitude = latlng.getDouble("lng");

			// Get the house number, street name and country from the JSONObject
			JSONArray address_components = results_object.getJSONArray("address_components");
			address_components.length();

			for (int i = 0; i < address_components.length(); i++) {
				JSONObject item = address_components.getJSONObject(i);

				// Joining the types gives one string to search, e.g. ["country","political"]
				// becomes "country_political", so contains() matches any listed type.
				String name = item.getJSONArray("types").join("_");

				String value_long = item.getString("long_name");
				String value_short = item.getString("short_name");

				if (name.contains("street_number")) {
					// For a range such as "10-14", the raw text is kept for the formatted-address
					// rewrite below and the middle number, 12, is stored.
					if (isHouseNumberRange(value_long)) {
						houseNumberReplace = value_long;
						houseNumberOrBusinessName = getMiddleNumber(value_long);
					} else {
						houseNumberOrBusinessName = value_long;
					}
				} else if (name.contains("route")) {
					streetText = value_long;
					streetName = value_long;
				} else if (name.contains("country")) {
					// Going through the setter also updates the last known country.
					setCountry(value_short);
				}
			}
			if (getHouseNumberOrBusinessName() != null && !getHouseNumberOrBusinessName().equals("")) {
				validAddress = true;
			} else {
				validAddress = false;
			}

			String formatted_address = results_object.getString("formatted_address");
			if (isHouseNumberRange(houseNumberReplace)) {
				// Replaces the first match of the raw range in the formatted text with its middle
				// number, e.g. "10-14 High St" becomes "12 High St".
				formatted_address = formatted_address.replaceFirst(houseNumberReplace, getMiddleNumber(houseNumberReplace));
			}

			fullStreetName = formatted_address;
			addressText = formatted_address;

			if (getHouseNumberOrBusinessName() != null && !getHouseNumberOrBusinessName().equals("")) {
				// Street text is the formatted address with the first occurrence of the house
				// number removed, then trimmed, e.g. "12 High St, Town" gives "High St, Town".
				setStreetText(getAddressText().replaceFirst(getHouseNumberOrBusinessName(), "").trim());
			} else {
				setStreetText(getAddressText());
			}
		} catch (JSONException e) {
			// Errors are only printed; fields set before the failure keep their values.
			e.printStackTrace();
		}
	}

	public String getFullStreetName() {
		return fullStreetName;
	}

	public void setFullStreetName(String fullStreetName) {
		this.fullStreetName = fullStreetName;
	}

	public String getAddressText() {
		return addressText;
	}

	public void setAddressText(String addressText) {
		this.addressText = addressText;
	}

	public String getHouseNumberOrBusinessName() {
		return houseNumberOrBusinessName;
	}

	public void setHouseNumberOrBusinessName(String houseNumberOrBusinessName) {
		// Ranges are stored as their middle number, so "10-14" is kept as "12"; other text,
		// including business names, is stored unchanged.
		if (isHouseNumberRange(houseNumberOrBusinessName)) {
			this.houseNumberOrBusinessName = getMiddleNumber(houseNumberOrBusinessName);
		} else {
			this.houseNumberOrBusinessName = houseNumberOrBusinessName;
		}

	}

	public boolean isHouseNumberRange(String number) {
		// Needs a digit as the first character and a hyphen anywhere, so "10-14" qualifies but
		// "A-1" and "" do not.
		return (isHouseNumber(number) && number.contains("-"));
	}

	public boolean isHouseNumber(String number) {
		return number != null && !number.equals("") && number.charAt(0) >= '0' && number.charAt(0) <= '9';
	}

	/**
	 * Averages the numbers on either side of the first hyphen with integer division, e.g. "10-15"
	 * gives (10+15)/2 = 12. If either side is not an integer or there is no second part, as in
	 * "10A-12" or "10-", the exception is swallowed and the input comes back unchanged.
	 */
	public String getMiddleNumber(String number) {
		String[] numbers = number.split("-");
		try {
			int first = Integer.parseInt(numbers[0].trim());
			int second = Integer.parseInt(numbers[1].trim());
			int finalNumber = (first + second) / 2;
			number = String.valueOf(finalNumber);
		} catch (Exception e) {

		}
		return number;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getStreetName() {
		// Never returns null; an unset street name reads as an empty string.
		return (this.streetName != null) ? this.streetName : "";
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getStreetText() {
		return streetText;
	}

	public void setStreetText(String value) {
		streetText = value;
	}

	public boolean isValidAddress() {
		return validAddress;
	}

	public void setValidAddress(boolean validAddress) {
		this.validAddress = validAddress;
	}

	public boolean hasHouseNumber() {
		return houseNumberOrBusinessName != null && !houseNumberOrBusinessName.equals("");
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
		// Null or empty countries are stored but not recorded as the last known country.
		if (country != null && !country.equals("")) {
			NewFormatAddress.setLastKnownCountry(country);
		}
	}

	public static Address parseFromNewFormatAddress(NewFormatAddress new_address) {
		// Fields are assigned directly rather than through the setters, so house-number ranges are
		// not averaged and the last known country is not updated here.
		Address ret = new Address();
		ret.addressId = new_address.getAddressId();
		ret.longitude = new_address.getLongitude();
		ret.latitude = new_address.getLatitude();
		ret.validAddress = new_address.isValidAddress();
		ret.country = new_address.getCountry();
		ret.houseNumberOrBusinessName = new_address.getBusinessNameOrHouseNumber();
		ret.streetName = new_address.getStreet();

		String current_country = new_address.getCountry();
		if (current_country == null || current_country.equals("")) {
			current_country = NewFormatAddress.getLastKnownCountry();
		}

		// The country code picks the layout: "CO" first, then any code NewFormatAddress says needs
		// the house after the street, else the house-first default.
		if (current_country.equalsIgnoreCase("CO")) {
			parseToColombianAddress(ret, new_address);
		} else if (NewFormatAddress.requiresHouseAfterStreet(current_country)) {
			parseToHouseAfterStreetAddress(ret, new_address);
		} else {
			parseToDefaultAddress(ret, new_address);
		}

		return ret;
	}

	/**
	 * Address text is business, street, then house number, without the town, e.g. "Cafe", "Main
	 * St", "5" gives "Cafe, Main St 5".
	 */
	private static void parseToHouseAfterStreetAddress(Address ret, NewFormatAddress new_address) {
		StringBuilder sb = new StringBuilder();
		if (new_address.getStreet() != null) {
			sb.append(new_address.getStreet());
		}
		if (new_address.getTown() != null && !new_address.getTown().equals("")) {
			if (new_address.getStreet() != null && !new_address.getStreet().equals("")) {
				sb.append(", ");
			}
			sb.append(new_address.getTown());
		}
		ret.streetText = sb.toString();

		String business_name = new_address.getBusinessName();
		business_name = (business_name != null && !business_name.equals("")) ? business_name + ", " : "";
		String house_no = new_address.getHouseNumber();
		house_no = (house_no != null && !house_no.equals("")) ? house_no : "";
		String street_name = new_address.getStreet() != null ? new_address.getStreet() : "";
		street_name = (!street_name.equals("") && !house_no.equals("")) ? street_name + " " : street_name;
		String full_address = business_name + street_name + house_no;
		ret.setAddressText(full_address);
		ret.setFullStreetName(full_address);
	}

	/**
	 * House number follows the street after " - " and the town ends the line, e.g. business
	 * "Cafe", street "Calle 10", house "12-30", town "Town" gives "Cafe, Calle 10 - 12-30, Town".
	 * With a business but no house number, the business takes the house slot: "Calle 10 - Cafe,
	 * Town".
	 */
	private static void parseToColombianAddress(Address ret, NewFormatAddress new_address) {
		StringBuilder sb = new StringBuilder();
		if (new_address.getStreet() != null) {
			sb.append(new_address.getStreet());
		}
		if (new_address.getTown() != null && !new_address.getTown().equals("")) {
			if (new_address.getStreet() != null && !new_address.getStreet().equals("")) {
				sb.append(", ");
			}
			sb.append(new_address.getTown());
		}
		ret.streetText = sb.toString();

		String business_name = new_address.getBusinessName();
		business_name = (business_name != null && !business_name.equals("")) ? business_name : "";
		String house_no = (new_address.getHouseNumber() != null && !new_address.getHouseNumber().equals("")) ? " - " + new_address.getHouseNumber() : "";
		String full_address = "";
		if (!business_name.equals("") && !house_no.equals("")) {
			full_address = business_name + ", ";
		} else if (!business_name.equals("")) {
			house_no = " - " + business_name;
		}
		// Without a street the house part is dropped and only the town is appended.
		if (new_address.getStreet() != null && !new_address.getStreet().equals("")) {
			full_address += new_address.getStreet();
			full_address += house_no;
			if (new_address.getTown() != null && !new_address.getTown().equals("")) {
				full_address += ", ";
			}
		}
		if (new_address.getTown() != null) {
			full_address += new_address.getTown();
		}
		ret.setAddressText(full_address);
		ret.setFullStreetName(full_address);
	}

	/**
	 * Prefixes the "Street, Town" text with business and house number, e.g. "Cafe", "12", "High
	 * St", "Town" gives "Cafe, 12 High St, Town".
	 */
	private static void parseToDefaultAddress(Address ret, NewFormatAddress new_address) {
		StringBuilder sb = new StringBuilder();
		if (new_address.getStreet() != null) {
			sb.append(new_address.getStreet());
		}
		if (new_address.getTown() != null && !new_address.getTown().equals("")) {
			if (new_address.getStreet() != null && !new_address.getStreet().equals("")) {
				sb.append(", ");
			}
			sb.append(new_address.getTown());
		}
		ret.streetText = sb.toString();

		String business_name = new_address.getBusinessName();
		business_name = (business_name != null && !business_name.equals("")) ? business_name + ", " : "";
		String house_no = new_address.getHouseNumber();
		house_no = (house_no != null && !house_no.equals("")) ? house_no + " " : "";

		String prepend = business_name + house_no;
		sb.insert(0, prepend);
		ret.setAddressText(sb.toString());
		ret.setFullStreetName(sb.toString());
	}

}
