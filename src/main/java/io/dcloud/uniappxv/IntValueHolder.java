/*
 * Immutable holder for a single int fixed at construction.
 */
package io.dcloud.uniappxv;

public final class IntValueHolder {
    public final int value;

    public IntValueHolder(final int value) {
        this.value = value;
    }
}
