/*
 * Routes a two-argument call to one of many module functions, chosen by the selector set at
 * construction. Both arguments are cast to the types the chosen target expects. A mismatch fails
 * with ClassCastException when invoke runs, not when the object is built.
 */
package uts.sdk.modules.DCloudUniWebView;

import io.dcloud.uniapp.extapi.ComponentPublicInstance;
import io.dcloud.uts.UTSArray;

import kotlin.jvm.functions.Function2;

/**
 * 按 {@link #selector} 把两参调用分发到各 UTS 模块的对应函数。
 */
public final class WebViewCallDispatcher implements Function2 {
    /** 目标函数的选择标识。 */
    public final int selector;

    public WebViewCallDispatcher(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Selectors 0 and 1 look up a web view context from a string and a component instance.
        // Selectors 3, 4, 5 and 8 take a Boolean with a UTSArray, or two strings. The rest take a
        // Number and an Object array for a module's method register.
        switch (selector) {
            case 0: return IndexKt.findWebViewContextByInstance((String) first, (ComponentPublicInstance) second);
            case 1: return IndexKt.findWebViewContext((String) first, (ComponentPublicInstance) second);
            case 2: return ((UniUTSMethodRegister.Companion) null).dispatch((Number) first, (Object[]) second);
            case 3: return WebViewFileChooseDialog.onPermissionResult((Boolean) first, (UTSArray) second);
            case 4: return uts.sdk.modules.mindwayAigc.IndexKt.stampImageSync((String) first, (String) second);
            case 5: return uts.sdk.modules.mindwayAigc.IndexKt.stampVideoAsync((String) first, (String) second);
            case 6: return ((uts.sdk.modules.mindwayAigc.UniUTSMethodRegister.Companion) null).invokeMethod((Number) first, (Object[]) second);
            case 7: return ((uts.sdk.modules.mindwayIap.UniUTSMethodRegister.Companion) null).dispatchIapMethod((Number) first, (Object[]) second);
            case 8: return uts.sdk.modules.mindwaySaf.IndexKt.stat((String) first, (String) second);
            case 9: return ((uts.sdk.modules.mindwaySaf.UniUTSMethodRegister.Companion) null).dispatch((Number) first, (Object[]) second);
            case 10: return ((uts.sdk.modules.uniCmark.UniUTSMethodRegister.Companion) null).dispatchMethod((Number) first, (Object[]) second);
            case 11: return ((uts.sdk.modules.DCloudUniPreviewImage.UniUTSMethodRegister.Companion) null).dispatch((Number) first, (Object[]) second);
            case 12: return ((uts.sdk.modules.DCloudUniPrivacy.UniUTSMethodRegister.Companion) null).invokeRegisteredMethod((Number) first, (Object[]) second);
            case 13: return ((uts.sdk.modules.DCloudUniPullDownRefresh.UniUTSMethodRegister.Companion) null).invokeMethod((Number) first, (Object[]) second);
            case 14: return ((uts.sdk.modules.DCloudUniRpx2px.UniUTSMethodRegister.Companion) null).dispatch((Number) first, (Object[]) second);
            case 15: return ((uts.sdk.modules.DCloudUniActionSheet.UniUTSMethodRegister.Companion) null).dispatch((Number) first, (Object[]) second);
            // Every selector above 15, and any negative one, lands here.
            default: return ((uts.sdk.modules.DCloudUniScreenBrightness.UniUTSMethodRegister.Companion) null).dispatchMethod((Number) first, (Object[]) second);
        }
    }
}
