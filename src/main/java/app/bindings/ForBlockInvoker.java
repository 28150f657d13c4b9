/*
 * Captures the arguments for inserting a for-block, exposing insertion as a two-argument function
 * of the block and a node. Kind 0 uses VueElement with CreateElementForEnv and a UniElement node;
 * other kinds use VueNativeView with CreateForEnv and a UniNativeBaseView node. ForFragmentInvoker
 * and ResolvedSourceInvoker both cast their inner function to this type.
 */
package app.bindings;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.runtime.UniNativeBaseView;
import io.dcloud.uniappxv.vue.vapor.BaseForBlock;
import io.dcloud.uniappxv.vue.vapor.CreateElementForEnv;
import io.dcloud.uniappxv.vue.vapor.CreateForEnv;
import io.dcloud.uniappxv.vue.vapor.VueElement;
import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import io.dcloud.uniappxv.vue.vapor.VueTemplate;
import kotlin.jvm.functions.Function2;

public final class ForBlockInvoker implements Function2 {
  // Selects the VueElement (0) or VueNativeView variant.
  public final int kind;
  public final boolean enabled;
  public final VueTemplate template;
  public final Object target;
  public final boolean once;
  public ForBlockInvoker(boolean enabled, VueTemplate template, Object target, boolean once, int kind) {
    this.kind = kind;
    this.enabled = enabled;
    this.template = template;
    this.target = target;
    this.once = once;
  }
  @Override
  public final Object invoke(Object p1, Object p2) {
    switch (kind) {
      // The captured values are interleaved with the call's: enabled, target, once, then the block
      // p1 and node p2.
      case 0: ((VueElement) template).insertForBlock(enabled,
     (CreateElementForEnv) target,
     once,
     (BaseForBlock) p1,
     (UniElement) p2); return kotlin.Unit.INSTANCE;
      default: ((VueNativeView) template).insertForBlock(enabled,
     (CreateForEnv) target,
     once,
     (BaseForBlock) p1,
     (UniNativeBaseView) p2); return kotlin.Unit.INSTANCE;
    }
  }
}
