/*
 * Adapts an image node to a native image view chosen in createNativeView: ImageElement when
 * flattening is in effect on Android 10 or later, AsyncImageView otherwise. Each attribute setter
 * and getter casts nativeView to NativeImageView, so it does nothing or returns null until a view
 * exists. Source changes go through src, which by default queues the change on the page's frame
 * tasks.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.view.View
import io.dcloud.uniappxv.runtime.UniImageModeType
import io.dcloud.uniappxv.runtime.UniNativeImageView
import io.dcloud.uniappxv.utils.ValueHelper

class UniImageViewImpl(nodeId: Int, page: UniPageImpl) : UniNativeViewBase(nodeId, page), UniNativeImageView {
    /**
     * Holds either view type as Any so it can be cast to NativeView or NativeImageView as each
     * caller needs.
     */
    var nativeView: Any? = null

    /**
     * When set, a visible image stays until the image of a different source is ready, instead of
     * being cleared as soon as that source is set. Off by default.
     */
    var retainImageOnSourceChange = false

    override fun getHostView(): NativeView? = nativeView as NativeView?

    override fun createNativeView(context: Context) {
        nativeView = if (isFlattenEffective()) {
            (if (AndroidVersion.isAndroid10OrAbove()) ImageElement(this) else null) ?: AsyncImageView(context, this)
        } else {
            AsyncImageView(context, this)
        }
    }

    /**
     * Reloads the image once the padding has changed.
     */
    override fun updatePadding() {
        super.updatePadding()
        (nativeView as NativeImageView?)?.reload()
    }

    /**
     * value goes through ValueHelper.toBoolean with false as the fallback, whereas lazyLoad falls
     * back to true.
     */
    override fun fadeShow(value: Boolean) {
        val fadeShow = ValueHelper.toBoolean(value, false)
        (nativeView as NativeImageView?)?.fadeShow = fadeShow
    }

    override fun getAndroidView(): View? {
        return (nativeView as NativeView?)?.getAndroidView()
    }

    /**
     * Returns null for unknown names, and for every name while no native view exists. The mode is
     * turned back into its name through UniImageModeType.toName.
     */
    override fun getAnyAttribute(name: String): Any? {
        return when (name) {
            "mode" -> UniImageModeType.toName((nativeView as NativeImageView?)?.mode)
            "src" -> (nativeView as NativeImageView?)?.currentSrc
            "lazy-load" -> (nativeView as NativeImageView?)?.lazyLoad
            "fade-show" -> (nativeView as NativeImageView?)?.fadeShow
            else -> null
        }
    }

    override fun lazyLoad(value: Boolean) {
        val lazyLoad = ValueHelper.toBoolean(value, true)
        (nativeView as NativeImageView?)?.lazyLoad = lazyLoad
    }

    override fun mode(value: Int) {
        (nativeView as NativeImageView?)?.mode = value
    }

    /**
     * Returns true for the four handled names even when no native view exists yet, and false for
     * any other name.
     */
    override fun setExtraAttribute(name: String, value: Any?): Boolean {
        return when (name) {
            "mode" -> {
                val mode = UniImageModeType.from(value)
                (nativeView as NativeImageView?)?.mode = mode
                true
            }
            "src" -> {
                // Throws when ValueHelper.value2String yields null.
                val src = ValueHelper.value2String(value)!!
                src(src, true)
                true
            }
            "lazy-load" -> {
                val lazyLoad = ValueHelper.toBoolean(value, true)
                lazyLoad(lazyLoad)
                true
            }
            "fade-show" -> {
                val fadeShow = ValueHelper.toBoolean(value)
                fadeShow(fadeShow)
                true
            }
            else -> false
        }
    }

    /**
     * Always takes the deferred path.
     */
    override fun src(value: String) {
        src(value , true)
    }

    override fun src(src: String, defer: Boolean) {
        if (defer) {
            // Queue the source change on the page's frame tasks, then let them run.
            val frameTasks = context.frameTasks
            frameTasks.tasks.add { applySource(this, src) }
            frameTasks.flush()
        } else {
            applySource(this, src)
        }
    }

    /**
     * Does nothing while the owner's nativeView is null.
     */
    private fun applySource(owner: UniImageViewImpl, src: String) {
        (owner.nativeView as NativeImageView?)?.setSource(src)
    }
}
