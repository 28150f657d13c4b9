/*
 * Produces a new shared block vector for a UniSharedData argument: the element variant for kind 0
 * and the native view variant for any other kind.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter;

// One-argument lambda shared by several call sites; kind selects which body runs.
public final class SharedDataAdapter implements kotlin.jvm.functions.Function1 {
  public final int kind;

  public SharedDataAdapter(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke(Object o) {
    int kind = this.kind;
    // The cast runs before the switch, so a non-UniSharedData argument throws ClassCastException
    // on either path; the factories below take no arguments.
    io.dcloud.uniappxv.shareddata.UniSharedData data = ((io.dcloud.uniappxv.shareddata.UniSharedData) o);
    switch (kind) {
      case 0:
        return io.dcloud.uniappxv.vue.vapor.IndexKt.createElementSharedBlockVector();
      default:
        return io.dcloud.uniappxv.vue.vapor.IndexKt.createNativeViewSharedBlockVector();
    }
  }
}
