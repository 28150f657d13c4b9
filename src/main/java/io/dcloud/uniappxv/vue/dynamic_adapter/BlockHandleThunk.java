/*
 * Turns a block handle into a no-argument getter: each invoke forwards the captured handle to one
 * read helper picked by kind and returns its value. Kinds 0-3 go to the two helper host adapters,
 * 0-1 Kotlin element and 2-3 native view, each pair being update key then block value. Kinds 4
 * through the default read nodes, anchor, parent, scope, state and key through the shared host
 * adapter functions.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter;

import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle;

// No-argument lambda shared by several call sites; kind selects which body runs.
public final class BlockHandleThunk implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final TemplateRenderBlockHandle handle;

  public BlockHandleThunk(TemplateRenderBlockHandle handle, int kind) {
    this.kind = kind;
    this.handle = handle;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.requireHostUpdateKey(handle);
      case 1:
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.getBlockValue(handle);
      case 2:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.requireHostUpdateKey(handle);
      case 3:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.getBlockValue(handle);
      case 4:
        return TemplateRenderHostAdaptersKt.readBlockNodes(handle);
      case 5:
        return TemplateRenderHostAdaptersKt.readBlockAnchor(handle);
      case 6:
        return TemplateRenderHostAdaptersKt.readBlockParent(handle);
      case 7:
        return TemplateRenderHostAdaptersKt.readBlockScope(handle);
      case 8:
        return TemplateRenderHostAdaptersKt.readBlockState(handle);
      // Catches kind 9 and every value outside 0-8, so an unexpected kind reads the block key
      // rather than failing.
      default:
        return TemplateRenderHostAdaptersKt.readBlockKey(handle);
    }
  }
}
