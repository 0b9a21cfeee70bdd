/*
 * Keeps longitude and latitude as strings and checks them by parsing against their ranges.
 */
package com.drarorel.android.cnkimoble.util;

/**
 * The user's last known position as texts. Nothing in the app sets it yet, so both stay empty
 * and invalid.
 */
public class UserLocationHelper {

    private static String sLongitude = "";
    private static String sLatitude = "";

    public static String getLongitude() {
        return sLongitude;
    }

    public static String getLatitude() {
        return sLatitude;
    }

    public static boolean isLocationLongitudeValid() {
        return isValid(sLongitude, 180);
    }

    public static boolean isLocationLatitudeValid() {
        return isValid(sLatitude, 90);
    }

    private static boolean isValid(String value, double max) {
        try {
            double d = Double.parseDouble(value);
            // Exactly 0 counts as invalid. "116.4" passes for longitude, "200" fails, and "" or
            // "NaN" fail too.
            return d != 0 && Math.abs(d) <= max;
        } catch (Exception e) {
            return false;
        }
    }
}
