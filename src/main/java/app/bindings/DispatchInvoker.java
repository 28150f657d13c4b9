/*
 * Routes a four-argument function call to one of six static targets chosen by kind: for-block
 * updates on VueElement or VueNativeView, camel-case matching, finishing a purchase, listing a
 * folder, or writing a text file. Each branch casts the untyped arguments to the types that target
 * needs, so a wrong argument type throws ClassCastException.
 */
package app.bindings;

import io.dcloud.uniappxv.vue.shared.IndexKt;
import io.dcloud.uniappxv.vue.vapor.VueElement;
import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class DispatchInvoker implements Function4 {
  // Selects which target function the call is routed to.
  public final int kind;
  public DispatchInvoker(int kind) {
    this.kind = kind;
  }
  @Override
  public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
    // Targets with no result return Unit so the function still yields an Object; kinds 2, 4 and
    // the default hand back the target's own result.
    switch (kind) {
      case 0: VueElement.updateForBlock(p1,
     p2,
     p3,
     (Number) p4); return kotlin.Unit.INSTANCE;
      case 1: VueNativeView.updateForBlock(p1,
     p2,
     p3,
     (Number) p4); return kotlin.Unit.INSTANCE;
      case 2: return IndexKt.camelizeMatch(
     (String) p1,
     (String) p2,
     (Number) p3,
     (String) p4);
      case 3: uts.sdk.modules.mindwayIap.IndexKt.finishPurchaseWith(
     (String) p1,
     (String) p2,
     (String) p3,
     (Function3) p4); return kotlin.Unit.INSTANCE;
      case 4: return uts.sdk.modules.mindwaySaf.IndexKt.listFolder(
     (String) p1,
     (String) p2,
     (Boolean) p3,
     (Number) p4);
      // Kinds 5 and above, and any negative kind, all reach writeTextFile.
      default: return uts.sdk.modules.mindwaySaf.IndexKt.writeTextFile(
     (String) p1,
     (String) p2,
     (String) p3,
     (String) p4);
    }
  }
}
