/*
 * Turns a captured value plus one incoming argument into a call on one of many static functions,
 * picking the target by an integer tag fixed at construction. Both fields are final, so an
 * instance always routes to the same target, and one class can serve many unrelated call sites
 * through different tags. Each case casts captured and arg to the types its target expects. A tag
 * paired with the wrong captured value therefore fails with ClassCastException only when invoke
 * runs, not when the object is built.
 */
package app.callbacks;

import android.graphics.Canvas;
import android.text.Layout;
import android.view.Display;

import app.bindings.ElementNode;

import kotlin.collections.AbstractCollection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import io.dcloud.uniapp.extapi.UniCanvasComponentSharedData;
import io.dcloud.uniapp.extapi.UniLoadingComponentSharedData;
import io.dcloud.uniapp.extapi.UniWebViewComponentSharedData;
import io.dcloud.uniapp.runtime.UniAnimationFrameProvider;
import io.dcloud.uniapp.runtime.UniRenderTrigger;
import io.dcloud.uniappxv.bc_2;
import io.dcloud.uniappxv.f4_2;
import io.dcloud.uniappxv.k4_2;
import io.dcloud.uniappxv.lc_2;
import io.dcloud.uniappxv.m4_2;
import io.dcloud.uniappxv.n7_2;
import io.dcloud.uniappxv.runtime.NativeLoadFontFaceOptions;
import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent;
import io.dcloud.uniappxv.utils.TypefaceManager;
import io.dcloud.uniappxv.vue.reactivity.WatcherEffect;
import io.dcloud.uniappxv.vue.vapor.VueElement;
import io.dcloud.uniappxv.vue.vapor.VueElementDynamicFragment;
import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import io.dcloud.uniappxv.w3_2;
import io.dcloud.uniappxv.y3_2;
import io.dcloud.uniappxv.ya_2;
import io.dcloud.uts.Map;

import java.lang.ref.WeakReference;

import textkit.IndexSource;

import uts.sdk.modules.DCloudUniDialogPage.CloseDialogPageOptions;
import uts.sdk.modules.DCloudUniDialogPage.OpenDialogPageOptions;
import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;
import uts.sdk.modules.DCloudUniFileSystemManager.CloseOptions;
import uts.sdk.modules.DCloudUniFileSystemManager.FStatOptions;
import uts.sdk.modules.DCloudUniFileSystemManager.FTruncateFileOptions;
import uts.sdk.modules.DCloudUniFileSystemManager.GetSavedFileListOptions;
import uts.sdk.modules.DCloudUniFileSystemManager.IFileSystemManagerFail;
import uts.sdk.modules.DCloudUniFileSystemManager.ReadZipEntryOptions;
import uts.sdk.modules.DCloudUniFileSystemManager.TruncateFileOptions;
import uts.sdk.modules.DCloudUniFileSystemManager.WriteFileUtil;
import uts.sdk.modules.DCloudUniFileSystemManager.WriteOptions;
import uts.sdk.modules.DCloudUniShowLoading.IndexKt;
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions;

/**
 * One-argument function holding a captured value; its numeric tag
 * selects the static call that receives the captured value and the argument.
 */
public final class BoundCallback implements Function1 {
    /**
     * Tags 0 to 28 have their own case. Every other value, negative ones included, takes the
     * default branch.
     */
    public final int kind;
    /**
     * Bound once at construction and passed to the chosen call on every invoke. Its runtime type
     * must match the case that kind selects.
     */
    public final Object captured;

    /**
     * Takes the captured value first and the tag second, and checks neither against the other.
     */
    public BoundCallback(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    /**
     * Returns whatever the target returns, as an Object. Callers that expect kotlin.Unit or a
     * specific type depend on the tag being right.
     */
    @Override
    public Object invoke(Object arg) {
        // Case 0 is the only static call that receives arg before captured. Every other static
        // call gets captured first and arg second, and the default calls a method on captured
        // itself.
        switch (this.kind) {
            case 0: return IndexKt.f((String) arg, (ShowLoadingOptions) this.captured);
            case 1: return UniAnimationFrameProvider.a((UniRenderTrigger) this.captured, (WeakReference) arg);
            case 2: return uts.sdk.modules.DCloudUniStorage.IndexKt.a((String) this.captured, (String) arg);
            // Cases 3, 4 and 10 unbox an Integer, case 5 a Float, and cases 13 and 15 a Boolean. A
            // null arg in any of these throws NullPointerException instead of reaching the target.
            case 3: return bc_2.a((bc_2) this.captured, ((Integer) arg).intValue());
            case 4: return f4_2.a((f4_2) this.captured, ((Integer) arg).intValue());
            case 5: return k4_2.a((k4_2) this.captured, ((Float) arg).floatValue());
            case 6: return lc_2.a((Layout) this.captured, (Canvas) arg);
            case 7: return m4_2.a((Display.Mode) this.captured, (Display.Mode) arg);
            case 8: return n7_2.a((n7_2) this.captured, (Function1) arg);
            case 9: return y3_2.b((w3_2) this.captured, (w3_2) arg);
            case 10: return ya_2.a((ya_2) this.captured, ((Integer) arg).intValue());
            case 11: return uts.sdk.modules.DCloudUniDialogPage.IndexKt.e((CloseDialogPageOptions) this.captured, (Map) arg);
            case 12: return uts.sdk.modules.DCloudUniDialogPage.IndexKt.c((OpenDialogPageOptions) this.captured, (Map) arg);
            // Cases 13 and 15 both take an ElementNode and a Boolean but go to VueElement and
            // VueNativeView respectively. The tag decides the target, not the captured type.
            case 13: return VueElement.a((ElementNode) this.captured, ((Boolean) arg).booleanValue());
            case 14: return VueElement.a((UniSharedDataComponent) this.captured, (VueElementDynamicFragment) arg);
            case 15: return VueNativeView.a((ElementNode) this.captured, ((Boolean) arg).booleanValue());
            case 16: return UniCanvasComponentSharedData.b((UniCanvasComponentSharedData) this.captured, (UniPage) arg);
            case 17: return UniLoadingComponentSharedData.a((UniLoadingComponentSharedData) this.captured, (UniPage) arg);
            case 18: return UniWebViewComponentSharedData.a((UniWebViewComponentSharedData) this.captured, (UniPage) arg);
            case 19: return TypefaceManager.d((NativeLoadFontFaceOptions) this.captured, (TypefaceManager.LoadFontFaceResult) arg);
            case 20: return WatcherEffect.a((WatcherEffect) this.captured, (Function0) arg);
            // Cases 21 to 25 and 27 pass arg uncast, so any value reaches the target. Case 26
            // alone casts it to IFileSystemManagerFail.
            case 21: return AndroidFileSystemManager.T0((GetSavedFileListOptions) this.captured, arg);
            case 22: return AndroidFileSystemManager.g((TruncateFileOptions) this.captured, arg);
            case 23: return AndroidFileSystemManager.l((CloseOptions) this.captured, arg);
            case 24: return AndroidFileSystemManager.V((FStatOptions) this.captured, arg);
            case 25: return AndroidFileSystemManager.K0((FTruncateFileOptions) this.captured, arg);
            case 26: return AndroidFileSystemManager.e((ReadZipEntryOptions) this.captured, (IFileSystemManagerFail) arg);
            case 27: return WriteFileUtil.e((WriteOptions) this.captured, arg);
            // Prints the collection itself as a marker to avoid endless recursion.
            case 28: return arg == (AbstractCollection) this.captured ? "(this Collection)" : String.valueOf(arg);
            // The default covers every tag outside 0 to 28. It calls valueAt on captured as an
            // IndexSource with arg cast to Integer, so a non-Integer argument fails with
            // ClassCastException.
            default: return ((IndexSource) this.captured).valueAt((Integer) arg);
        }
    }
}
