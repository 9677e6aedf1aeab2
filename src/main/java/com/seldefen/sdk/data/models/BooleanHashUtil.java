package com.seldefen.sdk.data.models;

public abstract class BooleanHashUtil {

    /**
     * Generates a hash code from a boolean value.
     *
     * Computes a hash code based on the boolean value, adding an initial code,
     * and multiplying by a given multiplier.
     *
     * @param b The boolean value to hash
     * @param initialCode The initial value to add to the hash
     * @param multiplier The value to multiply the hash by
     * @return The hash code as an integer
     */
    public static int hashBoolean(boolean b, int initialCode, int multiplier) {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so hashBoolean(true, 0, 31) =
        // 1231 * 31 = 38161.
        return (Boolean.hashCode(b) + initialCode) * multiplier;
    }
}
