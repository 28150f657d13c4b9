/*
 * Runnable2 whose kind 0 invokes the target as a Kotlin Function0 and whose other kinds pass it to
 * s9_2.a; a target of the wrong type throws ClassCastException.
 */
package app.dispatch3;

import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.s9_2;

public final class SwitchTask implements Runnable2 {
  public final int kind;
  public final Object target;

  public SwitchTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        ((kotlin.jvm.functions.Function0) target).invoke();
        break;
      default:
        s9_2.a((s9_2) target);
        break;
    }
  }
}
