package app.dispatch3;

import io.dcloud.uniappxv.h8_2;
import io.dcloud.uniappxv.pb;

public final class ActionTask implements Runnable {
  public final int kind;
  public final references.CloseableReference target;

  public ActionTask(int i, references.CloseableReference closeableReference) {
    this.kind = i;
    this.target = closeableReference;
  }

  @Override
  public final void run() {
    // Kind 0 hands the reference to h8_2.b and any other kind to pb.b. This task never closes the
    // reference itself.
    switch (kind) {
      case 0: {
        references.CloseableReference ref = target;
        h8_2.b(ref);
        break;
      }
      default: {
        references.CloseableReference ref = target;
        pb.b(ref);
        break;
      }
    }
  }
}
