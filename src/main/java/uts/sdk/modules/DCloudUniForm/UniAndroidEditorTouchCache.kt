package uts.sdk.modules.DCloudUniForm

import android.os.SystemClock
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import java.lang.ref.WeakReference

/**
 * The last touches on the editors: a touch the EditText saw itself, and the page's touch end with
 * its client coordinates. A page touch end blurs the focused field unless such a touch was inside
 * that field a moment ago.
 */
object UniAndroidEditorTouchCache {
    /** How long a touch counts as the one the page's touch end belongs to. */
    private const val RECENT_MS = 500L

    private var nativeTouchElement: WeakReference<UniNativeViewElement>? = null
    private var nativeTouchTime = 0L
    private var touchEndElement: WeakReference<UniNativeViewElement>? = null
    private var touchEndTime = 0L
    private var touchEndX: Number = 0
    private var touchEndY: Number = 0

    fun recordNativeTouch(element: UniNativeViewElement) {
        nativeTouchElement = WeakReference(element)
        nativeTouchTime = SystemClock.uptimeMillis()
    }

    fun recordTouchEnd(element: UniNativeViewElement, clientX: Number, clientY: Number) {
        touchEndElement = WeakReference(element)
        touchEndTime = SystemClock.uptimeMillis()
        touchEndX = clientX
        touchEndY = clientY
    }

    fun isRecentTouchInsideElement(element: UniNativeViewElement): Boolean {
        val now = SystemClock.uptimeMillis()
        if (nativeTouchElement?.get() === element && now - nativeTouchTime <= RECENT_MS) {
            return true
        }
        if (touchEndElement?.get() === element && now - touchEndTime <= RECENT_MS) {
            val rect = element.boundingClientRect
            val x = touchEndX.toDouble()
            val y = touchEndY.toDouble()
            return x >= rect.x.toDouble() && x <= rect.right.toDouble() && y >= rect.y.toDouble() && y <= rect.bottom.toDouble()
        }
        return false
    }
}
