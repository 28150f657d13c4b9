package io.dcloud.uniappxv;

import android.view.animation.Animation;

/**
 * Reports a view animation to ViewCallbacks: onHide when it starts, onShow when it ends, the same
 * order AnimationHelper uses when it plays nothing.
 */
public final class AnimationListenerAdapter implements Animation.AnimationListener {
    public final ViewCallbacks callbacks;

    public AnimationListenerAdapter(ViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.callbacks.onHide();
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.callbacks.onShow();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
