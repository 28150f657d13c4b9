package app.dispatch3;

import io.dcloud.uniappxv.h8_2;

public final class ViewTask implements Runnable {
  public final int kind;
  public final h8_2 target;

  public ViewTask(h8_2 target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    // Kind 0 maps to h8_2.b and kind 1 to h8_2.a, so kind order does not follow method names.
    // Other kinds fall to h8_2.c.
    switch (kind) {
      case 0: {
        h8_2 imageElement = target;
        h8_2.b(imageElement);
        return;
      }
      case 1: {
        h8_2 imageElement = target;
        h8_2.a(imageElement);
        return;
      }
      default: {
        // kind 2
        h8_2 imageElement = target;
        h8_2.c(imageElement);
        return;
      }
    }
  }
}
