package app.dispatch3;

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
    // Kind 0 is calculateLayout's cancel and kind 1 performLayout's: both tell the callback the
    // layout was dropped.
    switch (kind) {
      case 0:
        callback.onCancel();
        return;
      default:
        // kind 1
        callback.onCancel();
        return;
    }
  }
}
