/*
 * Defers loading of a dynamic component source until invoked: kind 0 loads it through the native
 * view helper host adapter, and any other kind through the base element helper adapter, returning
 * whatever the chosen loader returns.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter;

import io.dcloud.uniappxv.vue.dynamic.TemplateRenderDynamicComponentSource;

// No-argument lambda shared by several call sites; kind selects which body runs.
public final class DynamicComponentThunk implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final TemplateRenderDynamicComponentSource source;

  public DynamicComponentThunk(TemplateRenderDynamicComponentSource source, int kind) {
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final Object invoke() {
    // Only 0 selects the native view path; every nonzero kind, not just 1, takes the element path.
    switch (kind) {
      case 0:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.loadDynamicComponent(source);
      default:
        return BaseTemplateRenderElementHelperAdapter.loadDynamicComponent(source);
    }
  }
}
