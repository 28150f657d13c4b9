package app.dispatch3;

import io.dcloud.uniappxv.PendingBatch;
import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.UniPageImpl;

public final class PairTask implements Runnable2 {
  public final int kind;
  public final PendingBatch target;
  public final UniPageImpl arg;

  public PairTask(PendingBatch pendingBatch, UniPageImpl uni, int kind) {
    this.kind = kind;
    this.target = pendingBatch;
    this.arg = uni;
  }

  @Override
  public final void run() {
    // Kind 0 is applyTextLayoutBatch's deferred finishTextLayoutBatch and any other kind
    // scheduleTextLayouts' applyTextLayoutBatch, both on the page arg with the batch target.
    switch (kind) {
      case 0:
        arg.finishTextLayoutBatch(target);
        break;
      default: {
        arg.applyTextLayoutBatch(target);
        break;
      }
    }
  }
}
