/*
 * Binds one VueReactivity instance into a one-argument function: id 0 calls reactive and id 1
 * calls reactiveOf.
 */
package io.dcloud.uniappxv.vue.reactivity;

public final class VueReactivityFunction implements kotlin.jvm.functions.Function1 {
  public final VueReactivity reactivity;
  
  public final int id;
  
  public VueReactivityFunction(VueReactivity vueReactivity, int i) {
    this.id = i;
    this.reactivity = vueReactivity;
  }
  
  @Override
  public Object invoke(Object obj) {
    switch (id) {
      case 0: return reactivity.reactive(obj);
      case 1: return VueReactivity.Companion.reactiveOf(reactivity, obj);
      // Any other id notifies subscribers; an argument that is not a ReactiveNode throws
      // ClassCastException.
      default: VueReactivity.Companion.notifySubs(reactivity, (ReactiveNode) obj); return kotlin.Unit.INSTANCE;
    }
  }
}
