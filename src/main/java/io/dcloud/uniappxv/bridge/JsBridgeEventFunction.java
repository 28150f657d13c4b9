package io.dcloud.uniappxv.bridge;

import io.dcloud.uniappxv.runtime.UniPagePerformanceRenderTiming;
import io.dcloud.uniappxv.runtime.UniPagePerformanceTiming;
import io.dcloud.uniappxv.runtime.UniTouchEvent;
import io.dcloud.uniappxv.runtime.ViewToTempFilePathFail;
import io.dcloud.uniappxv.runtime.ViewToTempFilePathSuccess;
import io.dcloud.uniappxv.utils.TypefaceManager;
import kotlin.jvm.functions.Function1;

/**
 * Binds handle, offset and size up front, so only the event object arrives at invoke time, then
 * routes it to a JSCBridge handler.
 */
public final class JsBridgeEventFunction implements Function1 {
    public final int handle;
    public final int offset;
    public final int size;
    public final int kind;

    public JsBridgeEventFunction(int handle, int offset, int size, int kind) {
        this.kind = kind;
        this.handle = handle;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public Object invoke(Object arg0) {
        // arg0 is cast to the type the kind expects, so a mismatched argument throws
        // ClassCastException. Kind 0 and every kind above 5 both take a UniTouchEvent: 0
        // dispatches it and the rest only notify.
        switch (kind) {
            case 0: {
                return JSCBridge.dispatchTouchEvent(handle, offset, size, (UniTouchEvent)arg0);
            }
            case 1: {
                return JSCBridge.onLoadFontFaceResult(handle, offset, size, (TypefaceManager.LoadFontFaceResult)arg0);
            }
            case 2: {
                return JSCBridge.onViewToTempFilePathSuccess(handle, offset, size, (ViewToTempFilePathSuccess)arg0);
            }
            case 3: {
                return JSCBridge.onPagePerformanceRenderTiming(handle, offset, size, (UniPagePerformanceRenderTiming)arg0);
            }
            case 4: {
                return JSCBridge.onViewToTempFilePathFail(handle, offset, size, (ViewToTempFilePathFail)arg0);
            }
            case 5: {
                return JSCBridge.onPagePerformanceTiming(handle, offset, size, (UniPagePerformanceTiming)arg0);
            }
            default: {
                return JSCBridge.notifyTouchEvent(handle, offset, size, (UniTouchEvent)arg0);
            }
        }
    }
}
