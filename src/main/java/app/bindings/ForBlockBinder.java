/*
 * Captures the arguments for removing a for-block so removal can be passed on as a one-argument
 * function of the BaseForBlock. Kind 0 pairs a VueElement template with a CreateElementForEnv
 * target; other kinds pair VueNativeView with CreateForEnv. ChildBinder casts its callback to this
 * type and hands it to unmountForBlock.
 */
package app.bindings;

import io.dcloud.uniappxv.vue.vapor.BaseForBlock;
import io.dcloud.uniappxv.vue.vapor.CreateElementForEnv;
import io.dcloud.uniappxv.vue.vapor.CreateForEnv;
import io.dcloud.uniappxv.vue.vapor.VueElement;
import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import io.dcloud.uniappxv.vue.vapor.VueTemplate;
import kotlin.jvm.functions.Function1;

public final class ForBlockBinder implements Function1 {
  // Selects the VueElement (0) or VueNativeView variant.
  public final int kind;
  public final boolean enabled;
  public final VueTemplate template;
  /**
   * Typed as Object because its class depends on kind; it is cast only in invoke, so a mismatch
   * surfaces there and not at construction.
   */
  public final Object target;
  public final boolean once;
  public ForBlockBinder(boolean enabled, VueTemplate template, Object target, boolean once, int kind) {
    this.kind = kind;
    this.enabled = enabled;
    this.template = template;
    this.target = target;
    this.once = once;
  }
  @Override
  public final Object invoke(Object p1) {
    switch (kind) {
      case 0: ((VueElement) template).removeForBlock(enabled, (CreateElementForEnv) target, once, (BaseForBlock) p1); return kotlin.Unit.INSTANCE;
      default: ((VueNativeView) template).removeForBlock(enabled, (CreateForEnv) target, once, (BaseForBlock) p1); return kotlin.Unit.INSTANCE;
    }
  }
}
