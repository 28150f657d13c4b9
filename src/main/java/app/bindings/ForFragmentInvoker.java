package app.bindings;

import io.dcloud.uniappxv.vue.vapor.CreateElementForEnv;
import io.dcloud.uniappxv.vue.vapor.CreateForEnv;
import io.dcloud.uniappxv.vue.vapor.ForFragment;
import io.dcloud.uniappxv.vue.vapor.VaporComponentInstance;
import io.dcloud.uniappxv.vue.vapor.VueElement;
import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import io.dcloud.uniappxv.vue.vapor.VueTemplate;
import zb.a_2;
import zb.l_2;
import zb.p_2;
import zb.q_2;
import zb.r_2;
import zb.s_2;

/**
 * Captures everything a for-fragment needs and applies it when the single Boolean argument
 * arrives.
 */
public final class ForFragmentInvoker implements l_2 {
  // Selects the VueElement (0) or VueNativeView variant.
  public final int kind;
  public final VueTemplate template;
  public final a_2 scope;
  public final Object target;
  public final VaporComponentInstance instance;
  public final ForFragment fragment;
  public final boolean flag;
  public final q_2 callback1;
  public final r_2 handler1;
  public final q_2 callback2;
  public final s_2 handler2;
  public final p_2 inner;
  public ForFragmentInvoker(VueTemplate template, a_2 scope, Object target, VaporComponentInstance instance,
      ForFragment fragment, boolean flag, q_2 callback1, r_2 handler1, q_2 callback2,
      s_2 handler2, p_2 inner, int kind) {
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
    // The handler and callback fields are declared as interfaces, but both branches cast them to
    // DispatchInvoker, ChildBinder, ResolvedSourceInvoker and ForBlockInvoker. Passing any other
    // implementation compiles but throws ClassCastException here. Kind must also agree with the
    // template and target types.
    switch (kind) {
      case 0: return VueElement.a((VueElement) template,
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
     (Boolean) p1);
      default: return VueNativeView.a((VueNativeView) template,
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
     (Boolean) p1);
    }
  }
}
