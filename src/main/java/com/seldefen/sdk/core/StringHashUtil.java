package com.seldefen.sdk.core;

public abstract class StringHashUtil {

    /**
     * Generates a hash code from a string.
     *
     * Computes the hash code of a string using the formula:
     * (str.hashCode() + initialCode) * multiplier
     *
     * @param str The input string to hash
     * @param initialCode The initial value for the hash code
     * @param multiplier The multiplier used in the hash computation
     * @return The computed hash code as an integer
     */
    public static int hashString(String str, int initialCode, int multiplier) {
        // Throws NullPointerException if str is null. Both the addition and the multiplication
        // wrap silently on int overflow.
        return (str.hashCode() + initialCode) * multiplier;
    }
}
