/*
 * Drives the repeat cycle of a CircularProgressDrawable's spin animation. At each repeat it
 * applies the final frame and saves the current trim and rotation as the next cycle's starting
 * point. It then moves to the next ring color and either restarts the animator or counts one more
 * full rotation.
 */
package io.dcloud.uniappxv;

import android.animation.Animator;

public final class SpinnerAnimatorListener implements Animator.AnimatorListener {
    public final CircularProgressDrawable owner;
    public final RingState state;

    public SpinnerAnimatorListener(CircularProgressDrawable ownerRef, RingState state) {
        this.owner = ownerRef;
        this.state = state;
    }

    @Override  // android.animation.Animator$AnimatorListener
    public final void onAnimationEnd(Animator animator) {
    }

    @Override  // android.animation.Animator$AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        // Applying the final frame before saving makes the saved start values equal to where this
        // cycle ended.
        owner.applyFrame(1f, state, true);
        state.prevStartTrim = state.startTrim;
        state.prevEndTrim = state.endTrim;
        state.prevStartRotation = state.startRotation;
        // The color index wraps by modulo. With 3 colors, index 2 becomes 0, and with a single
        // color it stays 0.
        int nextIndex = state.colorIndex + 1;
        int[] colors = state.colors;
        state.color = colors[state.colorIndex = nextIndex % colors.length];
        // A pending restart is used once: the animator is cancelled and started again at 1332 ms,
        // and the arrow is hidden. Otherwise rotationOffset grows by one each cycle.
        if (owner.restarting) {
            owner.restarting = false;
            animator.cancel();
            animator.setDuration(1332L);
            animator.start();
            state.showArrow = false;
        } else {
            owner.rotationOffset += 1f;
        }
    }

    @Override  // android.animation.Animator$AnimatorListener
    public final void onAnimationStart(Animator animator) {
        // Every start clears the accumulated rotation.
        owner.rotationOffset = 0f;
    }

    @Override  // android.animation.Animator$AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }
}
