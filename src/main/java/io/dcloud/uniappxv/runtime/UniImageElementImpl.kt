/*
 * setAttrProp turns the four image attributes into codes 0 to 3, records the value and defers
 * applying it to a render task. Each of the companion's apply functions casts nativeView to
 * UniNativeImageView and converts the raw value before passing it on.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.utils.ValueHelper

/**
 * An image element: src, mode, lazy-load and fade-show go to its native image view with the
 * page's next render.
 */
class UniImageElementImpl : UniHoverClassElementImpl(), UniImageElement {
    override fun setAttrProp(key: String, value: Any?): Boolean {
        val mode = when (key) {
            "src" -> 0
            "mode" -> 1
            "lazy-load" -> 2
            "fade-show" -> 3
            else -> return super.setAttrProp(key, value)
        }
        // A null value is stored as an empty string, so attributes still holds an entry for the
        // key.
        attributes[key] = value ?: ""
        setPropTaskToRender(Runnable { ImageElementRunnable(this, value, mode).run() })
        return true
    }

    companion object {
        /**
         * This is null when there is no native view or it is not an image view, and the apply call
         * then does nothing.
         */
        private fun view(impl: UniImageElementImpl): UniNativeImageView? = impl.nativeView as? UniNativeImageView

        @JvmStatic
        fun applySource(impl: UniImageElementImpl, value: Any?) {
            view(impl)?.src(ValueHelper.value2String(value))
        }

        @JvmStatic
        fun applyMode(impl: UniImageElementImpl, value: Any?) {
            view(impl)?.mode(UniImageModeType.from(value))
        }

        @JvmStatic
        fun applyLazyLoad(impl: UniImageElementImpl, value: Any?) {
            view(impl)?.lazyLoad(ValueHelper.toBoolean(value, false))
        }

        @JvmStatic
        fun applyFadeShow(impl: UniImageElementImpl, value: Any?) {
            view(impl)?.fadeShow(ValueHelper.toBoolean(value, true))
        }
    }
}
