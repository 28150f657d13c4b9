/*
 * A static helper that passes its three ints on to a0.g.h and returns that result unchanged.
 */
package io.dcloud.uniappxv;

public abstract class HashUtil2 {

    public static int combineHash(int value, int hash, int multiplier) {
        return a0.g.h(value, hash, multiplier);
    }
}
