/*
 * Adds a 24dp ring spinner, centered in a header at least 60dp high, to pull-to-refresh. While
 * dragging, the ring is paused and turned and faded in step with the pull. Entering refresh starts
 * the spinning, and finishing stops and hides it.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import io.dcloud.uniappxv.runtime.ui.RingLoadingView
import io.dcloud.uniappxv.ui.refresh.OverflowRefreshLayout

/**
 * Spinner 刷新头部样式
 */
class RingRefreshHeader(context: Context, scrollHandler: ScrollEventHandler) :
    RefreshHeaderView(context, scrollHandler) {
    /**
     * The setter passes each new color on to the ring; the initial value reaches it through the
     * apply block below.
     */
    var ringColor: Int = Color.BLACK
        set(value) {
            field = value
            ringLoadingView.ringColor = value
        }

    /**
     * Declared after ringColor, so that field is already set when apply reads it.
     */
    private val ringLoadingView = RingLoadingView(context).apply {
        ringColor = this@RingRefreshHeader.ringColor
        paused = true
        visibility = View.INVISIBLE
    }

    init {
        val density = resources.displayMetrics.density
        val lp = FrameLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt())
        lp.gravity = Gravity.CENTER
        addView(ringLoadingView, lp)
        minimumHeight = (60 * density).toInt()
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, headerHeight, maxDragHeight)
        if (isDragging) {
            if (ringLoadingView.visibility != View.VISIBLE) {
                ringLoadingView.visibility = View.VISIBLE
            }
            ringLoadingView.paused = true
            // Rotation follows the pull: at 0.5 of the pull the ring is turned 135 degrees.
            ringLoadingView.rotation = 270 * percent
            // Stays invisible below 30% of the pull, then alpha is percent minus 0.3 (0.9 gives
            // 0.6), and it jumps to fully opaque at 100% or more.
            if (percent < 0.3f) {
                ringLoadingView.alpha = 0f
            } else if (percent >= 1f) {
                ringLoadingView.alpha = 1f
            } else {
                ringLoadingView.alpha = percent - 0.3f
            }

        }
    }

    /**
     * Shows the ring fully opaque and starts spinning; the kernel argument is not used.
     */
    override fun setRefreshKernel(kernel: SpinnerRefreshLayout) {
        ringLoadingView.visibility = View.VISIBLE
        ringLoadingView.alpha = 1f
        ringLoadingView.startLoading()
    }

    /**
     * Stops the spinner and resets rotation so the next pull starts from 0 degrees.
     */
    override fun onFinish(refreshLayout: OverflowRefreshLayout): Int {
        ringLoadingView.stopLoading()
        ringLoadingView.visibility = View.INVISIBLE
        ringLoadingView.rotation = 0f
        return 0
    }

}
