package app.dispatch3;

import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.Runnable2;

public final class IndexedTask implements Runnable2 {
  public final int kind;
  public final int x;
  public final int y;
  public final ca_2 target;

  public IndexedTask(ca_2 target, int i, int j, int kind) {
    this.kind = kind;
    this.target = target;
    this.x = i;
    this.y = j;
  }

  @Override
  public final void run() {
    // Kind 0 calls ca_2.a and every other kind calls ca_2.b, both with target and the stored x, y
    // pair.
    switch (kind) {
      case 0: {
        int i = this.x;
        int j = this.y;
        ca_2.a(target, i, j);
        break;
      }
      default: {
        // kind 1
        int i = this.x;
        int j = this.y;
        ca_2.b(target, i, j);
        break;
      }
    }
  }
}
