package app.dispatch;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.n6_2;
import io.dcloud.uniappxv.runtime.UniActivityParams;
import io.dcloud.uniappxv.runtime.UniActivityWindowCallback;
import io.dcloud.uts.UTSBridge;

import uts.sdk.modules.DCloudUniArrayBufferToBase64.UniUTSMethodRegister;
import uts.sdk.modules.DCloudUniStorage.IndexKt;

/**
 * Two-argument function whose numeric tag selects the static call
 * its arguments are forwarded to.
 */
public final class BiCallDispatcher implements Function2 {
    /**
     * The tag is fixed at construction and picks the branch in invoke. Existing numbers must keep
     * their targets because callers construct instances with them.
     */
    public final int kind;

    public BiCallDispatcher(int kind) { this.kind = kind; }

    @Override
    public Object invoke(Object arg, Object arg2) {
        switch (this.kind) {
            // The register cases are the dispatchers the modules register with UTSBridge: a method
            // index in arg as a Number and the call's arguments in arg2 as an Object[].
            case 0: return ((UniUTSMethodRegister.Companion) null).a((Number) arg, (Object[]) arg2);
            case 1: return UTSBridge.invokeUTSMethod("_uni-showLoading", (Number) arg, (Object[]) arg2);
            case 2: return ((uts.sdk.modules.DCloudUniBase64ToArrayBuffer.UniUTSMethodRegister.Companion) null).a((Number) arg, (Object[]) arg2);
            case 3: return UTSBridge.invokeUTSMethod("_uni-sse", (Number) arg, (Object[]) arg2);
            case 4: return UTSBridge.invokeUTSMethod("_uni-clipboard", (Number) arg, (Object[]) arg2);
            case 5: return IndexKt.getSetStorageSync().invoke((String) arg, arg2);
            case 6: return UTSBridge.invokeUTSMethod("_uni-storage", (Number) arg, (Object[]) arg2);
            // Both arguments must be boxed Floats. A Double fails the cast, and a null fails on
            // unboxing.
            case 7: return n6_2.a(((Float) arg).floatValue(), ((Float) arg2).floatValue());
            case 8: return n6_2.b(((Float) arg).floatValue(), ((Float) arg2).floatValue());
            case 9: return uts.sdk.modules.DCloudUniCrash.UniUTSMethodRegister.Companion.invokeUTSMethod((Number) arg, (Object[]) arg2);
            case 10: return UTSBridge.invokeUTSMethod("_uni-theme", (Number) arg, (Object[]) arg2);
            case 11: return UniBasicActivity.dispatchSearchRequestedBefore((UniActivityWindowCallback) arg, (UniActivityParams) arg2);
            case 12: return UniBasicActivity.dispatchSearchRequestedAfter((UniActivityWindowCallback) arg, (UniActivityParams) arg2);
            case 13: return UTSBridge.invokeUTSMethod("_uni-createRequestPermissionListener", (Number) arg, (Object[]) arg2);
            case 14: return UTSBridge.invokeUTSMethod("_uni-websocket", (Number) arg, (Object[]) arg2);
            case 15: return UTSBridge.invokeUTSMethod("_uni-dialogPage", (Number) arg, (Object[]) arg2);
            case 16: return uts.sdk.modules.mindwayHighlightNative.IndexKtKt.getHighlightAddGrammar().invoke((String) arg, (String) arg2);
            case 17: return uts.sdk.modules.mindwayHighlightNative.IndexKtKt.getHighlightTokenizeLine().invoke((String) arg, (String) arg2);
            case 18: return UTSBridge.invokeUTSMethod("mindway-highlight-native", (Number) arg, (Object[]) arg2);
            // The second argument is cast to kotlin.Function, and case 21 uses the same pair of types.
            case 19: return uts.sdk.modules.DCloudUniEvent.IndexKt.get$on().invoke((String) arg, (kotlin.Function) arg2);
            case 20: return uts.sdk.modules.DCloudUniEvent.IndexKt.get$off().invoke((String) arg, arg2);
            case 21: return uts.sdk.modules.DCloudUniEvent.IndexKt.get$once().invoke((String) arg, (kotlin.Function) arg2);
            case 22: return UTSBridge.invokeUTSMethod("_uni-event", (Number) arg, (Object[]) arg2);
            case 23: return UTSBridge.invokeUTSMethod("mindway-pcm-capture", (Number) arg, (Object[]) arg2);
            case 24: return UTSBridge.invokeUTSMethod("_uni-exit", (Number) arg, (Object[]) arg2);
            case 25: return uts.sdk.modules.mindwayVivoPush.IndexKt.getVivoPushDebugInject().invoke((String) arg, (String) arg2);
            case 26: return UTSBridge.invokeUTSMethod("mindway-vivo-push", (Number) arg, (Object[]) arg2);
            // DynamicFragment's update before one is set: it takes the render and key and does nothing.
            case 27: return kotlin.Unit.INSTANCE;
            case 28: return UTSBridge.invokeUTSMethod("mindway-webauth", (Number) arg, (Object[]) arg2);
            // The default handles tag 29 and every unlisted value alike: the executor of
            // UTSPromise.resolve(), which resolves with null. Both arguments must be functions.
            default: return ((Function1) arg).invoke(null);
        }
    }
}
