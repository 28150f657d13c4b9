/*
 * Binds every input of a for-loop render so it can run as a one-argument function of a Boolean. On
 * invoke the template is cast to VueElement (kind 0) or VueNativeView, and its renderForBlocks
 * receives the captured scope, target, instance, fragment and flag plus five function objects.
 * Four of those are narrowed to DispatchInvoker, ChildBinder, ResolvedSourceInvoker and
 * ForBlockInvoker, which supply the update, unmount, mount and insert steps for individual blocks.
 */
package app.bindings;

import io.dcloud.uniappxv.vue.vapor.CreateElementForEnv;
import io.dcloud.uniappxv.vue.vapor.CreateForEnv;
import io.dcloud.uniappxv.vue.vapor.ForFragment;
import io.dcloud.uniappxv.vue.vapor.VaporComponentInstance;
import io.dcloud.uniappxv.vue.vapor.VueElement;
import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import io.dcloud.uniappxv.vue.vapor.VueTemplate;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;

public final class ForFragmentInvoker implements Function1 {
  // Selects the VueElement (0) or VueNativeView variant.
  public final int kind;
  public final VueTemplate template;
  public final Function0 scope;
  public final Object target;
  public final VaporComponentInstance instance;
  public final ForFragment fragment;
  public final boolean flag;
  /**
   * Fields are declared with broad function types but narrowed in invoke: handler1 must be a
   * DispatchInvoker, callback2 a ChildBinder, handler2 a ResolvedSourceInvoker and inner a
   * ForBlockInvoker, or a ClassCastException is thrown at render time; only callback1 is passed
   * uncast.
   */
  public final Function3 callback1;
  public final Function4 handler1;
  public final Function3 callback2;
  public final Function5 handler2;
  public final Function2 inner;
  public ForFragmentInvoker(VueTemplate template, Function0 scope, Object target, VaporComponentInstance instance,
      ForFragment fragment, boolean flag, Function3 callback1, Function4 handler1, Function3 callback2,
      Function5 handler2, Function2 inner, int kind) {
    this.kind = kind;
    this.template = template;
    this.scope = scope;
    this.target = target;
    this.instance = instance;
    this.fragment = fragment;
    this.flag = flag;
    this.callback1 = callback1;
    this.handler1 = handler1;
    this.callback2 = callback2;
    this.handler2 = handler2;
    this.inner = inner;
  }
  @Override
  public final Object invoke(Object p1) {
    switch (kind) {
      // Template and target are cast by kind here, so a kind-0 instance needs a VueElement
      // template with a CreateElementForEnv target, and other kinds need VueNativeView with
      // CreateForEnv.
      case 0: ((VueElement) template).renderForBlocks(
     scope,
     (CreateElementForEnv) target,
     instance,
     fragment,
     flag,
     callback1,
     (DispatchInvoker) handler1,
     (ChildBinder) callback2,
     (ResolvedSourceInvoker) handler2,
     (ForBlockInvoker) inner,
     (Boolean) p1); return kotlin.Unit.INSTANCE;
      default: ((VueNativeView) template).renderForBlocks(
     scope,
     (CreateForEnv) target,
     instance,
     fragment,
     flag,
     callback1,
     (DispatchInvoker) handler1,
     (ChildBinder) callback2,
     (ResolvedSourceInvoker) handler2,
     (ForBlockInvoker) inner,
     (Boolean) p1); return kotlin.Unit.INSTANCE;
    }
  }
}
