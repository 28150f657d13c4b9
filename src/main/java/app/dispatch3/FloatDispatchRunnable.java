package app.dispatch3;

import h1.x0_2;

import io.dcloud.uniapp.richtext.RichTextEngine;
import io.dcloud.uniappxv.ContentHeightHost;
import io.dcloud.uniappxv.bridge.Bridge;

/**
 * Merged runnable lambda: {@code kind} selects where the captured float
 * value is applied.
 */
public final class FloatDispatchRunnable implements Runnable {
  /** Selects the call made by {@link #run()}. */
  public final int kind;
  public final float value;
  public final Object target;

  public FloatDispatchRunnable(
      Object target,
      float value,
      int kind
  ) {
    this.kind = kind;
    this.target = target;
    this.value = value;
  }

  @Override
  public void run() {
    // Kind 0 is ContentHeightHost.reportContentHeight's height update on the DOM thread. Kinds 1 and
    // 2 reach through fields to call h. Kind 3 and every other value are RichTextEngine's
    // height-changed dispatch.
    switch (kind) {
      case 0:
        ContentHeightHost host = (ContentHeightHost) this.target;
        Bridge.INSTANCE.updateElementStyleHeight(host.getContext().getAppInstance().getId(), host.getContext().getPageId(), host.nodeId, this.value);
        break;
      // The target must be a ka.a_2 whose c is an x0_2. A null anywhere along the chain throws
      // NullPointerException.
      case 1:
        ((x0_2)((ka.a_2)this.target).c)
            .e
            .h(this.value);
        break;
      case 2:
        ((h1.f1_2)((androidx.recyclerview.widget.c_2)this.target).d)
            .d
            .h(this.value);
        break;
      default:
        RichTextEngine.dispatchHeightChanged((RichTextEngine)this.target, this.value);
        break;
    }
  }
}
