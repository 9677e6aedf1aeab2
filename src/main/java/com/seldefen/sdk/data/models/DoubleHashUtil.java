package com.seldefen.sdk.data.models;

public abstract class DoubleHashUtil {

    /**
     * Generates a hash code from a double value.
     *
     * Computes the hash code of a double using the following formula:
     * (Double.hashCode(num) + initialOffset) * multiplier
     *
     * @param num The double value to hash
     * @param initialOffset An offset value to add to the hash computation
     * @param multiplier A multiplier value for the hash computation
     * @return The calculated hash code as an integer
     */
    public static int hashDouble(double num, int initialOffset, int multiplier) {
        // Double.hashCode XORs the high and low 32 bits of the IEEE bits, e.g. 1.0 gives
        // 1072693248. 0.0 and -0.0 hash differently.
        return (Double.hashCode(num) + initialOffset) * multiplier;
    }
}
