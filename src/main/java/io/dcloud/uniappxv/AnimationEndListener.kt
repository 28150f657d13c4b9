/*
 * Restarts the owning ScrollableView when an animation ends normally. A shared cancel flag set by
 * onAnimationCancel blocks the restart, and activeAnimator is cleared only if it is still this
 * animation.
 */
package io.dcloud.uniappxv

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlin.jvm.internal.Ref

class AnimationEndListener(
    private val cancelFlag: Ref.BooleanRef,
    private val owner: ScrollableView,
    private val restartOnEnd: Boolean
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        cancelFlag.element = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (owner.activeAnimator === animation) {
            owner.activeAnimator = null
        }
        if (cancelFlag.element || !restartOnEnd) {
            return
        }
        owner.restart()
    }
}
