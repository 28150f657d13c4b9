/*
 * Chains scroll animation steps. When an animator ends without having been cancelled, and its
 * target index still matches the view's scroll sequence, the next step is scheduled with the same
 * values and callback. The view's animator reference is cleared only if it still points at the
 * ended animation.
 */
package io.dcloud.uniappxv

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import io.dcloud.uniappxv.ui.scrollview.ScrollContainerView
import kotlin.jvm.internal.Ref

internal class ScrollAnimationListener(
    private val cancelFlag: Ref.BooleanRef, private val scrollView: ScrollContainerView,
    private val targetIndex: Int, private val startValue: Int, private val endValue: Int,
    private val animationCallback: (() -> Unit)?
) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        cancelFlag.element = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (scrollView.scrollAnimator === animation) {
            scrollView.scrollAnimator = null
        }
        if (cancelFlag.element || targetIndex != scrollView.scrollSequence) return
        scrollView.scheduleScrollTo(targetIndex, startValue, endValue, animationCallback)
    }
}
