package app.dispatch3;

import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.ha_2;
import io.dcloud.uniappxv.k0_2;
import io.dcloud.uniappxv.x6_2;

public final class OrderedTask implements ha_2 {
  public final int kind;
  public final Object target;
  public final int value;

  /**
   * Parameter order is value, kind, target. Kind 0 needs a ca_2 target and any other kind an x6_2.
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
        ca_2 uniPageImpl = (ca_2) target;
        ca_2.a(uniPageImpl, value);
        return;
      default:
        // kind 1
        x6_2 nativeView = (x6_2) target;
        k0_2.a(nativeView, value);
        return;
    }
  }
}
