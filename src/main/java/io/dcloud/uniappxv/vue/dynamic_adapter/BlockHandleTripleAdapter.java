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
    // Kinds 0-3 render a v-for item's block for the Kotlin element adapter, kinds 4 through the
    // default for the native view adapter; kinds 2 and 6 (the key block) only invoke it. Kinds k
    // and k+4 differ only in host.
    switch (kind) {
      case 0:
        // Every branch casts the third argument to Number, so a non-Number throws before any
        // helper runs.
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.normalizedRenderBlock(handle, o, o1, ((Number) o2));
      case 1:
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.normalizedRenderBlock(handle, o, o1, ((Number) o2));
      case 2:
        return TemplateRenderHostAdaptersKt.invokeTemplateRenderForBlock(handle, o, o1, ((Number) o2));
      case 3:
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.normalizedRenderBlock(handle, o, o1, ((Number) o2));
      case 4:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.normalizedRenderBlock(handle, o, o1, ((Number) o2));
      case 5:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.normalizedRenderBlock(handle, o, o1, ((Number) o2));
      case 6:
        return TemplateRenderHostAdaptersKt.invokeTemplateRenderForBlock(handle, o, o1, ((Number) o2));
      default:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.normalizedRenderBlock(handle, o, o1, ((Number) o2));
    }
  }
}
