/*
 * Sets an activity window's preferred refresh rate to the fastest mode at the display's current
 * resolution. requestHighRefreshRate looks for a Display on the decor view and then on the
 * activity, and applies the rate at once if it finds one. Otherwise it registers a
 * PageAttachListener and posts a retry to the decor view. Both deferred paths share a BooleanRef
 * and an ObjectRef holding that listener, so tryRequestRefreshRate applies the rate at most once
 * and removes the listener when it does.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.os.Build
import android.util.Log
import android.view.Display
import android.view.View
import io.dcloud.uniappxv.activity.UniPageActivity
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * 将 Activity Window 的 preferredRefreshRate 设为当前分辨率下屏幕支持的最高刷新率。
 *
 * decorView.getDisplay() 在 view 未 attach 到 window 时可能返回 null,
 * 需用 activity.getDisplay() / windowManager.getDefaultDisplay() 兜底。
 */
internal object RefreshRateHelper {
    private fun refreshRateOf(mode: Display.Mode): Float = mode.refreshRate

    private fun sameResolution(current: Display.Mode, candidate: Display.Mode): Boolean =
        candidate.physicalWidth == current.physicalWidth &&
            candidate.physicalHeight == current.physicalHeight

    /**
     * Only modes with the current physical width and height count. With current mode 1080x2400 and
     * modes 1080x2400@60, 1080x2400@120 and 720x1600@90, the result is 120. With no matching mode,
     * it falls back to the display's own refresh rate.
     */
    fun highestRefreshRate(display: Display): Float {
        val currentMode = display.mode
        val matchingModes = display.supportedModes.asSequence().filter { candidate ->
            sameResolution(currentMode, candidate)
        }
        return matchingModes.maxOfOrNull(::refreshRateOf) ?: display.refreshRate
    }

    fun applyRefreshRate(activity: Activity, display: Display) {
        val targetRefreshRate = highestRefreshRate(display)
        Log.i("RefreshRate", "requestHighestRefreshRate: $targetRefreshRate")
        val attributes = activity.window.attributes

        // The window attributes are rewritten only when the stored rate differs from the target by
        // more than 0.1, so a stored 119.95 against a target of 120 is left alone.
        if (abs(attributes.preferredRefreshRate - targetRefreshRate) > 0.1f) {
            attributes.preferredRefreshRate = targetRefreshRate
            activity.window.attributes = attributes
        }
    }

    fun requestHighRefreshRate(activity: UniPageActivity) {
        val decorView = activity.window.decorView
        var display: Display? = decorView.display
        if (display == null) {
            display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.display
            } else {
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay
            }
        }

        if (display != null) {
            applyRefreshRate(activity, display)
            return
        }

        // Reached only when no display is available yet; the listener and the posted retry share
        // these refs.
        val applied = Ref.BooleanRef()
        val listenerHolder = Ref.ObjectRef<Any?>()

        val attachListener = PageAttachListener(activity, applied, decorView, listenerHolder)

        // Set before the post because tryRequestRefreshRate casts this element to the listener it
        // removes.
        listenerHolder.element = attachListener
        decorView.addOnAttachStateChangeListener(attachListener)
        decorView.post {
            tryRequestRefreshRate(
                activity = activity,
                applied = applied,
                decorView = decorView,
                listenerHolder = listenerHolder
            )
        }
    }

    internal fun tryRequestRefreshRate(
        activity: Activity,
        applied: Ref.BooleanRef,
        decorView: View,
        listenerHolder: Ref.ObjectRef<Any?>
    ): Boolean {
        var display: Display? = activity.window.decorView.display
        if (display == null) {
            display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.display
            } else {
                @Suppress("DEPRECATION")
                activity.windowManager.defaultDisplay
            }
        }
        // Returns false while no display can be found, leaving the listener registered and applied
        // unset.
        if (display == null) {
            return false
        }

        // The flag turns repeat calls into no-ops, but they still return true once a display
        // exists.
        if (!applied.element) {
            applied.element = true
            val listener =
                listenerHolder.element as View.OnAttachStateChangeListener
            decorView.removeOnAttachStateChangeListener(listener)
            applyRefreshRate(activity, display)
        }

        return true
    }

    /**
     * Behaves like tryRequestRefreshRate but discards its result.
     */
    fun retryRequestRefreshRate(
        activity: Activity,
        applied: Ref.BooleanRef,
        decorView: View,
        listenerHolder: Ref.ObjectRef<Any?>
    ) {
        tryRequestRefreshRate(
            activity = activity,
            applied = applied,
            decorView = decorView,
            listenerHolder = listenerHolder
        )
    }
}
