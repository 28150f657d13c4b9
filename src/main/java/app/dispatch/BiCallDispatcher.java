package app.dispatch;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.n6_2;
import io.dcloud.uniappxv.runtime.UniActivityParams;
import io.dcloud.uniappxv.runtime.UniActivityWindowCallback;
import io.dcloud.uniappxv.vue.vapor.BlockFnClass;
import io.dcloud.uniappxv.vue.vapor.DynamicFragment;
import io.dcloud.uts.UTSPromise;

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
            // The register cases take a method index in arg as a Number and the call's arguments
            // in arg2 as an Object[].
            case 0: return ((UniUTSMethodRegister.Companion) null).a((Number) arg, (Object[]) arg2);
            case 1: return ((uts.sdk.modules.DCloudUniShowLoading.UniUTSMethodRegister.Companion) null).g((Number) arg, (Object[]) arg2);
            case 2: return ((uts.sdk.modules.DCloudUniBase64ToArrayBuffer.UniUTSMethodRegister.Companion) null).a((Number) arg, (Object[]) arg2);
            case 3: return ((uts.sdk.modules.DCloudUniSse.UniUTSMethodRegister.Companion) null).b((Number) arg, (Object[]) arg2);
            case 4: return ((uts.sdk.modules.DCloudUniClipboard.UniUTSMethodRegister.Companion) null).e((Number) arg, (Object[]) arg2);
            case 5: return IndexKt.getSetStorageSync().invoke((String) arg, arg2);
            case 6: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).j((Number) arg, (Object[]) arg2);
            // Both arguments must be boxed Floats. A Double fails the cast, and a null fails on
            // unboxing.
            case 7: return n6_2.a(((Float) arg).floatValue(), ((Float) arg2).floatValue());
            case 8: return n6_2.b(((Float) arg).floatValue(), ((Float) arg2).floatValue());
            case 9: return ((uts.sdk.modules.DCloudUniCrash.UniUTSMethodRegister.Companion) null).b((Number) arg, (Object[]) arg2);
            case 10: return ((uts.sdk.modules.DCloudUniTheme.UniUTSMethodRegister.Companion) null).c((Number) arg, (Object[]) arg2);
            case 11: return UniBasicActivity.dispatchSearchRequestedBefore((UniActivityWindowCallback) arg, (UniActivityParams) arg2);
            case 12: return UniBasicActivity.dispatchSearchRequestedAfter((UniActivityWindowCallback) arg, (UniActivityParams) arg2);
            case 13: return ((uts.sdk.modules.DCloudUniCreateRequestPermissionListener.UniUTSMethodRegister.Companion) null).c((Number) arg, (Object[]) arg2);
            case 14: return ((uts.sdk.modules.DCloudUniWebsocket.UniUTSMethodRegister.Companion) null).o((Number) arg, (Object[]) arg2);
            case 15: return ((uts.sdk.modules.DCloudUniDialogPage.UniUTSMethodRegister.Companion) null).b((Number) arg, (Object[]) arg2);
            case 16: return uts.sdk.modules.mindwayHighlightNative.IndexKt.onHighlightEvent((String) arg, (String) arg2);
            case 17: return uts.sdk.modules.mindwayHighlightNative.IndexKt.onHighlightResult((String) arg, (String) arg2);
            case 18: return ((uts.sdk.modules.mindwayHighlightNative.UniUTSMethodRegister.Companion) null).invokeMethod((Number) arg, (Object[]) arg2);
            // The second argument is cast to kotlin.b_2, and case 21 uses the same pair of types.
            case 19: return uts.sdk.modules.DCloudUniEvent.IndexKt.b((String) arg, (kotlin.Function) arg2);
            // As in case 5, arg2 comes first and the String arg second.
            case 20: return uts.sdk.modules.DCloudUniEvent.IndexKt.a(arg2, (String) arg);
            case 21: return uts.sdk.modules.DCloudUniEvent.IndexKt.c((String) arg, (kotlin.Function) arg2);
            case 22: return ((uts.sdk.modules.DCloudUniEvent.UniUTSMethodRegister.Companion) null).a((Number) arg, (Object[]) arg2);
            case 23: return ((uts.sdk.modules.mindwayPcmCapture.UniUTSMethodRegister.Companion) null).invokeMethod((Number) arg, (Object[]) arg2);
            case 24: return ((uts.sdk.modules.DCloudUniExit.UniUTSMethodRegister.Companion) null).a((Number) arg, (Object[]) arg2);
            case 25: return uts.sdk.modules.mindwayVivoPush.IndexKt.onPushEvent((String) arg, (String) arg2);
            case 26: return ((uts.sdk.modules.mindwayVivoPush.UniUTSMethodRegister.Companion) null).invokeMethod((Number) arg, (Object[]) arg2);
            case 27: return DynamicFragment.a((BlockFnClass) arg, arg2);
            case 28: return ((uts.sdk.modules.mindwayWebauth.UniUTSMethodRegister.Companion) null).invokeMethod((Number) arg, (Object[]) arg2);
            // The default handles tag 29 and every unlisted value alike. Both arguments must then
            // be Callback2 instances.
            default: return UTSPromise.a((Function1) arg, (Function1) arg2);
        }
    }
}
