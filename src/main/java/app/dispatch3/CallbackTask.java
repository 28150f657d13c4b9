package app.dispatch3;

import functions.VoidCallback;

import io.dcloud.uniappxv.json_bridge.core.NativeChannel;
import io.dcloud.uniappxv.n7_2;
import io.dcloud.uniappxv.wb_2;

public final class CallbackTask implements Runnable {
  public final int kind;
  public final VoidCallback target;

  public CallbackTask(VoidCallback voidCallback, int kind) {
    this.kind = kind;
    this.target = voidCallback;
  }

  @Override
  public final void run() {
    // Kind selects the handler that receives target. Negative values and values above 3 fall to
    // NativeChannel.a, the same as kind 3.
    switch (kind) {
      case 0: {
        VoidCallback voidCallback = target;
        n7_2.c(voidCallback);
        return;
      }
      case 1: {
        VoidCallback voidCallback = target;
        wb_2.b(voidCallback);
        return;
      }
      case 2: {
        VoidCallback voidCallback = target;
        wb_2.a(voidCallback);
        return;
      }
      default: {
        // kind 3
        VoidCallback voidCallback = target;
        NativeChannel.a(voidCallback);
        return;
      }
    }
  }
}
