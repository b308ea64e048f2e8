/*
 * Holds one Gson-mapped record of an assigned car, its driver and the car's last reported position
 * and ETA, plus a Base64-encoded picture. getImage turns the encoded text into a Bitmap on first
 * use and keeps it in the image field for later calls. ToCarLocation copies only the position,
 * distance and ETA values into a separate CarLocation. getVehicleDescription and getDriverFullName
 * build display text from two fields each.
 */
package com.ralvirex.premium.taxipro.model.entities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CarDetails {

    // Each @SerializedName gives the exact JSON key Gson reads into the field, so the Java field
    // names can differ from the server keys.
    @SerializedName("AuthorizationReference")
    private String authorizationReference;
    @SerializedName("BookingId")
    private int bookingId;
    @SerializedName("BookingReference")
    private String bookingReference;
    @SerializedName("CarDetailsId")
    private int carDetailsId;
    @SerializedName("Distance")
    private double distance;
    @SerializedName("EtaSeconds")
    private int etaSeconds;
    @SerializedName("LocationDateTime")
    private Calendar locationDateTime;
    @SerializedName("LocationLatitude")
    private double locationLatitude;
    @SerializedName("LocationLongitude")
    private double locationLongitude;
    @SerializedName("VehicleCallSign")
    private String vehicleCallSign;
    @SerializedName("VehicleColour")
    private String vehicleColour;
    @SerializedName("VehicleMake")
    private String vehicleMake;
    @SerializedName("VehicleModel")
    private String vehicleModel;
    @SerializedName("TaxiLicenceNumber")
    private String taxiLicenceNumber;
    @SerializedName("VehicleRegistrationNumber")
    private String vehicleRegistrationNumber;
    @SerializedName("DriverForename")
    private String driverForename;
    @SerializedName("DriverSurname")
    private String driverSurname;
    @SerializedName("DriverTelephoneNumber")
    private String driverTelephoneNumber;
    // Base64 picture text exactly as received; it is the only source getImage decodes from.
    @SerializedName("ImageEncoded")
    private String imageEncoded;

    // Decoded-bitmap cache, filled by getImage or setImage; it has no JSON key of its own.
    private Bitmap image;


    // Copies distance, ETA, timestamp, latitude and longitude into a new CarLocation; booking,
    // vehicle and driver fields are not carried over, and the new object holds the same Calendar
    // reference rather than a copy.
    public CarLocation ToCarLocation() {
        CarLocation loc = new CarLocation();
        loc.setDistance(this.distance);
        loc.setEtaSeconds(this.etaSeconds);
        loc.setLocationDateTime(this.locationDateTime);
        loc.setLocationLatitude(this.locationLatitude);
        loc.setLocationLongitude(this.locationLongitude);

        return loc;
    }

    public String getAuthorizationReference() {
        return authorizationReference;
    }

    public void setAuthorizationReference(String authorizationReference) {
        this.authorizationReference = authorizationReference;
    }

    public int getBookingId() {
        return bookingId;
    }

    public void setBookingId(int bookingId) {
        this.bookingId = bookingId;
    }

    public String getBookingReference() {
        return bookingReference;
    }

    public void setBookingReference(String bookingReference) {
        this.bookingReference = bookingReference;
    }

    public int getCarDetailsId() {
        return carDetailsId;
    }

    public void setCarDetailsId(int carDetailsId) {
        this.carDetailsId = carDetailsId;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDriverForename() {
        return driverForename;
    }

    public void setDriverForename(String driverForename) {
        this.driverForename = driverForename;
    }

    public String getDriverSurname() {
        return driverSurname;
    }

    public void setDriverSurname(String driverSurname) {
        this.driverSurname = driverSurname;
    }

    public String getDriverTelephoneNumber() {
        return driverTelephoneNumber;
    }

    public void setDriverTelephoneNumber(String driverTelephoneNumber) {
        this.driverTelephoneNumber = driverTelephoneNumber;
    }

    public int getEtaSeconds() {
        return etaSeconds;
    }

    public void setEtaSeconds(int etaSeconds) {
        this.etaSeconds = etaSeconds;
    }

    public Bitmap getImage() {
        // A missing or empty encoded string returns null even if setImage stored a bitmap earlier.
        if ((imageEncoded == null) || imageEncoded.isEmpty()) {
            return null;
        }

        // Decoded lazily and cached on first access
        if (image == null) {
            // Backslashes are stripped before decoding, so an escaped slash such as "ab\/cd"
            // becomes "ab/cd" and the Base64 text is valid again. If BitmapFactory cannot read the
            // bytes it returns null, the cache stays empty and the next call decodes again.
            byte[] data = Base64.decode(imageEncoded.replace("\\", ""), Base64.DEFAULT);
            image = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return image;
    }

    // A bitmap set here takes the place of decoding, but getImage still only returns it while
    // imageEncoded is non-empty.
    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Calendar getLocationDateTime() {
        return locationDateTime;
    }

    public void setLocationDateTime(Calendar locationDateTime) {
        this.locationDateTime = locationDateTime;
    }

    public double getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public String getVehicleCallSign() {
        return vehicleCallSign;
    }

    public void setVehicleCallSign(String vehicleCallSign) {
        this.vehicleCallSign = vehicleCallSign;
    }

    public String getVehicleColour() {
        return vehicleColour;
    }

    public void setVehicleColour(String vehicleColour) {
        this.vehicleColour = vehicleColour;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getTaxiLicenceNumber() {
        return taxiLicenceNumber;
    }

    public void setTaxiLicenceNumber(String taxiLicenceNumber) {
        this.taxiLicenceNumber = taxiLicenceNumber;
    }

    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }

    public void setVehicleRegistrationNumber(String vehicleRegistrationNumber) {
        this.vehicleRegistrationNumber = vehicleRegistrationNumber;
    }

    public String getVehicleDescription() {
        // String.format prints a null field as "null", so make "Ford" with no model gives "Ford
        // null".
        return String.format("%s %s", vehicleMake, vehicleModel);
    }

    public String getDriverFullName() {
        // Same joining as getVehicleDescription: forename and surname with one space, and a null
        // part shows as "null".
        return String.format("%s %s", driverForename, driverSurname);
    }
}
