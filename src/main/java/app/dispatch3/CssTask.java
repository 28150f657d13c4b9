/*
 * Runnable2 that pairs an n7_2 target with a UniCSSUnitValue and, when run, hands both to one
 * static n7_2 method picked by kind: 0 to e, 1 to d, 2 to c, 3 to b, any other kind to a.
 */
package app.dispatch3;

import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.n7_2;
import io.dcloud.uniappxv.runtime.UniCSSUnitValue;

public final class CssTask implements Runnable2 {
  public final int kind;
  public final n7_2 target;
  public final UniCSSUnitValue value;

  /**
   * Kind is the last argument; any value outside 0 to 3 runs the same default call.
   */
  public CssTask(n7_2 uniElementImpl, UniCSSUnitValue uniCSSUnitValue, int i) {
    this.kind = i;
    this.target = uniElementImpl;
    this.value = uniCSSUnitValue;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        n7_2 uniElementImpl = target;
        n7_2.e(uniElementImpl, value);
        return;
      }
      case 1: {
        n7_2 uniElementImpl = target;
        n7_2.d(uniElementImpl, value);
        return;
      }
      case 2: {
        n7_2 uniElementImpl = target;
        n7_2.c(uniElementImpl, value);
        return;
      }
      case 3: {
        n7_2 uniElementImpl = target;
        n7_2.b(uniElementImpl, value);
        return;
      }
      default: {
        n7_2 uniElementImpl = target;
        n7_2.a(uniElementImpl, value);
        return;
      }
    }
  }
}
