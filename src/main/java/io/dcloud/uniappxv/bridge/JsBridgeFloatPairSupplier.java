package io.dcloud.uniappxv.bridge;

import kotlin.jvm.functions.Function0;

/**
 * Holds a scroll request. Kind 0 calls scrollViewTo with x and y, and any other kind calls
 * scrollViewScrollBy with the same pair.
 */
public final class JsBridgeFloatPairSupplier implements Function0 {
    public final int handle;
    public final int offset;
    public final int size;
    public final float x;
    public final float y;
    public final int kind;

    public JsBridgeFloatPairSupplier(int handle, int offset, int size, int kind, float x, float y) {
        this.kind = kind;
        this.handle = handle;
        this.offset = offset;
        this.size = size;
        this.x = x;
        this.y = y;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return JSCBridge.INSTANCE.scrollViewTo(handle, offset, size, x, y);
            }
            default: {
                return JSCBridge.INSTANCE.scrollViewScrollBy(handle, offset, size, x, y);
            }
        }
    }
}
