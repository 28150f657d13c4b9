package io.dcloud.uniappxv.runtime

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import io.dcloud.uniappxv.ElementBase
import io.dcloud.uniappxv.utils.ValueHelper

/**
 * An element with hover-class: while it is pressed its hover styles (from the engine) replace its
 * own, from hover-start-time after the touch starts until hover-stay-time after it ends.
 * hover-stop-propagation keeps its ancestors from hovering too.
 */
open class UniHoverClassElementImpl : ElementBase() {
    private val handler = Handler(Looper.getMainLooper())
    private var hoverSupported = false
    private var hoverStyles: Map<Int, Any?>? = null
    private var savedStyles: HashMap<Int, Any?>? = null
    private val addTask = HoverClassRunnable(this, 0)
    private val removeTask = HoverClassRunnable(this, 1)

    /** Milliseconds from touch start to hover. */
    var hoverStartTime: Long = 50L

    /** Milliseconds the hover stays after the touch ends. */
    var hoverStayTime: Long = 400L
    var stopPropagation: Boolean = false

    /** Whether the engine found hover-class styles for this element. */
    fun hover(supported: Boolean) {
        hoverSupported = supported
        if (!supported) resetHoverState(this)
    }

    fun setHoverStyles(values: Map<Int, Any?>?) {
        hoverStyles = values
    }

    override fun setAnyAttribute(key: String, value: Any) {
        when (key) {
            "hover-start-time" -> hoverStartTime = ValueHelper.getLong(value, 50L)
            "hover-stay-time" -> hoverStayTime = ValueHelper.getLong(value, 400L)
            "hover-stop-propagation" -> stopPropagation = ValueHelper.toBoolean(value, false)
        }
        super.setAnyAttribute(key, value)
    }

    override fun removeAttribute(key: String) {
        when (key) {
            "hover-start-time" -> hoverStartTime = 50L
            "hover-stay-time" -> hoverStayTime = 400L
            "hover-stop-propagation" -> stopPropagation = false
        }
        super.removeAttribute(key)
    }

    fun handleMotionEvent(type: String, event: MotionEvent) {
        if (!hoverSupported) return
        when (type) {
            "touchstart" -> {
                cancelHoverTimer(this)
                handler.postDelayed(addTask, hoverStartTime)
            }
            "touchend" -> {
                handler.removeCallbacks(addTask)
                if (savedStyles == null) {
                    // A tap shorter than hover-start-time still shows the hover for its stay time.
                    addHoverClass(this)
                }
                handler.postDelayed(removeTask, hoverStayTime)
            }
            "touchcancel" -> resetHoverState(this)
        }
    }

    override fun destroy() {
        resetHoverState(this)
        super.destroy()
    }

    companion object {
        @JvmStatic
        fun addHoverClass(impl: UniHoverClassElementImpl) {
            val styles = impl.hoverStyles ?: return
            if (impl.savedStyles != null) return
            val saved = HashMap<Int, Any?>()
            for ((key, value) in styles) {
                saved[key] = impl.getNativeStyleValue(key)
                if (value != null) impl.setNativeStyleValue(key, value)
            }
            impl.savedStyles = saved
        }

        @JvmStatic
        fun removeHoverClass(impl: UniHoverClassElementImpl) {
            val saved = impl.savedStyles ?: return
            impl.savedStyles = null
            for ((key, value) in saved) {
                // A property the element had no value for is cleared again.
                if (value != null) impl.setNativeStyleValue(key, value) else impl.applyStyleProperty(key, null, false)
            }
        }

        @JvmStatic
        fun cancelHoverTimer(impl: UniHoverClassElementImpl) {
            impl.handler.removeCallbacks(impl.addTask)
            impl.handler.removeCallbacks(impl.removeTask)
        }

        @JvmStatic
        fun resetHoverState(impl: UniHoverClassElementImpl) {
            cancelHoverTimer(impl)
            removeHoverClass(impl)
        }
    }
}
