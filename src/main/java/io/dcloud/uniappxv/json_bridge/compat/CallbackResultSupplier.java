/*
 * Defers delivery of a bridge result to a native-pointer callback until invoked, then returns
 * Unit.INSTANCE. Mode 0 calls invokeCallback, mode 1 calls invokeTerminalAndRelease, and any other
 * mode calls invokeAndRelease. Each is a static method of NativePointerJSCallback and receives the
 * stored callback and result.
 */
package io.dcloud.uniappxv.json_bridge.compat;

import io.dcloud.uniappxv.json_bridge.core.BridgeInvokeResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackResultSupplier implements Function0 {
    public final NativePointerJSCallback callback;
    public final BridgeInvokeResult result;
    /**
     * Chosen once at construction, so invoking the same instance twice repeats the same call.
     */
    public final int mode;

    public CallbackResultSupplier(NativePointerJSCallback callback, BridgeInvokeResult result, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: {
                NativePointerJSCallback.invokeCallback(callback, result);
                return Unit.INSTANCE;
            }
            case 1: {
                NativePointerJSCallback.invokeTerminalAndRelease(callback, result);
                return Unit.INSTANCE;
            }
            default: {
                NativePointerJSCallback.invokeAndRelease(callback, result);
                return Unit.INSTANCE;
            }
        }
    }
}
