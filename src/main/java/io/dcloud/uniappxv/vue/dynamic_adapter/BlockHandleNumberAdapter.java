package io.dcloud.uniappxv.vue.dynamic_adapter;

import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle;

import kotlin.jvm.functions.Function3;

// Three-argument lambda shared by several call sites; kind selects which body runs.
public final class BlockHandleNumberAdapter implements Function3 {
  public final int kind;
  public final TemplateRenderBlockHandle handle;
  public final TemplateRenderBlockHandle handle2;

  /**
   * The second handle is stored in handle2 and is always passed to the helper after handle.
   */
  public BlockHandleNumberAdapter(TemplateRenderBlockHandle handle, TemplateRenderBlockHandle handle1, int kind) {
    this.kind = kind;
    this.handle = handle;
    this.handle2 = handle1;
  }

  @Override
  public final Object invoke(Object o, Object o1, Object o2) {
    // Kinds 0 and 1 use the Kotlin element adapter, while 2 and every other value use the native
    // view adapter. Kinds 0 and 2 are the recycle v-for key text, 1 and the default its type text;
    // both read handle, or handle2 when handle is null.
    switch (kind) {
      case 0:
        {
          TemplateRenderBlockHandle handle2 = this.handle2;
          // A non-Number throws ClassCastException here; null passes the cast unchanged.
          Number number = ((Number) o2);
          return AndroidTemplateRenderKotlinElementHelperHostAdapter.displayTextOrFallback(handle, handle2, o, o1, number);
        }
      case 1:
        {
          TemplateRenderBlockHandle handle2 = this.handle2;
          Number number = ((Number) o2);
          return AndroidTemplateRenderKotlinElementHelperHostAdapter.displayTextOrFallback(handle, handle2, o, o1, number);
        }
      case 2:
        {
          TemplateRenderBlockHandle handle2 = this.handle2;
          Number number = ((Number) o2);
          return AndroidTemplateRenderNativeViewHelperHostAdapter.displayTextOrFallback(handle, handle2, o, o1, number);
        }
      default:
        {
          TemplateRenderBlockHandle handle2 = this.handle2;
          Number number = ((Number) o2);
          return AndroidTemplateRenderNativeViewHelperHostAdapter.displayTextOrFallback(handle, handle2, o, o1, number);
        }
    }
  }
}
