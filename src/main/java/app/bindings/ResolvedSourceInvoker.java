/*
 * Packages a for-block mount as a five-argument function: given a ResolvedSource, a Number, a
 * node, a Tuple3 and a fifth value, it calls mountForBlock on the stored template and returns that
 * call's result. Unlike the other binders, kind is not passed in but fixed by whichever
 * constructor runs, so the template and target types always agree with it.
 */
package app.bindings;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.runtime.UniNativeBaseView;
import io.dcloud.uniappxv.vue.vapor.CreateElementForEnv;
import io.dcloud.uniappxv.vue.vapor.CreateForEnv;
import io.dcloud.uniappxv.vue.vapor.ResolvedSource;
import io.dcloud.uniappxv.vue.vapor.Tuple3;
import io.dcloud.uniappxv.vue.vapor.VueElement;
import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import io.dcloud.uniappxv.vue.vapor.VueTemplate;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

public final class ResolvedSourceInvoker implements Function5 {
  // Selects the VueElement (0) or VueNativeView variant; set by the constructor used.
  public final int kind;
  public final Object target;
  public final Function3 callback1;
  public final boolean flag;
  public final Function3 callback2;
  public final VueTemplate element;
  /**
   * Typed as Function2 but always a ForBlockInvoker, since both constructors accept only that
   * type; the cast in invoke therefore cannot fail.
   */
  public final Function2 inner;
  /**
   * Kind-0 constructor for VueElement; it takes the target first, while the VueNativeView
   * constructor takes callback1 first, matching the argument order of each mountForBlock.
   */
  public ResolvedSourceInvoker(CreateElementForEnv target, Function3 callback1, boolean flag, Function3 callback2, VueElement element, ForBlockInvoker inner) {
    this.kind = 0;
    this.target = target;
    this.callback1 = callback1;
    this.flag = flag;
    this.callback2 = callback2;
    this.element = element;
    this.inner = inner;
  }
  public ResolvedSourceInvoker(Function3 callback1, CreateForEnv target, boolean flag, Function3 callback2, VueNativeView element, ForBlockInvoker inner) {
    this.kind = 1;
    this.callback1 = callback1;
    this.target = target;
    this.flag = flag;
    this.callback2 = callback2;
    this.element = element;
    this.inner = inner;
  }
  @Override
  public final Object invoke(Object p1, Object p2, Object p3, Object p4,
      Object p5) {
    switch (kind) {
      // The node argument must be a UniElement here and a UniNativeBaseView in the native branch;
      // passing the other kind of node throws ClassCastException.
      case 0: return ((VueElement) element).mountForBlock((CreateElementForEnv) target,
     callback1,
     flag,
     callback2,
     (ForBlockInvoker) inner,
     (ResolvedSource) p1,
     (Number) p2,
     (UniElement) p3,
     (Tuple3) p4,
     p5);
      // callback1 and target swap positions relative to the VueElement branch, mirroring the two
      // mountForBlock signatures.
      default: return ((VueNativeView) element).mountForBlock(callback1,
     (CreateForEnv) target,
     flag,
     callback2,
     (ForBlockInvoker) inner,
     (ResolvedSource) p1,
     (Number) p2,
     (UniNativeBaseView) p3,
     (Tuple3) p4,
     p5);
    }
  }
}
