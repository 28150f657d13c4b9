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
    // Kinds 0 and 2 both take a Boolean but call different methods (the children and the props
    // render effects), so swapping them changes behaviour without any error; kind 1 is the remove.
    switch (kind) {
      case 0: fragment.renderChildren((Boolean) p1); return kotlin.Unit.INSTANCE;
      case 1: fragment.removeFromParent((UniElement) p1); return kotlin.Unit.INSTANCE;
      default: fragment.updateResolvedProps((Boolean) p1); return kotlin.Unit.INSTANCE;
    }
  }
}
