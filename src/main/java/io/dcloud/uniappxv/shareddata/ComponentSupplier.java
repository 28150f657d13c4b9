/*
 * Wraps one UniDynamicSharedDataComponent and an integer kind as a Kotlin Function0, so that
 * building one of the component's host bindings can be put off until invoke is called.
 */
package io.dcloud.uniappxv.shareddata;

import io.dcloud.uniappxv.vue.dynamic_adapter.AndroidTemplateRenderNativeViewFactoryHostAdapterKt;
import io.dcloud.uniappxv.vue.dynamic_adapter.TemplateRenderHostAdaptersKt;
import kotlin.jvm.functions.Function0;

public final class ComponentSupplier implements Function0 {
    public final int kind;
    public final UniDynamicSharedDataComponent component;

    public ComponentSupplier(UniDynamicSharedDataComponent component, int kind) {
        this.kind = kind;
        this.component = component;
    }

    // The kind selects which of the component's deferred values is produced
    @Override
    public final Object invoke() {
        // Kind 0 gives text layout bindings and kind 1 Kotlin element bindings. Any other value,
        // negative ones included, falls to native view bindings. Nothing is cached, so each invoke
        // calls the factory again.
        switch (kind) {
            case 0:
                return TemplateRenderHostAdaptersKt.createTemplateRenderTextLayoutHostBindings(component);
            case 1:
                return TemplateRenderHostAdaptersKt.createTemplateRenderKotlinElementHostBindings(component);
            default:
                return AndroidTemplateRenderNativeViewFactoryHostAdapterKt.createTemplateRenderNativeViewHostBindings(component);
        }
    }
}
