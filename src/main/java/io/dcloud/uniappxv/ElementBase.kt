package io.dcloud.uniappxv

import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.runtime.UniCSSPropertyID

/**
 * An element of a live page. Its computed style lives in the engine; a style set from Kotlin goes
 * to the bound native view and, unless told otherwise, to the engine too, which then lays the
 * element out again.
 */
open class ElementBase : UniElementImpl() {
    /** The live page the element is on; null before it is put on one or after it is destroyed. */
    override val nativePage: UniPageImpl?
        get() = if (destroyed) null else super.nativePage

    private var destroyed = false

    /** What requestFullscreen changed, kept so exitFullscreen can restore it. */
    var fullscreen: FullscreenManager? = null

    /** Runs a change that touches the native view with the page's next render, or now without a page. */
    fun setPropTaskToRender(task: Runnable) = setPropTaskToRender(Runnable2 { task.run() })

    /** The same for a render task. */
    fun setPropTaskToRender(task: Runnable2) {
        val page = nativePage
        if (page == null) {
            task.run()
            return
        }
        page.renderTaskQueue.propsQueue.value.add(task)
        page.requestFrame()
    }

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
        if (value != null) setNativeStyleValue(cssPropertyId, value) else {
            pendingStyles.remove(cssPropertyId)
            nativeView?.setStyleAny(cssPropertyId, null)
        }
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

    /** Keeps the attribute as any element does, then hands it to the element's kind. */
    override fun setAnyAttribute(key: String, value: Any) {
        super.setAnyAttribute(key, value)
        setAttrProp(key, value)
    }

    /** Takes an attribute or property set by the page; a null value removes it, and a key no element kind handles is kept. */
    open fun setAttrProp(key: String, value: Any?): Boolean {
        if (value == null) removeAttribute(key) else super.setAnyAttribute(key, value)
        return true
    }

    /** Queues this element for a later drain that calls onNativeViewReadyForInsertion. */
    fun collectNativeInsertionDrainTargets(targets: ArrayList<ElementBase>, depth: Int) {
        if (!targets.contains(this)) targets.add(this)
    }

    /**
     * Puts the native view into the parent's, before the view of the next sibling that has one,
     * then the views of children that were bound while this element had none.
     */
    fun onNativeViewReadyForInsertion() {
        val view = nativeView ?: return
        val parent = parentElement
        val parentView = parent?.nativeView
        if (parentView != null) {
            val siblings = parent.children
            val before = siblings.drop(siblings.indexOf(this) + 1).firstNotNullOfOrNull { it.nativeView }
            parentView.insertBefore(view, before)
        }
        for (child in children) {
            if (child is ElementBase && child.nativeView != null) {
                view.insertBefore(child.nativeView!!, null)
            }
        }
    }

    override fun destroy() {
        nativeView?.destroy()
        super.destroy()
        destroyed = true
    }
}
