package com.seldefen.sdk.core;

public abstract class IntHashUtil {

    /**
     * Generates a hash code for an integer value.
     *
     * Computes a hash code based on the integer value's hash code plus an initial code,
     * multiplied by a given multiplier.
     *
     * @param intValue The integer value to hash
     * @param initialCode The initial offset value
     * @param multiplier The multiplier for the final computation
     * @return The computed hash code as an integer
     */
    public static int hashInt(int intValue, int initialCode, int multiplier) {
        // Integer.hashCode returns the value itself, so hashInt(5, 1, 31) = (5 + 1) * 31 = 186.
        // Overflow wraps silently.
        return (Integer.hashCode(intValue) + initialCode) * multiplier;
    }
}
