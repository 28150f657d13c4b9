package app.dispatch3;

import kotlin.jvm.functions.Function0;

public final class CallbackTask implements Runnable {
  public final int kind;
  public final Function0 target;

  public CallbackTask(Function0 voidCallback, int kind) {
    this.kind = kind;
    this.target = voidCallback;
  }

  @Override
  public final void run() {
    // Each kind is a posted lambda that only runs the callback it captured (TabBarContainer's
    // runCallback posts for kinds 1 and 2, NativeChannel.runOnMainThread's post for kind 3).
    switch (kind) {
      case 0: {
        Function0 voidCallback = target;
        voidCallback.invoke();
        return;
      }
      case 1: {
        Function0 voidCallback = target;
        voidCallback.invoke();
        return;
      }
      case 2: {
        Function0 voidCallback = target;
        voidCallback.invoke();
        return;
      }
      default: {
        // kind 3
        Function0 voidCallback = target;
        voidCallback.invoke();
        return;
      }
    }
  }
}
