/*
 * Defers one geometry read of the element given by handle, offset and size until invoked, and
 * returns what the matching static JSCBridge reader returns. The twelve readers come in three
 * groups of four, each ordered left, top, width, height. Kinds 0 to 3 read offset values, 4 to 7
 * read scroll values and 8 to 11 read client values.
 */
package io.dcloud.uniappxv.bridge;

import kotlin.jvm.functions.Function0;

public final class JsBridgeIntSupplier implements Function0 {
    public final int handle;
    public final int offset;
    public final int size;
    public final int kind;

    public JsBridgeIntSupplier(int handle, int offset, int size, int kind) {
        this.kind = kind;
        this.handle = handle;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                return JSCBridge.readOffsetLeft(handle, offset, size);
            }
            case 1: {
                return JSCBridge.readOffsetTop(handle, offset, size);
            }
            case 2: {
                return JSCBridge.readOffsetWidth(handle, offset, size);
            }
            case 3: {
                return JSCBridge.readOffsetHeight(handle, offset, size);
            }
            case 4: {
                return JSCBridge.readScrollLeft(handle, offset, size);
            }
            case 5: {
                return JSCBridge.readScrollTop(handle, offset, size);
            }
            case 6: {
                return JSCBridge.readScrollWidth(handle, offset, size);
            }
            case 7: {
                return JSCBridge.readScrollHeight(handle, offset, size);
            }
            case 8: {
                return JSCBridge.readClientLeft(handle, offset, size);
            }
            case 9: {
                return JSCBridge.readClientTop(handle, offset, size);
            }
            case 10: {
                return JSCBridge.readClientWidth(handle, offset, size);
            }
            // Kind 11 and every value outside 0 to 10, negatives included, read the client height.
            // A wrong kind therefore returns a height instead of failing.
            default: {
                return JSCBridge.readClientHeight(handle, offset, size);
            }
        }
    }
}
