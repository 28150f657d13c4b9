/*
 * Wraps a one-argument delegate so it receives a Boolean and the wrapper returns Unit; both kinds
 * run the same body.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter;

import kotlin.jvm.functions.Function1;

// One-argument lambda shared by several call sites; kind selects which body runs.
public final class BooleanHostAdapter implements Function1 {
  public final int kind;
  public final Function1 delegate;

  public BooleanHostAdapter(int kind, Function1 delegate) {
    this.kind = kind;
    this.delegate = delegate;
  }

  @Override
  public final Object invoke(Object o) {
    int kind = this.kind;
    // Unboxing happens before the switch: a null argument throws NullPointerException and a
    // non-Boolean throws ClassCastException. The delegate's return value is discarded below.
    boolean flag = ((Boolean) o);
    switch (kind) {
      case 0:
        delegate.invoke(flag);
        return kotlin.Unit.INSTANCE;
      default:
        delegate.invoke(flag);
        return kotlin.Unit.INSTANCE;
    }
  }
}
