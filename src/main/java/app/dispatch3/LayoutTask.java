package app.dispatch3;

import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.runtime.LayoutCallback;

public final class LayoutTask implements Runnable {
  public final int kind;
  public final LayoutCallback callback;

  public LayoutTask(LayoutCallback callback, int kind) {
    this.kind = kind;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Kind 0 calls ca_2.a. Any other kind, not only 1, calls ca_2.b.
    switch (kind) {
      case 0:
        ca_2.a(callback);
        return;
      default:
        // kind 1
        ca_2.b(callback);
        return;
    }
  }
}
