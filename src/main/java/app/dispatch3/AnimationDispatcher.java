package app.dispatch3;

import android.animation.ValueAnimator;

import io.dcloud.uniappxv.h8_2;

public final class AnimationDispatcher implements ValueAnimator.AnimatorUpdateListener {
  public final int kind;
  public final h8_2 target;

  public AnimationDispatcher(h8_2 target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator p1) {
    // Runs once per animation frame. Kind 0 goes to h8_2.a and any other kind to h8_2.b.
    switch (kind) {
      case 0: {
        h8_2.a(target, p1);
        break;
      }
      default: {
        // kind 1
        h8_2.b(target, p1);
        break;
      }
    }
  }
}
