/*
 * Holds the values entered on the login or registration form. The constructor takes every field
 * and the getters return them unchanged, except getFullName, which builds a display name from the
 * two name parts. Nothing is validated, so any field may be null or empty.
 */
package com.ralvirex.premium.util;

/**
 * Provide an easy way to model all the input information necessary to log in or
 * register a new account.
 */
public class LoginInfo {
    private String  firstName;
    private String  lastName;
    private String  phone;
    private String  email;
    private String  password;
    private String  code;
    private String  promo;
    private boolean emailVerification;
    private int     countryCodePos;

    public LoginInfo(String firstName, String lastName, String phone, String email, String password, String code, String promo, boolean emailVerification, int countryCodePos) {
        this.firstName = firstName;
        this.lastName = lastName;

        this.phone = phone;
        this.email = email;
        this.password = password;

        this.code = code;
        this.promo = promo;

        this.emailVerification = emailVerification;

        this.countryCodePos = countryCodePos;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Joins the two parts with one space. String concatenation turns a null part into the text
     * null, and an empty last name leaves a trailing space.
     */
    public String getFullName() {
        return this.firstName + " " + this.lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }

    public String getPromo() {
        return promo;
    }

    public boolean getEmailVerification() {
        return emailVerification;
    }

    public int getCountryCodePos() {
        return countryCodePos;
    }
}
