package app.dispatch3;

import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.UniNativeViewBase;

public final class ChannelTask implements Runnable2 {
  public final int kind;
  public final UniNativeViewBase target;

  public ChannelTask(int kind, UniNativeViewBase flushPendingStyle) {
    this.kind = kind;
    this.target = flushPendingStyle;
  }

  @Override
  public final void run() {
    // Kind 0 is UniNativeViewBase's pending-style flush and any other kind its pending-transform
    // flush.
    switch (kind) {
      case 0: {
        target.flushPendingStyle();
        return;
      }
      default: {
        // kind 1
        target.flushPendingTransform();
      }
    }
  }
}
