package app.dispatch3;

import io.dcloud.uniappxv.UniActivityManager;
import io.dcloud.uniappxv.UniPageImpl;

/**
 * Merged runnable lambda: {@code kind} selects which static call runs
 * with the two captured values.
 */
public final class DispatchRunnable implements Runnable {
  /** Selects the call made by {@link #run()}. */
  public final int kind;
  public final UniActivityManager target;
  public final UniPageImpl context;

  public DispatchRunnable(
      UniActivityManager target,
      UniPageImpl context,
      int kind
  ) {
    this.kind = kind;
    this.target = target;
    this.context = context;
  }

  @Override
  public void run() {
    // UniActivityManager's timeouts: kind 0 is startPageActivity's, every other value
    // finishPageActivity's, with the same two captured values.
    switch (kind) {
      case 0:
        UniActivityManager.Companion.onStartTimeout(this.target, this.context);
        break;
      default:
        UniActivityManager.Companion.onClosePageTimeout(this.target, this.context);
        break;
    }
  }
}
