/*
 * Defers one scroll write until invoked. Kind 0 passes value to applyScrollTop and any other kind
 * passes it to applyScrollLeft. Both run on JSCBridge.INSTANCE with the captured handle, offset
 * and size, and invoke returns whatever that call returns.
 */
package io.dcloud.uniappxv.bridge;

import kotlin.jvm.functions.Function0;

public final class JsBridgeFloatSupplier implements Function0 {
    public final int handle;
    public final int offset;
    public final int size;
    public final float value;
    public final int kind;

    public JsBridgeFloatSupplier(int handle, int offset, int size, int kind, float value) {
        this.kind = kind;
        this.handle = handle;
        this.offset = offset;
        this.size = size;
        this.value = value;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return JSCBridge.INSTANCE.applyScrollTop(handle, offset, size, value);
            }
            default: {
                return JSCBridge.INSTANCE.applyScrollLeft(handle, offset, size, value);
            }
        }
    }
}
