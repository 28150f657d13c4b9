package app.dispatch3;

import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.k0_2;

public final class ChannelTask implements Runnable2 {
  public final int kind;
  public final k0_2 target;

  public ChannelTask(int kind, k0_2 flushPendingStyle) {
    this.kind = kind;
    this.target = flushPendingStyle;
  }

  @Override
  public final void run() {
    // Kind 0 calls k0_2.b and any other kind k0_2.a.
    switch (kind) {
      case 0: {
        k0_2 uniNativeViewBase = target;
        k0_2.b(uniNativeViewBase);
        return;
      }
      default: {
        // kind 1
        k0_2 uniNativeViewBase = target;
        k0_2.a(uniNativeViewBase);
      }
    }
  }
}
