/*
 * Maps the integers 0, 1 and 2 to three measure modes and back. For example, fromInt(1) gives
 * Exactly, whose intValue is 1.
 */
package io.dcloud.uniappxv.bridge;

import okhttp3.a_2;

public enum UniNativeMeasureMode {
    Undefined(0),
    Exactly(1),
    AtMost(2);

    public final int value;

    UniNativeMeasureMode(int v) {
        this.value = v;
    }

    public static UniNativeMeasureMode fromInt(int from) {
        switch (from) {
            case 0:
                return Undefined;
            case 1:
                return Exactly;
            case 2:
                return AtMost;
            // Any other value is passed in a message to a_2.q. If that call returns, the result is
            // null, so callers must handle null.
            default: {
                a_2.q("Unknown enum value: " + from);
                return null;
            }
        }
    }

    public int intValue() {
        return this.value;
    }
}
