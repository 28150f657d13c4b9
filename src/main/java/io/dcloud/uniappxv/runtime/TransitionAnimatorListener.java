/*
 * Forwards each animation frame's ValueAnimator to UniTransition.onAnimationUpdate. It holds no
 * state, so one instance can serve many animators.
 */
package io.dcloud.uniappxv.runtime;

import android.animation.ValueAnimator;

public final class TransitionAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        UniTransition.onAnimationUpdate(animator);
    }
}
