/*
 * Routes one argument to one of many static SDK calls picked by an integer tag fixed at
 * construction, and returns that call's result. Unlike BoundCallback it captures nothing, so the
 * tag alone fixes the behaviour and instances with equal tags act the same. Some cases fetch a
 * function value through a getter such as getShowLoading() and then invoke it with the cast
 * argument. Others call a static method directly or run inline code on the argument.
 */
package app.dispatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import kotlin.jvm.functions.Function1;

import io.dcloud.uniapp.runtime.UniAnimationFrameProvider;
import io.dcloud.uniappxv.BoxStyle;
import io.dcloud.uniappxv.HostEngine;
import io.dcloud.uniappxv.QueueProfile;
import io.dcloud.uniappxv.RenderTaskQueues;
import io.dcloud.uniappxv.n6_2;
import io.dcloud.uniappxv.n7_2;
import io.dcloud.uniappxv.runtime.UniCSSTransformFunction;
import io.dcloud.uniappxv.runtime.UniCSSUnitValue;
import io.dcloud.uniappxv.runtime.UniNativeLinearGradientColorStop;
import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uts.ArrayBuffer;

import java.lang.ref.WeakReference;

import textkit.Payload;

import uts.sdk.modules.DCloudUniArrayBufferToBase64.IndexKt;
import uts.sdk.modules.DCloudUniClipboard.GetClipboardDataOptions;
import uts.sdk.modules.DCloudUniClipboard.SetClipboardDataOptions;
import uts.sdk.modules.DCloudUniShowLoading.HideLoadingOptions;
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions;
import uts.sdk.modules.DCloudUniSse.ConnectEventSourceOptions;
import uts.sdk.modules.DCloudUniStorage.ClearStorageOptions;
import uts.sdk.modules.DCloudUniStorage.GetStorageInfoOptions;
import uts.sdk.modules.DCloudUniStorage.GetStorageOptions;
import uts.sdk.modules.DCloudUniStorage.RemoveStorageOptions;
import uts.sdk.modules.DCloudUniStorage.SetStorageOptions;

/**
 * One-argument function whose numeric tag selects the static call
 * its argument is forwarded to.
 */
public final class SdkCallDispatcher implements Function1 {
    /**
     * Tags 0 to 28 have their own case. Every other value takes the default WeakReference check.
     */
    public final int kind;

    public SdkCallDispatcher(int kind) { this.kind = kind; }

    @Override
    public Object invoke(Object arg) {
        // Each case casts arg to its target's parameter type. A mismatch throws
        // ClassCastException, and case 25 unboxes a Double, so a null arg there throws
        // NullPointerException.
        switch (this.kind) {
            case 0: return IndexKt.a((ArrayBuffer) arg);
            case 1: return uts.sdk.modules.DCloudUniShowLoading.IndexKt.getShowLoading().invoke((ShowLoadingOptions) arg);
            case 2: return uts.sdk.modules.DCloudUniShowLoading.IndexKt.getHideLoading().invoke((HideLoadingOptions) arg);
            case 3: return UniAnimationFrameProvider.b((WeakReference) arg);
            case 4: return UniAnimationFrameProvider.c((WeakReference) arg);
            case 5: return uts.sdk.modules.DCloudUniBase64ToArrayBuffer.IndexKt.a((String) arg);
            case 6: return uts.sdk.modules.DCloudUniSse.IndexKt.getConnectEventSource().invoke((ConnectEventSourceOptions) arg);
            case 7: return uts.sdk.modules.DCloudUniClipboard.IndexKt.getSetClipboardData().invoke((SetClipboardDataOptions) arg);
            case 8: return uts.sdk.modules.DCloudUniClipboard.IndexKt.getGetClipboardData().invoke((GetClipboardDataOptions) arg);
            case 9: return uts.sdk.modules.DCloudUniStorage.IndexKt.n((String) arg);
            case 10: return uts.sdk.modules.DCloudUniStorage.IndexKt.getGetStorageInfo().invoke((GetStorageInfoOptions) arg);
            case 11: return uts.sdk.modules.DCloudUniStorage.IndexKt.getRemoveStorage().invoke((RemoveStorageOptions) arg);
            case 12: return uts.sdk.modules.DCloudUniStorage.IndexKt.s((String) arg);
            case 13: return uts.sdk.modules.DCloudUniStorage.IndexKt.getClearStorage().invoke((ClearStorageOptions) arg);
            case 14: return uts.sdk.modules.DCloudUniStorage.IndexKt.o((String) arg);
            case 15: return uts.sdk.modules.DCloudUniStorage.IndexKt.getSetStorage().invoke((SetStorageOptions) arg);
            case 16: return uts.sdk.modules.DCloudUniStorage.IndexKt.getGetStorage().invoke((GetStorageOptions) arg);
            case 17: return HostEngine.b((UniPage) arg);
            // ImageRenderNode's hardwareCheck and bitmapCopier.
            case 18: return ((Bitmap) arg).getConfig() == Bitmap.Config.HARDWARE;
            // Makes an immutable copy in ARGB_8888, which is not hardware-backed, so callers get a
            // bitmap whose pixels software can read. Bitmap.copy can return null when the
            // conversion is not supported.
            case 19: return ((Bitmap) arg).copy(Bitmap.Config.ARGB_8888, false);
            // ImageElement's empty recordDisplayList bodies (nothing to draw, and after a release).
            case 20: return kotlin.Unit.INSTANCE;
            // Same empty body as case 20, kept as a separate tag so each call site has its own.
            case 21: return kotlin.Unit.INSTANCE;
            // RenderTaskQueues.formatQueues' joinToString transform.
            case 22: return RenderTaskQueues.formatTiming((QueueProfile) arg);
            // BoxStyle.getGradientCss's joinToString transform: one colour stop as CSS text.
            case 23: return BoxStyle.colorToString((UniNativeLinearGradientColorStop) arg);
            // The cast picks the overload at compile time. n6_2.a runs a different method for a
            // UniCSSTransformFunction than for the double in case 25.
            case 24: return n6_2.a((UniCSSTransformFunction) arg);
            case 25: return n6_2.a(((Double) arg).doubleValue());
            case 26: return n6_2.b((UniCSSUnitValue) arg);
            // As with n6_2, casting to String here and to Payload in case 28 selects different
            // n7_2.a overloads.
            case 27: return n7_2.a((String) arg);
            case 28: return n7_2.a((Payload) arg);
            // Returns true once the referent has been cleared, or if the reference held null from
            // the start. The boolean is boxed to Boolean for the Function1 result.
            default: return ((WeakReference) arg).get() == null;
        }
    }
}
