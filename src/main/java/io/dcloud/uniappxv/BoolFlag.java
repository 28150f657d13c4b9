package io.dcloud.uniappxv;

/**
 * Immutable boolean flag; ON and DEFAULT_ON are separate instances with the same value.
 */
public final class BoolFlag {
    /**
     * Compare flags by value, not identity: ON and DEFAULT_ON are different objects.
     */
    public static final BoolFlag ON = new BoolFlag(true);
    public static final BoolFlag OFF = new BoolFlag(false);
    public static final BoolFlag DEFAULT_ON = new BoolFlag(true);
    public final boolean value;

    public BoolFlag(boolean value2) {
        value = value2;
    }
}
