/*
 * Models one element of a page tree: its attributes, parent and child links, simple selector
 * queries, event listeners with bubbling, and a size and position read from its native layout.
 * setAnyAttribute stores every value in attributes and mirrors the id, class and data- keys into
 * id, classList and dataset. The id is registered with the page once the page is set. insertBefore
 * and removeChild keep parentElement and isConnected in step across whole subtrees. Events reach
 * Kotlin listeners through dispatchEvent and reach the engine through CEventManager, keyed by the
 * page and nodeId. Style setters forward to nativeView, and only updateStyle keeps a value in
 * pendingStyles while there is no view.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.view.View
import io.dcloud.uniappxv.bridge.BridgeEventType
import io.dcloud.uniappxv.bridge.CEventManager
import io.dcloud.uniappxv.runtime.CSSStyleDeclaration
import io.dcloud.uniappxv.runtime.CallbackInfo
import io.dcloud.uniappxv.runtime.DOMRect
import io.dcloud.uniappxv.runtime.DrawableContext
import io.dcloud.uniappxv.runtime.GetBoundingClientRectAsyncOptions
import io.dcloud.uniappxv.runtime.RequestFullscreenOptions
import io.dcloud.uniappxv.runtime.TakeSnapshotOptions
import io.dcloud.uniappxv.runtime.UniAnimation
import io.dcloud.uniappxv.runtime.UniAnimationImpl
import io.dcloud.uniappxv.runtime.UniCSSTransition
import io.dcloud.uniappxv.runtime.UniCSSTransitionTimingFunction
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniEvent
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeLinearGradient
import io.dcloud.uniappxv.runtime.UniNativeSlotType
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniResizeObserver
import io.dcloud.uniappxv.runtime.UniScrollViewElement
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.UniCallbackWrapper
import io.dcloud.uts.utsArrayOf

/**
 * A node of a page's element tree: its place among its parent and children, its attributes and
 * event listeners. Style and drawing go to the native view bound to it, when there is one.
 */
open class UniElementImpl : UniElement {
    /**
     * Pairs the handle that addEventListener returns with the callback, cast to the common event
     * signature. dispatchEvent asks the wrapper's isValid before each call.
     */
    private class Listener(val wrapper: UniCallbackWrapper, val callback: (CallbackInfo, UniEvent?) -> Unit)

    /**
     * Keyed by event type. Each list keeps its listeners in the order they were added, which is
     * the order dispatchEvent calls them.
     */
    private val listeners = LinkedHashMap<String, MutableList<Listener>>()

    override val children: UTSArray<UniElement> = utsArrayOf()
    /**
     * Reading this before it is set throws, so code that may run earlier goes through pageOrNull.
     */
    override lateinit var uniPage: UniPage

    /** The page, or null before the element is put on one. */
    protected fun pageOrNull(): UniPage? = if (::uniPage.isInitialized) uniPage else null
    override var tagName: String = ""
    override val nodeName: String
        get() = tagName.uppercase()
    /**
     * Stays -1 until it is assigned. nodeId reports the same number, and the CEventManager calls
     * use it to address the element.
     */
    override var elementId: Int = -1
    override val nodeId: Int
        get() = elementId
    override var id: String = ""
    override val classList: UTSArray<String> = utsArrayOf()
    override val dataset: Map<String, Any> = Map()
    override val attributes: Map<String, Any> = Map()
    override val ext: Map<String, Any> = Map()
    override var slot: Int = UniNativeSlotType.none
    override var scrollLeft: Number = 0
    override var scrollTop: Number = 0
    override var isVirtualNode: Boolean = false
    override var isConnected: Boolean = false
    override var parentElement: UniElement? = null
    override var nativeView: UniNativeBaseView? = null
    override var uniNativeLayout: UniNativeLayout = UniNativeLayout(0, 0, 0, 0)
    /** Only elements of a live page (ElementBase) have a style declaration. */
    override val style: CSSStyleDeclaration by lazy {
        CSSStyleDeclaration(this as? ElementBase ?: throw UnsupportedOperationException("$tagName has no style"))
    }

    /** Styles set on an element without a native view, by property id. */
    protected val pendingStyles = LinkedHashMap<Int, Any?>()

    /**
     * Divides a layout value by the host scale. With a scale of 2, 200 gives 100.0. A scale of
     * zero or less returns the value unchanged, so nothing is ever divided by zero.
     */
    private fun toCssPx(px: Int): Number {
        val scale = HostEngine.scale
        return if (scale > 0f) px / scale else px
    }

    /**
     * The parent is always reported here, and the offsets are uniNativeLayout's values converted
     * by toCssPx.
     */
    override val offsetParent: UniElement?
        get() = parentElement
    override val offsetLeft: Number
        get() = toCssPx(uniNativeLayout.left)
    override val offsetTop: Number
        get() = toCssPx(uniNativeLayout.top)
    override val offsetWidth: Number
        get() = toCssPx(uniNativeLayout.width)
    override val offsetHeight: Number
        get() = toCssPx(uniNativeLayout.height)
    /**
     * The scroll sizes equal the offset sizes and do not measure any overflowing content.
     */
    override val scrollWidth: Number
        get() = offsetWidth
    override val scrollHeight: Number
        get() = offsetHeight

    // ---- attributes

    override fun setAnyAttribute(key: String, value: Any) {
        // The raw value is stored before the special keys are handled, so getAnyAttribute returns
        // it even for id and class.
        attributes[key] = value
        // Keys are matched exactly and case-sensitively. A key such as data-user is stored in
        // dataset under user.
        when (key) {
            "id" -> {
                // The page finds elements by id through what is registered with it.
                pageOrNull()?.let { if (id.isNotEmpty()) it.unregisterElementId(id); it.registerElementId(value.toString(), this) }
                // The field changes after the page registration, so the old id can still be
                // unregistered above. Without a page only the field changes, and nothing is
                // registered.
                id = value.toString()
            }
            "class" -> {
                classList.clear()
                // The list is rebuilt on each call. The value "a  b" splits into a, an empty piece
                // and b, and the empty piece is dropped to give [a, b].
                value.toString().split(' ').filter { it.isNotEmpty() }.forEach { classList.add(it) }
            }
            else -> if (key.startsWith("data-")) dataset[key.removePrefix("data-")] = value
        }
    }

    override fun getAnyAttribute(key: String): Any? = attributes[key]

    /**
     * Returns the stored value's text, so a number set through setAnyAttribute comes back as a
     * string.
     */
    override fun getAttribute(key: String): String? = attributes[key]?.toString()

    override fun setAttribute(key: String, value: String) = setAnyAttribute(key, value)

    override fun removeAttribute(key: String) {
        attributes.remove(key)
        // Clears the id and unregisters it from the page when there is one. The second line drops
        // the matching dataset entry.
        if (key == "id" && id.isNotEmpty()) { pageOrNull()?.unregisterElementId(id); id = "" }
        if (key.startsWith("data-")) dataset.remove(key.removePrefix("data-"))
    }

    override fun hasAttribute(key: String): Boolean = attributes.containsKey(key)

    /**
     * nodeName follows automatically because it is computed from tagName.
     */
    override fun setCustomTagName(name: String) {
        tagName = name
    }

    // ---- tree

    override val firstChild: UniElement?
        get() = children.firstOrNull()
    override val lastChild: UniElement?
        get() = children.lastOrNull()
    /**
     * The element forms of these getters skip virtual nodes, while firstChild and lastChild do
     * not.
     */
    override val firstElementChild: UniElement?
        get() = children.firstOrNull { !it.isVirtualNode }
    override val lastElementChild: UniElement?
        get() = children.lastOrNull { !it.isVirtualNode }

    /**
     * An element with no parent has an empty sibling list, so every sibling getter returns null.
     */
    private fun siblings(): List<UniElement> = parentElement?.children ?: emptyList()

    override val nextSibling: UniElement?
        get() = siblings().let { list -> list.getOrNull(list.indexOf(this) + 1) }
    /**
     * The position is found with indexOf, and the first child has no previous sibling.
     */
    override val previousSibling: UniElement?
        get() = siblings().let { list -> list.indexOf(this).let { if (it > 0) list[it - 1] else null } }
    override val nextElementSibling: UniElement?
        get() = siblings().let { list -> list.drop(list.indexOf(this) + 1).firstOrNull { !it.isVirtualNode } }
    /**
     * take keeps the siblings before this element, and lastOrNull picks the nearest one that is
     * not virtual.
     */
    override val previousElementSibling: UniElement?
        get() = siblings().let { list -> list.take(maxOf(list.indexOf(this), 0)).lastOrNull { !it.isVirtualNode } }

    override fun appendChild(aChild: UniElement) {
        insertBefore(aChild, null)
    }

    /** A child already in a tree is moved; a missing refChild appends at the end. */
    override fun insertBefore(newChild: UniElement, refChild: UniElement?): UniElement {
        // Detaching from the current parent first keeps each child in only one list. Example: with
        // children [a, b, c], insertBefore(a, c) first gives [b, c]. c is then at index 1, so the
        // result is [b, a, c].
        newChild.parentElement?.removeChild(newChild)
        // A refChild that is not a child gives -1 and appends, just as null does.
        val index = if (refChild == null) -1 else children.indexOf(refChild)
        if (index < 0) children.add(newChild) else children.add(index, newChild)
        newChild.parentElement = this
        // The inserted subtree takes this element's state, so a subtree attached under a
        // disconnected parent stays disconnected.
        setConnectedTree(newChild, isConnected)
        return newChild
    }

    override fun removeChild(child: UniElement): UniElement {
        // Only a child found in the list is detached. Any other element is returned untouched.
        if (children.remove(child)) {
            child.parentElement = null
            setConnectedTree(child, false)
        }
        return child
    }

    override fun remove() {
        parentElement?.removeChild(this)
    }

    /**
     * Recurses once per descendant, marking the whole subtree.
     */
    private fun setConnectedTree(element: UniElement, connected: Boolean) {
        element.isConnected = connected
        element.children.forEach { setConnectedTree(it, connected) }
    }

    // ---- queries: "#id", ".class" or a tag name

    private fun matches(element: UniElement, selector: String): Boolean = when {
        // Only simple selectors are understood: #name compares the id, and .name tests class
        // membership. Anything else is compared with the tag name, ignoring case, so "div .x" is
        // matched against the tag name as a whole.
        selector.startsWith("#") -> element.id == selector.substring(1)
        selector.startsWith(".") -> element.classList.contains(selector.substring(1))
        else -> element.tagName.equals(selector, ignoreCase = true)
    }

    /**
     * Searches depth first, testing each child before its descendants, so the first match is in
     * document order. Only UniElementImpl children are searched below. The element the query
     * starts on is never tested itself.
     */
    private fun collect(selector: String, out: MutableList<UniElement>, firstOnly: Boolean) {
        for (child in children) {
            if (matches(child, selector)) {
                out.add(child)
                if (firstOnly) return
            }
            (child as? UniElementImpl)?.collect(selector, out, firstOnly)
            // Stops the loop once a match was found in the subtree just searched.
            if (firstOnly && out.isNotEmpty()) return
        }
    }

    override fun querySelector(selector: String): UniElement? {
        val out = ArrayList<UniElement>()
        collect(selector.trim(), out, true)
        return out.firstOrNull()
    }

    override fun querySelectorAll(selector: String): UTSArray<UniElement> {
        val out = utsArrayOf<UniElement>()
        collect(selector.trim(), out, false)
        return out
    }

    /**
     * Starts at the parent, so this element is never returned, even when it is a scroll view
     * itself.
     */
    override fun closestVerticalScrollElement(): UniScrollViewElement? {
        var current = parentElement
        while (current != null) {
            if (current is UniScrollViewElement) return current
            current = current.parentElement
        }
        return null
    }

    // ---- events

    override fun <T : UniEvent, R : (CallbackInfo, T?) -> Unit> addEventListener(type: String, callback: R): UniCallbackWrapper {
        // Each call makes a new wrapper, so a callback added twice runs twice. Each wrapper must
        // then be removed separately.
        val wrapper = UniCallbackWrapper(callback, type)
        @Suppress("UNCHECKED_CAST")
        listeners.getOrPut(type) { ArrayList() }.add(Listener(wrapper, callback as (CallbackInfo, UniEvent?) -> Unit))
        return wrapper
    }

    /** The live page the element is on; null before it is put on one. */
    open val nativePage: UniPageImpl?
        get() = pageOrNull() as? UniPageImpl

    private val resizeObservers = ArrayList<UniResizeObserver>()

    fun registerResizeObserver(observer: UniResizeObserver) {
        // Registering the same observer again is ignored, so elementResize runs once per observer.
        if (observer !in resizeObservers) resizeObservers.add(observer)
    }

    fun unregisterResizeObserver(observer: UniResizeObserver) {
        resizeObservers.remove(observer)
    }

    /**
     * UniNativeViewBase.layout checks this before calling onNativeLayoutEnd.
     */
    fun hasNativeLayoutEndCallbacks(): Boolean = resizeObservers.isNotEmpty()

    /** The native view was laid out: each resize observer records the new size. */
    fun onNativeLayoutEnd() {
        // The loop runs over a copy, so an observer may unregister itself inside elementResize.
        resizeObservers.toList().forEach { it.elementResize(this) }
    }

    /** The content box in dp; empty before the element is laid out. */
    fun getContentRect(): DOMRect = nativeView?.getContentRect() ?: DOMRect()

    /** Sends a touch to the engine's listeners; true when the engine took it. */
    fun dispatchTouchEventToC(eventTypeId: Int, bufferLayout: Int, touches: FloatArray, touchesCount: Int, changedTouchesCount: Int): Boolean {
        // Without a live page the touch is not sent and false is returned.
        val page = nativePage ?: return false
        return CEventManager.notifyTouchEvent(page, nodeId, eventTypeId, touchesCount, touches, changedTouchesCount, bufferLayout)
    }

    /**
     * Sends a pointer event to the engine's listeners and, when given, to the Kotlin ones; true
     * when the engine took it.
     */
    fun dispatchPointerEventRaw(
        eventTypeId: Int,
        x: Float,
        y: Float,
        clientX: Float,
        clientY: Float,
        pageX: Float,
        pageY: Float,
        screenX: Float,
        screenY: Float,
        event: UniEvent?,
    ): Boolean {
        val page = nativePage
        // The engine is told first. The Kotlin listeners still get the event when there is no page
        // or the engine took it, and the result reflects only the engine.
        val taken = page != null &&
            CEventManager.notifyPointerEvent(page, nodeId, eventTypeId, x, y, clientX, clientY, pageX, pageY, screenX, screenY)
        if (event != null) dispatchEvent(event.type, event)
        return taken
    }

    /** Sends a touch to the Kotlin listeners, bubbling as the event says. */
    fun dispatchTouchEventToKotlin(event: UniEvent) = dispatchEvent(event.type, event)

    /** Whether a Kotlin listener for this event type is registered. */
    fun containsKotlinEvent(type: String): Boolean = listeners[type]?.any { it.wrapper.isValid() } == true

    /** Whether anyone listens for this event type: a Kotlin listener, or one the engine registered. */
    fun containsEvent(type: String): Boolean {
        // The engine is asked only when no valid Kotlin listener exists and the page is a
        // UniPageImpl.
        if (containsKotlinEvent(type)) return true
        val page = pageOrNull() as? UniPageImpl ?: return false
        return CEventManager.hasElementEventListener(page.appInstance.id, page.pageId, nodeId, BridgeEventType.fromName(type))
    }

    override fun removeEventListener(type: String, wrapper: UniCallbackWrapper) {
        // Entries are matched by wrapper identity. The wrapper is turned off even when no entry
        // matched.
        listeners[type]?.removeAll { it.wrapper === wrapper }
        wrapper.off()
    }

    /** Runs this element's listeners, then the parent's while the event bubbles and is not stopped. */
    override fun dispatchEvent(type: String, value: UniEvent) {
        // The target is set only at the element where dispatch started. currentTarget changes at
        // each level as the event bubbles.
        if (value.target == null) value.target = this
        value.currentTarget = this
        // A copy is iterated, so listeners added or removed during dispatch do not change this
        // pass. A listener whose wrapper is no longer valid is skipped, not removed.
        listeners[type]?.toList()?.forEach { listener ->
            if (listener.wrapper.isValid()) listener.callback(CallbackInfo(this, type), value)
        }
        // A listener at this level that stops propagation prevents the parent call. Otherwise the
        // dispatch recurses up to the root.
        if (value.bubbles && !value.isStopPropagation()) {
            parentElement?.dispatchEvent(type, value)
        }
    }

    override fun dispatchEvent(value: UniEvent) = dispatchEvent(value.type, value)

    // ---- style, through the native view

    override fun setStyleDisplay(value: Int) = display(value)

    /**
     * Without a native view these setters do nothing. Only updateStyle keeps values for later.
     */
    override fun display(value: Int) {
        nativeView?.display(value)
    }

    override fun visibility(value: Int) {
        nativeView?.visibility(value)
    }

    override fun backgroundColor(value: Int?) {
        nativeView?.backgroundColor(value)
    }

    override fun backgroundImage(value: UniNativeLinearGradient?) {
        nativeView?.backgroundImage(value)
    }

    override fun backgroundClip(value: Int) {
        nativeView?.backgroundClip(value)
    }

    override fun updateStyle(style: Map<Int, Any>) {
        style.forEach { (key, value) -> updateStyle(key, value) }
    }

    override fun updateStyle(key: Int, value: Any?) {
        val view = nativeView
        // While there is no native view, the value is kept by property id, and a later value for
        // the same id replaces it.
        if (view == null) pendingStyles[key] = value else view.setStyleAny(key, value)
    }

    override fun updateStyle(key: String, value: Any?) {
        // An unknown property name returns without any change.
        val id = io.dcloud.uniappxv.runtime.UniCSSPropertyID.fromPropertyName(key) ?: return
        updateStyle(id, value)
    }

    /**
     * The native view's text comes first. The pending value is used only when there is no view or
     * it returns null.
     */
    override fun getStyleString(key: Int): String? = nativeView?.getStyleString(key) ?: pendingStyles[key]?.toString()

    override fun getStyleString(key: String): String? {
        val id = io.dcloud.uniappxv.runtime.UniCSSPropertyID.fromPropertyName(key) ?: return null
        return getStyleString(id)
    }

    override fun setStyleTransitionProperty(value: Int) {
        nativeView?.transitionProperties(value)
    }

    override fun setStyleTransitionProperty(value: UTSArray<Int>) {
        nativeView?.transitionProperties(value)
    }

    override fun setStyleTransitionDuration(value: Number) {
        nativeView?.transitionDuration(value)
    }

    override fun setStyleTransitionDuration(value: UTSArray<Number>) {
        nativeView?.transitionDuration(value)
    }

    override fun setStyleTransitionDelay(value: Number) {
        nativeView?.transitionDelay(value)
    }

    override fun setStyleTransitionDelay(value: UTSArray<Number>) {
        nativeView?.transitionDelay(value)
    }

    override fun setStyleTransitionTimingFunction(value: UniCSSTransitionTimingFunction) {
        nativeView?.transitionTimingFunction(value)
    }

    override fun setStyleTransitionTimingFunction(value: UTSArray<UniCSSTransitionTimingFunction>) {
        nativeView?.transitionTimingFunction(value)
    }

    override fun setStyleTransition(value: UniCSSTransition) {
        nativeView?.transition(value)
    }

    override fun setStyleTransition(value: UTSArray<UniCSSTransition>) {
        nativeView?.transition(value)
    }

    /**
     * The elements are not checked, and null or any value that is not a UTSArray gives an empty
     * array.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> transitionValues(values: UTSArray<*>?): UTSArray<T> =
        (values as? UTSArray<T>) ?: utsArrayOf()

    override val styleTransitionProperty: UTSArray<Int>
        get() = transitionValues(nativeView?.getTransitionProperty())
    override val styleTransitionDuration: UTSArray<Number>
        get() = transitionValues(nativeView?.getTransitionDuration())
    override val styleTransitionDelay: UTSArray<Number>
        get() = transitionValues(nativeView?.getTransitionDelay())
    override val styleTransitionTimingFunction: UTSArray<UniCSSTransitionTimingFunction>
        get() = transitionValues(nativeView?.getTransitionTimingFunction())
    override val styleTransition: UTSArray<UniCSSTransition>
        get() = transitionValues(nativeView?.getTransition())

    // ---- geometry and view

    override val boundingClientRect: DOMRect
        get() = nativeView?.getBoundingClientRect() ?: DOMRect()

    override fun getBoundingClientRectAsync(clientRectObject: GetBoundingClientRectAsyncOptions?): UTSPromise<DOMRect> {
        // The rect is computed at once. success and then complete are called before an already
        // resolved promise is returned. With no native view, the rect is empty.
        val rect = boundingClientRect
        clientRectObject?.success?.invoke(rect)
        clientRectObject?.complete?.invoke(rect)
        return UTSPromise.resolve(rect)
    }

    override fun scrollBy(x: Number, y: Number) {
        // Example: with scrollLeft at 10, scrollBy(5, 0) calls scrollTo(15.0, 0.0).
        scrollTo(scrollLeft.toDouble() + x.toDouble(), scrollTop.toDouble() + y.toDouble())
    }

    /**
     * The duration is ignored, and the position is set at once.
     */
    override fun scrollTo(x: Number, y: Number, duration: Number) = scrollTo(x, y)

    override fun scrollTo(x: Number, y: Number) {
        // Only the stored values change here. No view is scrolled.
        scrollLeft = x
        scrollTop = y
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : View> getAndroidView(): T? = nativeView?.getAndroidView() as? T

    override val androidActivity: Activity
        get() = nativeView?.getAndroidActivity() ?: (uniPage as UniPageImpl).activity!!

    override fun blur() {
        nativeView?.blur()
    }

    override fun focus() {
        nativeView?.focus()
    }

    override fun preventParentInterception(prevent: Boolean) {
        // Asks the Android parent not to intercept touches while prevent is true. With no view,
        // nothing happens.
        getAndroidView<View>()?.parent?.requestDisallowInterceptTouchEvent(prevent)
    }

    /** Only view elements go fullscreen (UniViewElementImpl). */
    override fun requestFullscreen(options: RequestFullscreenOptions?) {
    }

    override fun takeSnapshot(options: TakeSnapshotOptions) {
        // uniPage must be set before this is called.
        uniPage.takeSnapshot(options)
    }

    /**
     * The animation starts playing before it is returned, and the caller controls it through the
     * result.
     */
    override fun animate(keyframes: Any, options: Any): UniAnimation =
        UniAnimationImpl(this, keyframes, options).also { it.play() }

    override fun getDrawableContext(): DrawableContext = DrawableContext(this)

    /** Detaches from the tree and drops the listeners and the native view. */
    override fun destroy() {
        // Each wrapper is switched off as well as dropped from the map, so a held handle also
        // reports as invalid.
        listeners.values.forEach { list -> list.forEach { it.wrapper.off() } }
        listeners.clear()
        if (id.isNotEmpty()) pageOrNull()?.unregisterElementId(id)
        // removeChild clears this subtree's connection state and the parent's list entry before
        // the local fields are reset.
        parentElement?.removeChild(this)
        parentElement = null
        children.clear()
        nativeView = null
        isConnected = false
    }
}
