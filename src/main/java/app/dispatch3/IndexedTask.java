package app.dispatch3;

import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.UniPageImpl;

public final class IndexedTask implements Runnable2 {
  public final int kind;
  public final int x;
  public final int y;
  public final UniPageImpl target;

  public IndexedTask(UniPageImpl target, int i, int j, int kind) {
    this.kind = kind;
    this.target = target;
    this.x = i;
    this.y = j;
  }

  @Override
  public final void run() {
    // UniPageImpl's text-layout binds: kind 0 is scheduleTextLayoutApply's tryBindTextLayout and
    // every other kind tryBindTextLayout's deferred finalBindTextLayout, both with the stored
    // node id and generation.
    switch (kind) {
      case 0: {
        int i = this.x;
        int j = this.y;
        target.tryBindTextLayout(i, j);
        break;
      }
      default: {
        // kind 1
        int i = this.x;
        int j = this.y;
        target.finalBindTextLayout(i, j);
        break;
      }
    }
  }
}
