package app.dispatch3;

import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.q6_2;

/**
 * Merged runnable lambda: {@code kind} selects which static call runs
 * with the two captured values.
 */
public final class DispatchRunnable implements Runnable {
  /** Selects the call made by {@link #run()}. */
  public final int kind;
  public final q6_2 target;
  public final ca_2 context;

  public DispatchRunnable(
      q6_2 target,
      ca_2 context,
      int kind
  ) {
    this.kind = kind;
    this.target = target;
    this.context = context;
  }

  @Override
  public void run() {
    // Kind 0 calls q6_2.b. Every other value calls q6_2.a with the same two captured values.
    switch (kind) {
      case 0:
        q6_2.b(this.target, this.context);
        break;
      default:
        q6_2.a(this.target, this.context);
        break;
    }
  }
}
