/*
 * Checks that the whole address matches Android's Patterns.EMAIL_ADDRESS.
 */
package com.ralvirex.premium.taxipro.model;

import android.util.Patterns;

public class Validation {

    public static boolean isValidEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
