/*
 * Runnable that passes an n7_2 target and a String to one static n7_2 method picked by kind: 0 to
 * e, 1 to d, 2 to c, 3 to b, any other kind to a.
 */
package app.dispatch3;

import io.dcloud.uniappxv.n7_2;

public final class StringTask implements Runnable {
  public final int kind;
  public final n7_2 target;
  public final String text;

  /**
   * Kind sits between the target and the text in the parameter list.
   */
  public StringTask(n7_2 target, int kind, String text) {
    this.kind = kind;
    this.target = target;
    this.text = text;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        n7_2.e(target, text);
        return;
      case 1:
        n7_2.d(target, text);
        return;
      case 2:
        n7_2.c(target, text);
        return;
      case 3:
        n7_2.b(target, text);
        return;
      default:
        // kind 4
        n7_2.a(target, text);
    }
  }
}
