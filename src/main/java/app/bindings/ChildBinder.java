/*
 * Adapts a three-argument function call into an unmount-for-block call on VueElement (kind 0) or
 * VueNativeView (any other kind), passing the stored flag and callback ahead of the call's three
 * arguments and returning Unit.
 */
package app.bindings;

import io.dcloud.uniappxv.vue.vapor.VueElement;
import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ChildBinder implements Function3 {
  // Selects the VueElement (0) or VueNativeView variant.
  public final int kind;
  public final boolean flag;
  /**
   * Both branches cast this to ForBlockBinder, so any other Function1 throws ClassCastException
   * when invoke runs.
   */
  public final Function1 callback;
  public ChildBinder(boolean flag, Function1 callback, int kind) {
    this.kind = kind;
    this.flag = flag;
    this.callback = callback;
  }
  @Override
  public final Object invoke(Object p1, Object p2, Object p3) {
    switch (kind) {
      case 0: VueElement.unmountForBlock(flag, (ForBlockBinder) callback, p1, (Boolean) p2, (Boolean) p3); return kotlin.Unit.INSTANCE;
      // Every kind other than 0 lands here, including values beyond 1.
      default: VueNativeView.unmountForBlock(flag, (ForBlockBinder) callback, p1, (Boolean) p2, (Boolean) p3); return kotlin.Unit.INSTANCE;
    }
  }
}
