package app.dispatch3;

import io.dcloud.uniappxv.UniPageImpl;
import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.k0_2;
import io.dcloud.uniappxv.x6_2;

public final class OrderedTask implements Runnable2 {
  public final int kind;
  public final Object target;
  public final int value;

  /**
   * Parameter order is value, kind, target. Kind 0 needs a UniPageImpl target and any other kind an x6_2.
   */
  public OrderedTask(int value, int kind, Object target) {
    this.kind = kind;
    this.target = target;
    this.value = value;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        // UniPageImpl.scheduleTextLayoutRefresh's task: bind the text layout of node value.
        UniPageImpl uniPageImpl = (UniPageImpl) target;
        uniPageImpl.bindTextLayout(value, 0);
        return;
      default:
        // kind 1
        x6_2 nativeView = (x6_2) target;
        k0_2.a(nativeView, value);
        return;
    }
  }
}
