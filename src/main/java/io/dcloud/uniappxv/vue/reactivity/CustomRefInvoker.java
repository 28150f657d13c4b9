/*
 * Wraps a custom ref as a no-argument callback: id 0 tracks the ref through its own reactivity
 * instance, any other id triggers it, and both return Unit.
 */
package io.dcloud.uniappxv.vue.reactivity;

public final class CustomRefInvoker implements kotlin.jvm.functions.Function0 {
  public final int id;
  public final CustomRefImpl customRef;
  
  public CustomRefInvoker(CustomRefImpl impl, int i) {
    this.id = i;
    this.customRef = impl;
  }
  
  @Override
  public Object invoke() {
    switch (id) {
      case 0: customRef.getReactivity().trackRef(customRef); return kotlin.Unit.INSTANCE;
      default: IndexKt.triggerRef(customRef); return kotlin.Unit.INSTANCE;
    }
  }
}
