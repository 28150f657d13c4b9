package app.dispatch3;

import kotlin.jvm.functions.Function0;

import io.dcloud.uniappxv.json_bridge.core.NativeChannel;
import io.dcloud.uniappxv.n7_2;
import io.dcloud.uniappxv.wb_2;

public final class CallbackTask implements Runnable {
  public final int kind;
  public final Function0 target;

  public CallbackTask(Function0 voidCallback, int kind) {
    this.kind = kind;
    this.target = voidCallback;
  }

  @Override
  public final void run() {
    // Kind selects the handler that receives target. Negative values and values above 3 fall to
    // NativeChannel.a, the same as kind 3.
    switch (kind) {
      case 0: {
        Function0 voidCallback = target;
        n7_2.c(voidCallback);
        return;
      }
      case 1: {
        Function0 voidCallback = target;
        wb_2.b(voidCallback);
        return;
      }
      case 2: {
        Function0 voidCallback = target;
        wb_2.a(voidCallback);
        return;
      }
      default: {
        // kind 3
        Function0 voidCallback = target;
        NativeChannel.a(voidCallback);
        return;
      }
    }
  }
}
