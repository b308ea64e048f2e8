/*
 * Static helpers for the model layer: a whitespace test for characters, MD5 hex digests,
 * kilometre-to-mile conversion, distance text in the configured unit, rush-hour ETA scaling,
 * currency symbol lookup and joining of street-name words that follow one of the coStreetTypes
 * codes. The distance formatters read the unit from ModelLibrary's config on each call.
 */
package com.ralvirex.premium.taxipro.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

public class Extensions {

    private static final String[] coStreetTypes = new String[] {"KR", "CL", "TV", "DG", "AV"};

    /**
     * Only space, tab, newline and carriage return count; other Unicode whitespace returns false.
     */
    public static boolean isWhiteSpace(char Input) {
        switch (Input) {
            case ' ':
            case '\t':
            case '\n':
            case '\r':
                return true;

            default:
                return false;
        }
    }

    /**
     * Returns 32 lowercase hex characters, two for each digest byte, or null if the MD5 algorithm
     * is unavailable; the input is encoded with the platform default charset.
     */
    public static String getMD5String(String input) {
        String rtnVal = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input.getBytes());
            byte[] messageDigestValue = messageDigest.digest();
            StringBuilder hexValue = new StringBuilder();
            for (int i = 0; i < messageDigestValue.length; i++) {
                hexValue.append(String.format("%02x", messageDigestValue[i]));
            }
            rtnVal = hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return rtnVal;
    }

    public static float kmToMiles(float km) {
        // For example, 10 km gives 6.21371 miles.
        return (float) (km * 0.621371);
    }

    public static double kmToMiles(double km) {
        return 0.621371d * km;
    }

    public static String toShortUnit(Config.DistanceUnit unit)
    {
        switch (unit)
        {
            case MILES:
                return "mi";
            default:
                return "km";
        }
    }

    public static String toDistance(float distance)
    {
        // At 1 km and above, the value is shown to two decimals in the configured unit, so 2.5 km
        // shows as "1.55 mi" when MILES is set; below 1 km it is always shown in metres whatever
        // the unit, so 0.4567 becomes "457 m".
        if (distance >= 1.0f)
        {
            Config.DistanceUnit units = ModelLibrary.getConfig().DISTANCE_UNITS;

            return String.format(Locale.UK, "%.2f %s", units == Config.DistanceUnit.MILES ? kmToMiles(distance) : distance, toShortUnit(ModelLibrary.getConfig().DISTANCE_UNITS));
        }
        else
        {
            return String.format(Locale.UK, "%.0f m", distance * 1000);
        }
    }

    public static String toDistance(double distance)
    {
        // Same rules as the float overload, using the double conversion.
        if (distance >= 1.0d)
        {
            Config.DistanceUnit units = ModelLibrary.getConfig().DISTANCE_UNITS;

            return String.format(Locale.UK, "%.2f %s", units == Config.DistanceUnit.MILES ? kmToMiles(distance) : distance, toShortUnit(ModelLibrary.getConfig().DISTANCE_UNITS));
        }
        else
        {
            return String.format(Locale.UK, "%.0f m", distance * 1000);
        }
    }

    // Scales the ETA, with a larger factor during the morning and evening rush hours
    public static int getEtaCorrection(int eta, Calendar atTime) {
        // Each bound is a copy of atTime with only the hour and minute changed, so seconds and
        // milliseconds carry over and every bound stays on the same day as atTime.
        Calendar peak1Start = (Calendar) atTime.clone();
        peak1Start.set(Calendar.HOUR_OF_DAY, 8);
        peak1Start.set(Calendar.MINUTE, 0);

        Calendar peak1End = (Calendar) atTime.clone();
        peak1End.set(Calendar.HOUR_OF_DAY, 10);
        peak1End.set(Calendar.MINUTE, 0);

        Calendar peak2Start = (Calendar) atTime.clone();
        peak2Start.set(Calendar.HOUR_OF_DAY, 16);
        peak2Start.set(Calendar.MINUTE, 0);

        Calendar peak2End = (Calendar) atTime.clone();
        peak2End.set(Calendar.HOUR_OF_DAY, 18);
        peak2End.set(Calendar.MINUTE, 0);

        // The off-peak multiplier is 1.3 and the peak multiplier 1.5; both window bounds are
        // exclusive, so exactly 08:00 or 10:00 counts as off-peak. For example, an ETA of 10 at
        // 09:00 gives 15, and at 12:00 it gives 13.
        float correction = 1.3f;
        if ((atTime.before(peak1End) && atTime.after(peak1Start))
                || (atTime.before(peak2End) && atTime.after(peak2Start)))
            correction = 1.5f;

        return Math.round(eta * correction);
    }

    public static String getCurrencySymbol(String currencyCode) {
        // The code itself is returned when Currency rejects it, for instance an unknown or null
        // code; the symbol comes from the default locale.
        String rtnVal = currencyCode;

        try {
            java.util.Currency currency = java.util.Currency.getInstance(currencyCode);
            rtnVal = currency.getSymbol();
        } catch (Exception ex) {
        }

        return rtnVal;
    }

    public static String formatStreetName(String value)
    {
        // Words are split on single spaces, and the second word after a street-type code is joined
        // with "#" instead of a space. For example, "KR 45 12" becomes "KR 45#12": the match on
        // "KR" sets coCount to 1, the next word decrements it to 0 and gets a space, and the word
        // after that sees 0 and gets "#".
        String[] split = value.split(" ");
        String streetText = "";

        int coCount = -1;
        for (int i = 0; i < split.length; i++)
        {
            // The post-decrement pushes coCount below zero until another code resets it, so only
            // one "#" follows each code.
            streetText += coCount-- == 0 ? "#" : i > 0 ? " " : "";
            streetText += split[i];

            if (indexOfString(split[i], coStreetTypes) != -1) coCount = 1;
        }

        return streetText;
    }

    /**
     * Matches ignoring case and returns the first matching index, or -1 if nothing matches.
     */
    private static int indexOfString(String text, String[] items) {
        int rtnVal = -1;

        for (int i = 0; i < items.length; i++)
            if (text.equalsIgnoreCase(items[i])) return i;

        return rtnVal;
    }
}
