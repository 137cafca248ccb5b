package com.solvilix.util;

/** Checks of values read from the server. */
public class ValidationUtils {

    /** A count is valid when it is positive. */
    public static boolean isValid(int value) {
        return value > 0;
    }
}
