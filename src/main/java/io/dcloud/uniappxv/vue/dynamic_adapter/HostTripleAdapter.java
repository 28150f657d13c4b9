/*
 * Binds a captured target to a three-argument render callback whose third argument must be a
 * Number; kind 0 renders the target's block and any other kind renders its block value.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter;

import kotlin.jvm.functions.Function3;

// Three-argument lambda shared by several call sites; kind selects which body runs.
public final class HostTripleAdapter implements Function3 {
  public final int kind;
  public final Object target;

  public HostTripleAdapter(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final Object invoke(Object o, Object o1, Object o2) {
    switch (kind) {
      case 0:
        // The cast of o2 throws ClassCastException for a non-Number, while a null o2 is passed on
        // as null.
        return TemplateRenderHostAdaptersKt.renderTargetBlock(target, o, o1, ((Number) o2));
      default:
        return TemplateRenderHostAdaptersKt.renderTargetBlockValue(target, o, o1, ((Number) o2));
    }
  }
}
