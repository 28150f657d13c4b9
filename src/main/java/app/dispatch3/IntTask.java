/*
 * Runnable that carries an n7_2 target and an int; kind 0 passes them to n7_2.e, and any other
 * kind passes them to n7_2.d.
 */
package app.dispatch3;

import io.dcloud.uniappxv.n7_2;

public final class IntTask implements Runnable {
  public final int kind;
  public final n7_2 target;
  public final int value;

  /**
   * The int value comes before the kind, which is the last argument.
   */
  public IntTask(n7_2 uniElementImpl, int i, int i2) {
    this.kind = i2;
    this.target = uniElementImpl;
    this.value = i;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        n7_2 uniElementImpl = target;
        n7_2.e(uniElementImpl, value);
        break;
      }
      default: {
        // kind 1
        n7_2 uniElementImpl = target;
        int order = value;
        n7_2.d(uniElementImpl, order);
        break;
      }
    }
  }
}
