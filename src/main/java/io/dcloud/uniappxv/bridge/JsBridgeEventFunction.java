/*
 * Wraps a pending native result as a one-argument Kotlin function. When the function is called
 * with the result object, it forwards that object to one post method on JSCBridge.INSTANCE, chosen
 * by kind. The handle, offset and size captured at construction go unchanged to every post method,
 * so one instance serves one target and one result type. Every branch returns Unit.INSTANCE, which
 * matches a Unit-returning Kotlin function type.
 */
package io.dcloud.uniappxv.bridge;

import io.dcloud.uniappxv.runtime.UniPagePerformanceRenderTiming;
import io.dcloud.uniappxv.runtime.UniPagePerformanceTiming;
import io.dcloud.uniappxv.runtime.UniTouchEvent;
import io.dcloud.uniappxv.runtime.ViewToTempFilePathFail;
import io.dcloud.uniappxv.runtime.ViewToTempFilePathSuccess;
import io.dcloud.uniappxv.utils.TypefaceManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class JsBridgeEventFunction implements Function1 {
    public final int handle;
    public final int offset;
    public final int size;
    /**
     * Fixed for the life of the instance. Values 1 to 5 each pick one result type, and the
     * argument passed to invoke must be of that type.
     */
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
        // reports a touch start and the rest a touch end.
        switch (kind) {
            case 0: {
                JSCBridge.INSTANCE.postTouchStartEventResult(handle, offset, size, (UniTouchEvent)arg0);
                return Unit.INSTANCE;
            }
            case 1: {
                JSCBridge.INSTANCE.postPageLoadFontFaceResult(handle, offset, size, (TypefaceManager.LoadFontFaceResult)arg0);
                return Unit.INSTANCE;
            }
            case 2: {
                JSCBridge.INSTANCE.postViewToTempFilePathSuccess(handle, offset, size, (ViewToTempFilePathSuccess)arg0);
                return Unit.INSTANCE;
            }
            case 3: {
                JSCBridge.INSTANCE.postRenderTimingResult(handle, offset, size, (UniPagePerformanceRenderTiming)arg0);
                return Unit.INSTANCE;
            }
            case 4: {
                JSCBridge.INSTANCE.postViewToTempFilePathFail(handle, offset, size, (ViewToTempFilePathFail)arg0);
                return Unit.INSTANCE;
            }
            case 5: {
                JSCBridge.INSTANCE.postLayoutChangeResult(handle, offset, size, (UniPagePerformanceTiming)arg0);
                return Unit.INSTANCE;
            }
            // Negative kinds also land here, so they too expect a UniTouchEvent.
            default: {
                JSCBridge.INSTANCE.postTouchEndEventResult(handle, offset, size, (UniTouchEvent)arg0);
                return Unit.INSTANCE;
            }
        }
    }
}
