/*
 * Supplies a watcher source's current value: id 0 reads a computed ref, id 1 an AnyRef, and any
 * other id returns the stored object unchanged.
 */
package io.dcloud.uniappxv.vue.reactivity;

public final class WatcherEffectSupplier implements kotlin.jvm.functions.Function0 {
  public final Object value;
  
  public final int id;
  
  public WatcherEffectSupplier(Object obj, int i) {
    this.id = i;
    this.value = obj;
  }
  
  @Override
  public Object invoke() {
    switch (id) {
      case 0: return ((ComputedRef) value).getValue();
      case 1: return ((AnyRef) value).get__any_value();
      default: return value;
    }
  }
}
