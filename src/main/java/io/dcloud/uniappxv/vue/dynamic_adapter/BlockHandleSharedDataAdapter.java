/*
 * Wraps a block handle as a callback that receives UniSharedData and passes it, with the handle,
 * to the binding helper for kind 0 or to the update helper for any other kind, returning that
 * helper's result.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter;

import io.dcloud.uniappxv.shareddata.UniSharedData;
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle;

import kotlin.jvm.functions.Function1;

// One-argument lambda shared by several call sites; kind selects which body runs.
public final class BlockHandleSharedDataAdapter implements Function1 {
  public final int kind;
  public final TemplateRenderBlockHandle handle;

  public BlockHandleSharedDataAdapter(TemplateRenderBlockHandle handle, int kind) {
    this.kind = kind;
    this.handle = handle;
  }

  @Override
  public final Object invoke(Object o) {
    switch (kind) {
      case 0:
        // The cast throws ClassCastException when o is not UniSharedData, while a null o passes
        // the cast unchanged.
        return TemplateRenderHostAdaptersKt.bindSharedData(handle, ((UniSharedData) o));
      default:
        return TemplateRenderHostAdaptersKt.updateSharedData(handle, ((UniSharedData) o));
    }
  }
}
