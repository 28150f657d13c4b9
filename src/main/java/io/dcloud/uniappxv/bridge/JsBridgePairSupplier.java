/*
 * Defers a read until invoked and returns its result. Kind 0 calls JSCBridge.readBoundingRect and
 * any other kind calls readViewportSize. Both get only the handle and offset, with no size
 * argument.
 */
package io.dcloud.uniappxv.bridge;

import kotlin.jvm.functions.Function0;

public final class JsBridgePairSupplier implements Function0 {
    public final int handle;
    public final int offset;
    public final int kind;

    public JsBridgePairSupplier(int handle, int offset, int kind) {
        this.kind = kind;
        this.handle = handle;
        this.offset = offset;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return JSCBridge.readBoundingRect(handle, offset);
            }
            default: {
                return JSCBridge.readViewportSize(handle, offset);
            }
        }
    }
}
