/*
 * Applies incoming UniSharedData to a vapor context block handle. Kind 0 routes through the
 * element context handle class and any other kind through the native view one, each receiving
 * handle2, handle1 and the data in that order.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter;

import io.dcloud.uniappxv.shareddata.UniSharedData;
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle;

import kotlin.jvm.functions.Function1;

// One-argument lambda shared by several call sites; kind selects which body runs.
public final class VaporCtxSharedDataAdapter implements Function1 {
  public final int kind;
  /**
   * Must be the context handle class that matches kind, since invoke downcasts it; any other
   * TemplateRenderBlockHandle fails with ClassCastException.
   */
  public final TemplateRenderBlockHandle handle2;
  public final TemplateRenderBlockHandle handle1;

  public VaporCtxSharedDataAdapter(TemplateRenderBlockHandle handle, TemplateRenderBlockHandle handle1, int kind) {
    this.kind = kind;
    // The first constructor argument is stored in handle2 and the second in handle1, so callers
    // pass the context handle first.
    this.handle2 = handle;
    this.handle1 = handle1;
  }

  @Override
  public final Object invoke(Object o) {
    switch (kind) {
      case 0:
        return TemplateRenderHostAdaptersKt$createElementVaporCtxBlockHandle$1.applySharedData(
            ((TemplateRenderHostAdaptersKt$createElementVaporCtxBlockHandle$1) handle2), handle1, ((UniSharedData) o));
      default:
        return TemplateRenderHostAdaptersKt$createNativeViewVaporCtxBlockHandle$1.applySharedData(
            ((TemplateRenderHostAdaptersKt$createNativeViewVaporCtxBlockHandle$1) handle2), handle1, ((UniSharedData) o));
    }
  }
}
