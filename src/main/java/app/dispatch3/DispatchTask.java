package app.dispatch3;

import android.view.View;

import io.dcloud.uniappxv.Runnable2;
import io.dcloud.uniappxv.l8;
import io.dcloud.uniappxv.n7_2;
import io.dcloud.uniappxv.x6_2;

/**
 * Merged task lambda: {@code kind} selects which static call runs with
 * the three captured values.
 */
public final class DispatchTask implements Runnable2 {
  /** Selects the call made by {@link #run()}. */
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;

  public DispatchTask(
      int kind,
      Object first,
      Object second,
      Object third
  ) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public void run() {
    // Kind 0 needs an x6_2, a View and an l8. Any other kind needs an n7_2 and a String, and its
    // third value is passed uncast, so it may be anything.
    switch (kind) {
      case 0:
        l8.a((x6_2)this.first, (View)this.second, (l8)this.third);
        break;
      default:
        n7_2.a((n7_2)this.first, (String)this.second, this.third);
        break;
    }
  }
}
