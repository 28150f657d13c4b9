/*
 * Captures a block name and handle for deferred resolution: kind 0 looks the named block up and
 * any other kind resolves it, in both cases passing name before handle to the host adapter
 * functions.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter;

import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle;

// No-argument lambda shared by several call sites; kind selects which body runs.
public final class StringBlockHandleThunk implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final String name;
  public final TemplateRenderBlockHandle handle;

  public StringBlockHandleThunk(String name, TemplateRenderBlockHandle handle, int kind) {
    this.kind = kind;
    this.name = name;
    this.handle = handle;
  }

  @Override
  public final Object invoke() {
    // Both fields are read only at invoke time, and the constructor does no checks, so a null name
    // or handle reaches the helpers as is.
    switch (kind) {
      case 0:
        return TemplateRenderHostAdaptersKt.lookupNamedBlock(name, handle);
      default:
        return TemplateRenderHostAdaptersKt.resolveNamedBlock(name, handle);
    }
  }
}
