/*
 * Runnable that holds an n7_2 target and a UniNativeBorder and, when run, passes both to one
 * static n7_2 method chosen by kind: 0 to i, 1 to g, 2 to e, 3 to c, anything else to a.
 */
package app.dispatch3;

import io.dcloud.uniappxv.n7_2;
import io.dcloud.uniappxv.runtime.UniNativeBorder;

public final class NativeBorderTask implements Runnable {
  public final int kind;
  public final n7_2 target;
  public final UniNativeBorder border;

  /**
   * Any kind outside 0 to 3 reaches the default call, so unknown values act like kind 4.
   */
  public NativeBorderTask(n7_2 target, UniNativeBorder border, int kind) {
    this.kind = kind;
    this.target = target;
    this.border = border;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        n7_2 uniElementImpl = target;
        n7_2.i(uniElementImpl, border);
        break;
      }
      case 1: {
        n7_2 uniElementImpl = target;
        n7_2.g(uniElementImpl, border);
        break;
      }
      case 2: {
        n7_2 uniElementImpl = target;
        n7_2.e(uniElementImpl, border);
        break;
      }
      case 3: {
        n7_2 uniElementImpl = target;
        n7_2.c(uniElementImpl, border);
        break;
      }
      default: {
        // kind 4
        n7_2 uniElementImpl = target;
        n7_2.a(uniElementImpl, border);
        break;
      }
    }
  }
}
