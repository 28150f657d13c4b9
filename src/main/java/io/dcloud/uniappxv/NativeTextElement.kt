/*
 * Backs a text element with one native object, which createNativeView makes as either a flattened
 * NativeTextNode or a NativeTextView. Attribute setters, getters and the content layout are
 * forwarded to that object through SelectableTextView; before createNativeView runs, nativeView is
 * null and these calls do nothing or return null.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.view.View
import io.dcloud.uniappxv.runtime.UniNativeTextView
import io.dcloud.uniappxv.runtime.UniTextLayout
import io.dcloud.uniappxv.utils.ValueHelper

class NativeTextElement : UniNativeViewBase, UniNativeTextView {
    var nativeView: Any? = null

    constructor(nodeId: Int, page: UniPageImpl) : super(nodeId, page)

    /**
     * Returns true only for keys handled here; "user-select" and "selectable" both set user
     * selection, and "vertical-align" passes "top" as the fallback to ValueHelper.value2String.
     */
    override fun setExtraAttribute(key: String, value: Any?): Boolean {
        when (key) {
            "user-select", "selectable" -> selectable(ValueHelper.toBoolean(value))
            "vertical-align" -> verticalAlign(ValueHelper.value2String(value, "top"))
            else -> {
                return false
            }
        }
        return true
    }

    override fun getAnyAttribute(key: String): Any? {
        return when (key) {
            "user-select", "selectable" -> (nativeView as SelectableTextView?)?.getUserSelectEnabled()
            "vertical-align" -> (nativeView as SelectableTextView?)?.getVerticalAlignValue()
            else -> null
        }
    }

    /**
     * Uses as?, so a nativeView that is not a View yields null instead of throwing.
     */
    override fun getAndroidView(): View? {
        return nativeView as? View
    }

    override fun getHostView(): NativeView? {
        return nativeView as NativeView?
    }

    override fun createNativeView(context: Context) {
        // A flattened text node is used only when flattening takes effect (Android 10 or above,
        // where layer nodes can record display lists); otherwise a NativeTextView is created.
        nativeView = if (isFlattenEffective()) {
            if (AndroidVersion.isAndroid10OrAbove()) {
                NativeTextNode()
            } else {
                null
            }
            ?: NativeTextView(context)
        } else {
            NativeTextView(context)
        }
    }

    override fun verticalAlign(value: String): UniNativeTextView {
        (nativeView as SelectableTextView?)?.setVerticalAlign(value)
        return this
    }

    override fun userSelect(value: Boolean): UniNativeTextView {
        (nativeView as SelectableTextView?)?.setUserSelect(value)
        return this
    }

    /**
     * Has the same effect as userSelect, since both reach setUserSelect.
     */
    override fun selectable(value: Boolean): UniNativeTextView {
        (nativeView as SelectableTextView?)?.setUserSelect(value)
        return this
    }

    override fun content(layout: UniTextLayout): UniNativeTextView {
        (nativeView as SelectableTextView?)?.setNativeLayout(layout.nativeLayout)
        return this
    }
}
