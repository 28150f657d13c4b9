package io.dcloud.uniappxv;

/** One step of a data-class style hash over float fields. */
public final class FloatHashing {
    private FloatHashing() {}

    /** Adds the hash of {@code value} to {@code hash} and multiplies by {@code multiplier}. */
    public static int combineHash(float value, int hash, int multiplier) {
        return (hash + Float.hashCode(value)) * multiplier;
    }
}
