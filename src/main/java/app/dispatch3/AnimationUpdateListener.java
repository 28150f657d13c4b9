/*
 * Forwards every ValueAnimator frame to CircularProgressDrawable's static update handler, together
 * with the drawable and ring state captured at construction.
 */
package app.dispatch3;

import android.animation.ValueAnimator;

import io.dcloud.uniappxv.CircularProgressDrawable;
import io.dcloud.uniappxv.RingState;

/**
 * Merged update-listener lambda: kind 0 is CircularProgressDrawable's spinner frame for the
 * captured drawable and ring.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final int kind;
  public final Object target;
  public final Object arg;

  public AnimationUpdateListener(int kind, Object target, Object arg) {
    this.kind = kind;
    this.target = target;
    this.arg = arg;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // The casts throw ClassCastException when target is not a CircularProgressDrawable or arg is
    // not a RingState.
    CircularProgressDrawable.onAnimationUpdate((CircularProgressDrawable) target, (RingState) arg, animation);
  }
}
