/*
 * Shows the ring drawable as the view's background and spins it with an infinite linear
 * ObjectAnimator that makes one turn per 1333 ms. updateAnimation matches the animator to the
 * paused flag, but only while the view is attached. Attaching starts or resumes the animator, and
 * detaching cancels it. startLoading and stopLoading each swap in a fresh animator, and
 * stopLoading also resets rotation to 0. Without size constraints the view measures 16 dp square.
 */
package io.dcloud.uniappxv.runtime.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

class RingLoadingView
@JvmOverloads
constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object

    private val drawable = RingLoadingDrawable(context)
    private var animator: ObjectAnimator? = null
    
    var type: String = "normal"
        set(value) {
            field = value
            // "bold" gives a stroke of 2/16 of the width, and any other string gives 1/16.
            drawable.strokeWidth = when (value) {
                "bold" -> 2f
                else -> 1f
            }
        }

    var ringColor: Int = Color.WHITE
        set(value) {
            field = value
            drawable.color = value
        }

    var paused: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            updateAnimation()
        }
    
    // 16 dp in pixels, for example 48 px at density 3; this is the preferred size in onMeasure.
    private val size = (16 * resources.displayMetrics.density).toInt() 

    init {
        background = drawable
        // 初始化动画
        animator = ObjectAnimator.ofFloat(
            drawable,
            RingLoadingDrawable.ROTATION,
            0f,
            360f
        ).apply {
            duration = 1333
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    fun updateAnimation() {
        // Before attach nothing runs; onAttachedToWindow calls this again, so settings made
        // earlier take effect then.
        if (!isAttachedToWindow) return
        
        if (paused) {
            animator?.pause()
        } else if (animator?.isPaused == true) {
            animator?.resume()
        } else if (animator?.isRunning != true) {
            animator?.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After cancel the animator is neither paused nor running, so on reattach updateAnimation
        // starts it again from 0.
        animator?.cancel()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // resolveSize keeps 16 dp when the spec is unspecified, caps it at an AT_MOST limit, and
        // uses an EXACTLY size as given.
        val width = resolveSize(size, widthMeasureSpec)
        val height = resolveSize(size, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    fun startLoading() {
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(
            drawable,
            RingLoadingDrawable.ROTATION,
            0f,
            360f
        ).apply {
            duration = 1333
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        // If paused was already false its setter returns early, so the explicit updateAnimation
        // call below is what starts the new animator.
        paused = false
        updateAnimation()
    }

    fun stopLoading() {
        // Setting paused first means a later attach or updateAnimation call does not start the
        // replacement animator until startLoading runs.
        paused = true
        animator?.cancel()
        drawable.rotation = 0f
        animator = ObjectAnimator.ofFloat(
            drawable,
            RingLoadingDrawable.ROTATION,
            0f,
            360f
        ).apply {
            duration = 1333
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
        invalidate()
    }
}
