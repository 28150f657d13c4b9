/*
 * Wraps a slot render as a one-argument function: when called with UniSharedData, it casts the
 * stored template to VueElement (kind 0) or VueNativeView (any other kind) and renders the wrapped
 * slot with the captured scope, flag and callback, returning that render's result.
 */
package app.bindings;

import io.dcloud.uniappxv.shareddata.UniSharedData;
import io.dcloud.uniappxv.vue.vapor.VueElement;
import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import io.dcloud.uniappxv.vue.vapor.VueTemplate;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ElementInvoker implements Function1 {
  // Selects the VueElement (0) or VueNativeView variant.
  public final int kind;
  public final Function0 scope;
  public final boolean flag;
  public final VueTemplate template;
  public final Function1 callback;
  public ElementInvoker(Function0 scope, boolean flag, VueTemplate template, Function1 callback, int kind) {
    this.kind = kind;
    this.scope = scope;
    this.flag = flag;
    this.template = template;
    this.callback = callback;
  }
  @Override
  public final Object invoke(Object p1) {
    switch (kind) {
      // The template must match the kind; a VueNativeView template with kind 0 fails this cast.
      case 0: return ((VueElement) template).renderWrappedSlot(scope, flag, callback, (UniSharedData) p1);
      default: return ((VueNativeView) template).renderWrappedSlot(scope, flag, callback, (UniSharedData) p1);
    }
  }
}
