package app.dispatch3;

import android.animation.ValueAnimator;

import io.dcloud.uniappxv.ImageElement;

public final class ViewTask implements Runnable {
  public final int kind;
  public final ImageElement target;

  public ViewTask(ImageElement target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run() {
    // ImageElement's UI-thread runnables: kinds 0 and 2 are setBitmap's and setDrawable's
    // startFadeAnimation, kind 1 releaseAnimatedFrames' cancel of the frame animator.
    switch (kind) {
      case 0: {
        target.startFadeAnimation();
        return;
      }
      case 1: {
        ValueAnimator animator = target.getAnimator();
        if (animator != null) {
          animator.cancel();
        }
        return;
      }
      default: {
        // kind 2
        target.startFadeAnimation();
        return;
      }
    }
  }
}
