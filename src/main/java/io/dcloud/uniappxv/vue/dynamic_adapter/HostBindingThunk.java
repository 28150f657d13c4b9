package io.dcloud.uniappxv.vue.dynamic_adapter;

// No-argument lambda shared by several call sites; kind selects which body runs.
public final class HostBindingThunk implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final Object target;

  public HostBindingThunk(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // Kinds 0 and 2 call identity, while 1 and the default call identityValue. Kinds 0-1 use the
    // Kotlin element adapter and every other value the native view adapter.
    switch (kind) {
      case 0:
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.identity(target);
      case 1:
        return AndroidTemplateRenderKotlinElementHelperHostAdapter.identityValue(target);
      case 2:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.identity(target);
      default:
        return AndroidTemplateRenderNativeViewHelperHostAdapter.identityValue(target);
    }
  }
}
