/*
 * Carries one result object to JSCBridge.INSTANCE when run. Kind 0 dispatches a view-to-temp-file
 * success, kind 1 a font face load result, and any other kind a view-to-temp-file failure, each
 * with the captured handle, offset and size.
 */
package io.dcloud.uniappxv.bridge;

import io.dcloud.uniappxv.runtime.ViewToTempFilePathFail;
import io.dcloud.uniappxv.runtime.ViewToTempFilePathSuccess;
import io.dcloud.uniappxv.utils.TypefaceManager;

public final class JsBridgeObjectRunnable implements Runnable {
    public final int handle;
    public final int offset;
    public final int size;
    public final Object payload;
    public final int kind;

    /**
     * Unlike the other bridge wrappers, this constructor takes the payload first. The kind must
     * match the payload's type, or run throws ClassCastException.
     */
    public JsBridgeObjectRunnable(Object payload, int handle, int offset, int size, int kind) {
        this.kind = kind;
        this.handle = handle;
        this.offset = offset;
        this.size = size;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                JSCBridge.INSTANCE.dispatchViewToTempFilePathSuccess(handle, offset, size, (ViewToTempFilePathSuccess)payload);
            } break;
            case 1: {
                JSCBridge.INSTANCE.notifyPageLoadFontFaceResult(handle, offset, size, (TypefaceManager.LoadFontFaceResult)payload);
            } break;
            default: {
                JSCBridge.INSTANCE.dispatchViewToTempFilePathFail(handle, offset, size, (ViewToTempFilePathFail)payload);
            } break;
        }
    }
}
