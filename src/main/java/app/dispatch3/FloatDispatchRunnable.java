package app.dispatch3;

import h1.x0_2;

import io.dcloud.uniapp.richtext.RichTextEngine;
import io.dcloud.uniappxv.r8_2;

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
    // Kinds 1 and 2 reach through fields to call h. Kind 3 and every other value go to
    // RichTextEngine.e.
    switch (kind) {
      case 0:
        r8_2.a((r8_2)this.target, this.value);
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
        RichTextEngine.e((RichTextEngine)this.target, this.value);
        break;
    }
  }
}
