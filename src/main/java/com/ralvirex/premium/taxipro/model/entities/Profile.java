/*
 * User profile read by Gson from the capitalised key on each field, plus a password set locally.
 * The names and password have setters; the payment flags and contact fields are read-only after
 * parsing.
 */
package com.ralvirex.premium.taxipro.model.entities;

import com.google.gson.annotations.SerializedName;

public class Profile {

    @SerializedName("Username")
    private String username;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("FullName")
    private String fullName;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Email")
    private String email;

    /**
     * The three payment flags are false when the server leaves them out.
     */
    @SerializedName("CanPayCash")
    private boolean canPayCash;

    @SerializedName("CanPayCreditCard")
    private boolean canPayCreditCard;

    @SerializedName("ForceDestinationForCreditCard")
    private boolean forceDestinationForCreditCard;

    //the MD5 of the password, kept locally only
    private String password;

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * A first name "First" and a last name "Last" give "First Last"; if either is null, the
     * server's FullName is returned, and that may be null too.
     */
    public String getFullName() {
        //the first and last names win, as they are what the user edits
        if (firstName != null && lastName != null)
            return firstName + " " + lastName;
        return fullName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean canPayCash() {
        return canPayCash;
    }

    public boolean canPayCreditCard() {
        return canPayCreditCard;
    }

    public boolean getForceDestinationForCreditCard() {
        return forceDestinationForCreditCard;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
