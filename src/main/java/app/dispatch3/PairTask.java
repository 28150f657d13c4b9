package app.dispatch3;

import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.r9_2;

public final class PairTask implements Runnable2 {
  public final int kind;
  public final r9_2 target;
  public final ca_2 arg;

  public PairTask(r9_2 pendingBatch, ca_2 uni, int kind) {
    this.kind = kind;
    this.target = pendingBatch;
    this.arg = uni;
  }

  @Override
  public final void run() {
    // Kind 0 calls ca_2.a and any other kind ca_2.b, both with target then arg.
    switch (kind) {
      case 0:
        ca_2.a(target, arg);
        break;
      default: {
        ca_2.b(target, arg);
        break;
      }
    }
  }
}
