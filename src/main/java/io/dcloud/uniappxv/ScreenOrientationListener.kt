/*
 * Listens to device orientation and, on each reading, pushes the wrapped element's current view
 * width and height into two style properties. Each reading sets a two-valued state, and the state
 * together with the view's shape decides which property is written first. Updates always run on
 * the UI thread, either directly or posted through ThreadManager.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.view.OrientationEventListener
import android.widget.RelativeLayout
import io.dcloud.uniappxv.utils.ThreadManager

class ScreenOrientationListener(
    activity: Activity,
    layout: RelativeLayout,
    private val styleTarget: UniElementImpl
) : OrientationEventListener(activity) {
    /**
     * State 1 covers readings near 90 and 270 degrees; -0x1 means no reading has arrived yet.
     */
    private val rotatedState = 0x1
    private var currentState = -0x1

    private fun runUpdate() {
        applyOrientationSizes()
    }

    // Style properties 0x6 and 0x7 receive the view's width and height, ordered by orientation.
    private fun applyOrientationSizes() {
        val height = styleTarget.nativeView?.getAndroidView()?.height ?: 0x0
        val width = styleTarget.nativeView?.getAndroidView()?.width ?: 0x0
        // When rotated, the larger side is written first; otherwise the smaller side is. A missing
        // view gives 0 for both sides.
        if (currentState == rotatedState) {
            if (width < height) {
                styleTarget.updateStyle(0x7, height)
                styleTarget.updateStyle(0x6, width)
            } else {
                styleTarget.updateStyle(0x6, width)
                styleTarget.updateStyle(0x7, height)
            }
        } else {
            if (width > height) {
                styleTarget.updateStyle(0x7, height)
                styleTarget.updateStyle(0x6, width)
            } else {
                styleTarget.updateStyle(0x6, width)
                styleTarget.updateStyle(0x7, height)
            }
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        // -1 is OrientationEventListener's value for an unknown orientation.
        if (orientation == -0x1) return
        // Degrees 45 to 134 and 225 to 314 map to 1, and all others to 0; for example, 100 gives 1
        // and 200 gives 0.
        currentState = when (orientation) {
            in 0x2d.until(0x87) -> 0x1
            in 0x87.until(0xe1) -> 0x0
            in 0xe1.until(0x13b) -> 0x1
            else -> 0x0
        }
        if (ThreadManager.isUIThread()) {
            applyOrientationSizes()
        } else {
            ThreadManager.runOnUI { runUpdate() }
        }
    }
}
