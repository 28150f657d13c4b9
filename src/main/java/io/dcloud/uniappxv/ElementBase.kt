package io.dcloud.uniappxv

import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.runtime.UniCSSPropertyID

/**
 * An element of a live page. Its computed style lives in the engine; a style set from Kotlin goes
 * to the bound native view and, unless told otherwise, to the engine too, which then lays the
 * element out again.
 */
open class ElementBase : UniElementImpl() {
    /** The page the element belongs to; null before it is bound or after the page is gone. */
    var nativePage: UniPageImpl? = null

    open fun setNativeStyleValue(key: Int, value: Any) {
        val view = nativeView
        if (view == null) pendingStyles[key] = value else view.setStyleAny(key, value)
    }

    open fun getNativeStyleValue(key: Int): Any? = nativeView?.getStyleAny(key) ?: pendingStyles[key]

    open fun getPlatformStyleString(key: Int): String? = nativeView?.getStyleString(key)

    /** The view's own value first, then the engine's computed one. */
    override fun getStyleString(key: Int): String? {
        getPlatformStyleString(key)?.let { return it }
        val page = nativePage ?: return pendingStyles[key]?.toString()
        return Bridge.getElementStyleString(page.appInstance.id, page.pageId, nodeId, key)
    }

    open fun applyStyleProperty(cssPropertyId: Int, value: Any?, syncToC: Boolean = true) {
        if (value != null) setNativeStyleValue(cssPropertyId, value) else pendingStyles.remove(cssPropertyId)
        val page = nativePage ?: return
        if (!syncToC || page.destroyed.get()) return
        val appId = page.appInstance.id
        val ptr = Bridge.getElementPtr(appId, page.pageId, nodeId)
        if (ptr == 0L) return
        Bridge.updateElementStyleFromPtr(ptr, cssPropertyId, value?.toString() ?: "")
        Bridge.setElementDirty(appId, page.pageId, nodeId)
    }

    /** style.setProperty: an unknown property name is ignored. */
    fun applyStyleProperty(name: String, value: String?) {
        val id = UniCSSPropertyID.fromPropertyName(name) ?: return
        applyStyleProperty(id, value)
    }

    override fun updateStyle(key: Int, value: Any?) = applyStyleProperty(key, value)

    /** Takes an attribute or property set by the page; a null value removes it. */
    open fun setAttrProp(key: String, value: Any?): Boolean {
        if (value == null) removeAttribute(key) else setAnyAttribute(key, value)
        return true
    }

    override fun destroy() {
        nativeView?.destroy()
        super.destroy()
        nativePage = null
    }
}
