/*
 * Adds the boolean's hash to the running hash, then multiplies the sum.
 */
package io.dcloud.uniappxv;

/**
 * Boolean hashing.
 */
public abstract class BooleanHashing {
    public static int combineHash(boolean boolValue, int hash, int multiplier) {
        return multiplier * (hash + Boolean.hashCode(boolValue));
    }
}
