/*
 * Adapts a renderer and its host bindings to a three-argument callback. Kinds 0 and 1 cast the
 * captured pair and the arguments to the template render types and forward them to the native view
 * or Kotlin element payload renderer. Any other kind treats the same two fields as a function and
 * a WatcherEffect.
 */
package io.dcloud.uniappxv.vue.dynamic;

import io.dcloud.uniappxv.vue.reactivity.WatcherEffect;

import kotlin.Function;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

// Three-argument lambda shared by several call sites; kind selects which body runs.
public final class RendererInvoker implements Function3 {
  public final int kind;
  /**
   * Typed only as Object because its meaning depends on kind: a TemplateRender for kinds 0 and 1,
   * a Function otherwise; a mismatched type fails with ClassCastException at invoke.
   */
  public final Object renderer;
  public final Object bindings;

  public RendererInvoker(int kind, Object renderer, Object bindings) {
    this.kind = kind;
    this.renderer = renderer;
    this.bindings = bindings;
  }

  @Override
  public final Object invoke(Object payload, Object sharedData, Object options) {
    switch (kind) {
      case 0:
        return TemplateRenderRuntimeKt.renderNativeViewPayload((TemplateRender) renderer, (ITemplateRenderNativeViewHostBindings) bindings,
            (RendererPayload) payload, (IUniDynamicSharedData) sharedData, (TemplateRenderOptions) options);
      case 1:
        return TemplateRenderRuntimeKt.renderKotlinElementPayload((TemplateRender) renderer, (ITemplateRenderKotlinElementHostBindings) bindings,
            (RendererPayload) payload, (IUniDynamicSharedData) sharedData, (TemplateRenderOptions) options);
      default:
        // options must be a Function1 here; this call's own result is dropped and Unit is
        // returned.
        WatcherEffect.invokeAndStop((Function) renderer, (WatcherEffect) bindings, payload, sharedData, (Function1) options);
        return kotlin.Unit.INSTANCE;
    }
  }
}
