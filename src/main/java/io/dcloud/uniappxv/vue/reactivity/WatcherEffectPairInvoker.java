/*
 * Holds two arguments for a watcher getter and recomputes on each invoke: id 0 uses the reactive
 * getter, any other id the multi-source getter.
 */
package io.dcloud.uniappxv.vue.reactivity;

public final class WatcherEffectPairInvoker implements kotlin.jvm.functions.Function0 {
  public final Object first;
  
  public final Object second;
  
  public final int id;
  
  public WatcherEffectPairInvoker(int i, Object obj, Object obj1) {
    this.id = i;
    this.first = obj;
    this.second = obj1;
  }
  
  @Override
  public Object invoke() {
    switch (id) {
      case 0: return IndexKt.reactiveGetter(first, second);
      default: return WatcherEffect.multiSourceGetter(first, second);
    }
  }
}
