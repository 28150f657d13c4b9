/*
 * A mutable holder for one boolean flag, which stays false until it is set.
 */
package io.dcloud.uniappxv;

public final class FlagHolder {
    public boolean enabled;
}
