/*
 * Pairs a UniDynamicSharedDataPage with an integer kind as a Kotlin Function0, so that building
 * one of the page's host bindings can be put off until invoke runs.
 */
package io.dcloud.uniappxv.shareddata;

import io.dcloud.uniappxv.vue.dynamic_adapter.AndroidTemplateRenderNativeViewFactoryHostAdapterKt;
import io.dcloud.uniappxv.vue.dynamic_adapter.TemplateRenderHostAdaptersKt;
import kotlin.jvm.functions.Function0;

public final class PageSupplier implements Function0 {
    public final int kind;
    public final UniDynamicSharedDataPage page;

    public PageSupplier(UniDynamicSharedDataPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    // The kind selects which of the page's deferred values is produced
    @Override
    public final Object invoke() {
        // Kind 0 gives text layout bindings and kind 1 Kotlin element bindings. Every other value
        // gives native view bindings. No result is kept, so repeated invokes call the factory each
        // time.
        switch (kind) {
            case 0:
                return TemplateRenderHostAdaptersKt.createTemplateRenderTextLayoutHostBindings(page);
            case 1:
                return TemplateRenderHostAdaptersKt.createTemplateRenderKotlinElementHostBindings(page);
            default:
                return AndroidTemplateRenderNativeViewFactoryHostAdapterKt.createTemplateRenderNativeViewHostBindings(page);
        }
    }
}
