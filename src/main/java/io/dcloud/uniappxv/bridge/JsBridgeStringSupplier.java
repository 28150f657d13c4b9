/*
 * Defers a lookup of the attribute called name on the element given by handle, offset and size,
 * and returns what ElementAttributeManager.INSTANCE gives back. Every field is final, so invoking
 * the same instance again repeats the same lookup.
 */
package io.dcloud.uniappxv.bridge;

import kotlin.jvm.functions.Function0;

public final class JsBridgeStringSupplier implements Function0 {
    public final int handle;
    public final int offset;
    public final int size;
    /**
     * Passed unchanged to whichever lookup the kind picks; this class neither checks nor alters
     * it.
     */
    public final String name;
    public final int kind;

    public JsBridgeStringSupplier(int handle, int offset, int size, String name, int kind) {
        this.kind = kind;
        this.handle = handle;
        this.offset = offset;
        this.size = size;
        this.name = name;
    }

    @Override
    public Object invoke() {
        // Only kind 0 uses resolveAttributeOnUI; any other value, not just 1, goes to
        // getEncodedAttribute.
        switch (kind) {
            case 0: {
                return ElementAttributeManager.INSTANCE.resolveAttributeOnUI(handle, offset, size, name);
            }
            default: {
                return ElementAttributeManager.INSTANCE.getEncodedAttribute(handle, offset, size, name);
            }
        }
    }
}
