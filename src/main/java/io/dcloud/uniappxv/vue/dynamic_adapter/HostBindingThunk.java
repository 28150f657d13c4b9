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
    // Each kind is a v-for source getter that yields the captured source: kinds 0 and 2 of a
    // v-for, 1 and the default of a recycle v-for. Kinds 0-1 come from the Kotlin element adapter
    // and every other value from the native view adapter.
    switch (kind) {
      case 0:
        return target;
      case 1:
        return target;
      case 2:
        return target;
      default:
        return target;
    }
  }
}
