/*
 * Exposes a three-argument function that forwards the captured flag, VueNativeView template and
 * PropertyIndex handler, then the call's first argument and two Booleans, to the static
 * VueNativeView.a, returning its result.
 */
package app.bindings;

import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import kotlin.jvm.functions.Function3;

public final class NativeViewBinder implements Function3 {
  public final boolean flag;
  public final VueNativeView template;
  public final PropertyIndex handler;
  public NativeViewBinder(boolean flag, VueNativeView template, PropertyIndex handler) {
    this.flag = flag;
    this.template = template;
    this.handler = handler;
  }
  @Override
  public final Object invoke(Object p1, Object p2, Object p3) {
    return VueNativeView.a(flag, template, handler, p1, (Boolean) p2, (Boolean) p3);
  }
}
