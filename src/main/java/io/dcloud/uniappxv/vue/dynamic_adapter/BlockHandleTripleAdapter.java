package io.dcloud.uniappxv.vue.dynamic_adapter;

import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle;

import kotlin.jvm.functions.Function3;

// Three-argument lambda shared by several call sites; kind selects which body runs.
public final class BlockHandleTripleAdapter implements Function3 {
  public final int kind;
  public final TemplateRenderBlockHandle handle;

  public BlockHandleTripleAdapter(TemplateRenderBlockHandle handle, int kind) {
    this.kind = kind;
    this.handle = handle;
  }

  @Override
  public final Object invoke(Object o, Object o1, Object o2) {
    // Kinds 0-3 call four functions on the Kotlin element adapter. Kinds 4 through the default
    // call the same four, in the same order, on the native view adapter. Kinds k and k+4 differ
    // only in host.
    switch (kind) {
      case 0:
        // Every branch casts the third argument to Number, so a non-Number throws before any
        // helper runs.
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.renderNormalizedElementBlockCopy(handle, o, o1, ((Number) o2));
      case 1:
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.renderNormalizedBlockValue(handle, o, o1, ((Number) o2));
      case 2:
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.invokeRenderBlock(handle, o, o1, ((Number) o2));
      case 3:
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.renderNormalizedElementBlock(handle, o, o1, ((Number) o2));
      case 4:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.renderNormalizedElementBlockCopy(handle, o, o1, ((Number) o2));
      case 5:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.renderNormalizedBlockValue(handle, o, o1, ((Number) o2));
      case 6:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.invokeRenderBlock(handle, o, o1, ((Number) o2));
      default:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.renderNormalizedElementBlock(handle, o, o1, ((Number) o2));
    }
  }
}
