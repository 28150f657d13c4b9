package app.bindings;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.vue.vapor.VueElementTeleportFragment;
import kotlin.jvm.functions.Function1;

public final class TeleportInvoker implements Function1 {
  // Selects which fragment callback is called.
  public final int kind;
  public final VueElementTeleportFragment fragment;
  public TeleportInvoker(VueElementTeleportFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  @Override
  public final Object invoke(Object p1) {
    // Kinds 0 and 2 both take a Boolean but call different methods, so swapping them changes
    // behaviour without any error.
    switch (kind) {
      case 0: return VueElementTeleportFragment.b(fragment, (Boolean) p1);
      case 1: return VueElementTeleportFragment.a(fragment, (UniElement) p1);
      default: return VueElementTeleportFragment.a(fragment, (Boolean) p1);
    }
  }
}
