/*
 * Runnable2 that holds an n7_2 target and a UniNativeBorder and, when run, passes both to one
 * static n7_2 method chosen by kind: 0 to j, 1 to h, 2 to f, 3 to d, anything else to b.
 */
package app.dispatch3;

import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.n7_2;
import io.dcloud.uniappxv.runtime.UniNativeBorder;

public final class BorderStyleTask implements Runnable2 {
  public final int kind;
  public final n7_2 target;
  public final UniNativeBorder border;

  /**
   * Kind comes last here, and any value other than 0 to 3 takes the default branch, the same as
   * kind 4.
   */
  public BorderStyleTask(n7_2 uniElementImpl, UniNativeBorder uniNativeBorder, int i) {
    this.kind = i;
    this.target = uniElementImpl;
    this.border = uniNativeBorder;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        n7_2 uniElementImpl = target;
        n7_2.j(uniElementImpl, border);
        break;
      }
      case 1: {
        n7_2 uniElementImpl = target;
        n7_2.h(uniElementImpl, border);
        break;
      }
      case 2: {
        n7_2 uniElementImpl = target;
        n7_2.f(uniElementImpl, border);
        break;
      }
      case 3: {
        n7_2 uniElementImpl = target;
        n7_2.d(uniElementImpl, border);
        break;
      }
      default:
        // kind 4
        n7_2 uniElementImpl = target;
        n7_2.b(uniElementImpl, border);
        break;
    }
  }
}
