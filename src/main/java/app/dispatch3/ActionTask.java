/*
 * Runnable that holds one m5.b_2 reference and, when run, passes it to a static handler chosen by
 * kind: kind 0 calls m5.b_2.h, and every other kind calls TabBarBackgroundDrawable's
 * recycleBitmap.
 */
package app.dispatch3;

import io.dcloud.uniappxv.TabBarBackgroundDrawable;

public final class ActionTask implements Runnable {
  public final int kind;
  public final m5.b_2 target;

  public ActionTask(int i, m5.b_2 closeableReference) {
    this.kind = i;
    this.target = closeableReference;
  }

  @Override
  public final void run() {
    // Kind 0 is ImageElement.recycleLater's delayed close and any other kind
    // TabBarBackgroundDrawable.recycleBitmapDelayed's.
    switch (kind) {
      case 0: {
        m5.b_2 ref = target;
        m5.b_2.h(ref);
        break;
      }
      default: {
        m5.b_2 ref = target;
        TabBarBackgroundDrawable.Companion.recycleBitmap(ref);
        break;
      }
    }
  }
}
