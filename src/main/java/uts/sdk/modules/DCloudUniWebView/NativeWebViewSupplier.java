/*
 * Creates a web view for the stored context when invoked: selector 0 calls createWebView, and any
 * other value calls createFallbackWebView.
 */
package uts.sdk.modules.DCloudUniWebView;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * 按 {@link #selector} 选择创建方式的无参回调。
 */
public final class NativeWebViewSupplier implements Function0 {
    /** 目标函数的选择标识。 */
    public final int selector;
    /** 传给创建方法的上下文。 */
    public final Context context;

    public NativeWebViewSupplier(Context context, int selector) {
        this.selector = selector;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return NativeWebViewImpl.createWebView(context);
            default: return NativeWebViewImpl.createFallbackWebView(context);
        }
    }
}
