package app.dispatch3;

import i1.a0_2;
import i1.b0_2;

import io.dcloud.uniappxv.ContentHeightHost;
import io.dcloud.uniappxv.NativeRichTextView;
import io.dcloud.uniappxv.t8_2;

/**
 * Merged runnable lambda: {@code kind} selects what is done with the
 * captured target and boolean flag.
 */
public final class FlagRunnable implements Runnable {
  /** Selects the work done by {@link #run()}. */
  public final int kind;
  public final boolean flag;
  public final Object target;

  public FlagRunnable(int kind, Object target, boolean flag) {
    this.kind = kind;
    this.target = target;
    this.flag = flag;
  }

  @Override
  public void run() {
    int kind = this.kind;
    boolean flag = this.flag;
    Object target = this.target;
    // Kind 0 is ContentHeightHost.applyTheme's UI-thread step (the view may be gone after destroy).
    // Kind 1 forwards the flag to a static call. Any other kind needs a k1.g target and
    // updates state directly.
    switch (kind) {
      case 0:
        NativeRichTextView view = ((ContentHeightHost) target).getRichTextView();
        if (view != null) {
          view.setDarkThemeEnabled(flag);
        }
        break;
      case 1:
        t8_2.a((t8_2) target, flag);
        break;
      default:
        b0_2 owner = ((k1.g) target).b;
        String ignored = c1.f0_2.a_4;
        i1.e0_2 impl = owner.b;
        // Only store and notify listeners (event 23) when the flag changes.
        if (impl.U != flag) {
          // U is stored before event 23 is sent. A later run with the same flag then sends
          // nothing.
          impl.U = flag;
          impl.m.e(23, new a0_2(flag));
        }
        break;
    }
  }
}
