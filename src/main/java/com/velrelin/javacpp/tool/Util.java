package com.velrelin.javacpp.tool;

/**
 * Small helpers for the InfoMapper in UcapiWrapper.
 */
public class Util {

    /**
     * True when the string is null or has no characters.
     */
    public static boolean ifNullOrEmptyString(String value) {
        return value == null || value.isEmpty();
    }
}
