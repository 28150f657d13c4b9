package app.dispatch3;

import io.dcloud.uniappxv.PageStackManager;

/**
 * Merged zero-argument lambda: {@code kind} selects which static call
 * receives the captured target.
 */
public final class DeferredSupplier implements kotlin.jvm.functions.Function0 {
  /** Selects the call made by {@link #invoke()}. */
  public final int kind;
  public final PageStackManager target;

  public DeferredSupplier(PageStackManager target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object invoke() {
    // Every kind is one of PageStackManager's dialog-task completions (showDialogTask's done and
    // host-transition end, hideDialogTask's host-transition end and dismiss end): each releases
    // the push queue and runs the next push.
    switch (kind) {
      case 0:
      case 1:
      case 2:
      default:
        this.target.getPushBusy().set(false);
        this.target.runNextPush();
        return kotlin.Unit.INSTANCE;
    }
  }
}
