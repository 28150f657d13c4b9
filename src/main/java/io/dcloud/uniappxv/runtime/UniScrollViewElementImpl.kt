/*
 * Backs a scroll-view element and forwards its settings and commands to a native scroll handler
 * and the scroll container behind it. Attribute writes become indexed tasks queued to the render
 * side. The companion functions apply values to the handler and return quietly when no handler is
 * attached. Offset and size reads such as scrollTop come straight from the live container,
 * converted to dip. Child inserts and removals keep two flags current: whether sticky content was
 * seen and whether a nested header/body pair exists, and each queues a render task when it
 * changes. Scroll commands run on the UI thread, and scroll, edge and refresher events go to the
 * engine first and then to Kotlin listeners.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.ElementBase
import io.dcloud.uniappxv.ScrollContainer
import io.dcloud.uniappxv.ScrollEventHandler
import io.dcloud.uniappxv.bridge.CEventManager
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.ValueHelper

class UniScrollViewElementImpl : ElementBase(), UniScrollViewElement {
    /**
     * Cached cast of nativeView, refreshed by the nativeView setter and cleared in destroy; every
     * companion function returns early when it is null, so commands sent before a native view
     * exists or after destroy are dropped.
     */
    private var nativeScrollView: ScrollEventHandler? = null
    /**
     * True only while a nested header and a nested body are both direct children; only
     * updateNestedStructureIfNeeded writes it, and insertBefore and removeChild read it to skip
     * needless re-scans.
     */
    private var hasNestedChildren = false
    /**
     * updateStickyState sets this once sticky content arrives and never clears it; only
     * setShouldSticky can turn it off again.
     */
    private var stickyEnabled = false

    override fun destroy() {
        // Cleared before the base teardown, so companion functions called afterwards find no
        // handler and return.
        nativeScrollView = null
        super.destroy()
    }

    fun getChildElementById(id: String): UniElement? {
        // An empty id would build the bare selector "#", so null is returned without querying.
        if (id.isEmpty()) {
            return null
        }
        // The id goes into an id selector as is, e.g. "list" becomes "#list", and the search is
        // the base querySelector's.
        return querySelector("#$id")
    }

    val direction: Int
        get() {
            // Falls back to 1 when no native scroll view is attached.
            return nativeScrollView?.directionType ?: 1
        }

    override var nativeView: UniNativeBaseView?
        get() {
            return super.nativeView
        }
        set(value) {
            super.nativeView = value
            // A view that is not a ScrollEventHandler leaves the cache null, which mutes every
            // companion function until a suitable view is set.
            nativeScrollView = value as? ScrollEventHandler
            // Runs after the cache is refreshed, so a nested pair recorded before the view arrived
            // is sent again for the new view.
            syncNestedHeaderState()
        }

    override val scrollHeight: Number
        get() {
            // With no handler or no container the size is taken as 0 before conversion, e.g.
            // before the native view is attached.
            val container = nativeScrollView?.scrollView as ScrollContainer?
            return ValueHelper.value2dip(container?.getScrollHeight() ?: 0)
        }

    override var scrollLeft: Number
        get() {
            val container = nativeScrollView?.scrollView as ScrollContainer?
            return ValueHelper.value2dip(container?.getScrollX() ?: 0)
        }
        set(value) {
            // Writing does not move the container here; it goes through the attribute path, and
            // setAttrProp maps "scroll-left" to a render task.
            setAnyAttribute("scroll-left", value)
        }

    override var scrollTop: Number
        get() {
            val container = nativeScrollView?.scrollView as ScrollContainer?
            return ValueHelper.value2dip(container?.getScrollY() ?: 0)
        }
        set(value) {
            setAnyAttribute("scroll-top", value)
        }

    override val scrollWidth: Number
        get() {
            val container = nativeScrollView?.scrollView as ScrollContainer?
            return ValueHelper.value2dip(container?.getScrollWidth() ?: 0)
        }

    fun getShouldSticky(): Boolean {
        return stickyEnabled
    }

    fun setShouldSticky(shouldSticky: Boolean) {
        // Can switch sticky handling off again, which updateStickyState never does; it queues no
        // render task, so the handler is not told here.
        stickyEnabled = shouldSticky
    }

    override fun insertBefore(newChild: UniElement, refChild: UniElement?): UniElement {
        // Inserting a child before itself when it is already here is a no-op, so it is neither
        // checked for stickiness nor re-inserted.
        if (newChild === refChild && newChild.parentElement === this) {
            return newChild
        }
        // Only the new direct child is checked, so sticky elements deeper in the tree do not
        // switch stickiness on here.
        updateStickyState(newChild)
        val hasNestedChild =
            newChild is UniNestedScrollHeaderElementImpl || newChild is UniNestedScrollBodyElementImpl
        val inserted = super.insertBefore(newChild, refChild)
        // The scan runs only when a nested child arrives and no pair is recorded yet; once a pair
        // exists, further nested children change nothing.
        if (hasNestedChild && !hasNestedChildren) {
            updateNestedStructureIfNeeded()
        }
        return inserted
    }

    fun updateStickyState(newChild: UniElement) {
        // Once on, later children are not inspected, so this path queues at most one sticky task
        // until setShouldSticky(false) resets the flag.
        if (stickyEnabled) {
            return
        }
        val hasStickyContent =
            newChild is UniStickyHeaderElementImpl || newChild is UniStickySectionElementImpl
        if (hasStickyContent) {
            stickyEnabled = true
            // The flag changes at once; the native side learns of it only when the queued action
            // task runs on the render side.
            setPropTaskToRender(ScrollViewActionRunnable(this, 1))
        }
    }

    override fun preventParentInterception(prevent: Boolean) {
        val container = nativeScrollView?.scrollView as ScrollContainer?
        if (container != null) {
            container.setScrollControlLocked(prevent)
        }
        super.preventParentInterception(prevent)
    }

    override fun removeChild(child: UniElement): UniElement {
        val hasNestedChild =
            child is UniNestedScrollHeaderElementImpl || child is UniNestedScrollBodyElementImpl
        val removed = super.removeChild(child)
        // Mirrors insertBefore: a re-scan happens only when a nested child leaves while a pair is
        // recorded, e.g. removing the header of a header/body pair turns nested scrolling off.
        if (hasNestedChild && hasNestedChildren) {
            updateNestedStructureIfNeeded()
        }
        return removed
    }

    override fun scrollBy(x: Number, y: Number) {
        // Always posted to the UI thread, even when already on it, unlike both scrollTo overloads,
        // which run inline there; offsets are cut to Int, e.g. 12.7 becomes 12.
        ThreadManager.runOnUI {
            scrollByDelta(this, x, y)
        }
    }

    override fun scrollTo(x: Number, y: Number, duration: Number) {
        // The duration is normalized once, before the task is built, so the UI-thread call
        // receives a Long.
        val normalizedDuration = ValueHelper.normalizeExplicitScrollAnimationDuration(duration)
        val runnable = { scrollToAnimated(this, x, y, normalizedDuration) }
        // On the UI thread the scroll happens at once; from any other thread it is posted.
        if (ThreadManager.isUIThread()) {
            runnable()
            return
        }
        ThreadManager.runOnUI { runnable() }
    }

    // Each attribute is applied to the native view later, on the render side, by an indexed task.
    override fun setAttrProp(key: String, value: Any?): Boolean {
        // Each recognised key yields true right away with its own task index; any other key falls
        // through to the base class's result.
        when (key) {
            "direction" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 15))
                return true
            }

            "scroll-left" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 11))
                return true
            }

            "scroll-top" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 12))
                return true
            }

            "scroll-into-view" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 3))
                return true
            }

            "scroll-with-animation" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 9))
                return true
            }

            "lower-threshold" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 17))
                return true
            }

            "upper-threshold" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 5))
                return true
            }

            "refresher-threshold" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 2))
                return true
            }

            "refresher-max-drag-distance" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 0))
                return true
            }

            "refresher-enabled" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 18))
                return true
            }

            "refresher-triggered" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 16))
                return true
            }

            "refresher-default-style" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 4))
                return true
            }

            "refresher-background" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 8))
                return true
            }

            "android-refresher-color" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 6))
                return true
            }

            "show-scrollbar" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 13))
                return true
            }

            "associative-container" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 1))
                return true
            }

            "bounces" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 10))
                return true
            }

            "android-overscroll" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 14))
                return true
            }

            "android-scrollbar-draggable" -> {
                setPropTaskToRender(ScrollViewRunnable(this, value, 7))
                return true
            }

        }
        return super.setAttrProp(key, value)
    }

    fun syncNestedHeaderState() {
        // Only an already recorded pair is re-sent; without one nothing is queued.
        if (!hasNestedChildren) {
            return
        }
        setPropTaskToRender(ScrollViewActionRunnable(this, 0))
    }

    // Nested scrolling is only active while both a nested header and a nested body are direct children.
    fun updateNestedStructureIfNeeded() {
        var hasHeader = false
        var hasBody = false
        // Only direct children count, and the loop stops as soon as both kinds have been seen.
        for (index in 0 until children.size) {
            val childNode = children[index]
            if (childNode is UniNestedScrollHeaderElementImpl) {
                hasHeader = true
            } else if (childNode is UniNestedScrollBodyElementImpl) {
                hasBody = true
            }
            if (hasHeader && hasBody) {
                break
            }
        }

        val hasPair = hasHeader && hasBody
        // An unchanged pairing queues no task, so repeated inserts of nested children cost no
        // extra render work.
        if (hasNestedChildren == hasPair) {
            return
        }

        hasNestedChildren = hasPair
        // The task captures hasPair as of now; a later change queues its own task carrying the
        // newer value.
        setPropTaskToRender(Runnable {
            applyParentNestedScroll(this, hasPair)
        })
    }

    override fun scrollTo(x: Number, y: Number) {
        // Animation here follows the handler's scrollsWithAnimation setting, unlike the overload
        // that takes a duration.
        val runnable = { scrollToPosition(this, x, y) }
        if (ThreadManager.isUIThread()) {
            runnable()
            return
        }
        ThreadManager.runOnUI { runnable() }
    }

    companion object {

        @JvmStatic
        fun scrollToAnimated(impl: UniScrollViewElementImpl, x: Number, y: Number, duration: Long) {
            // Each helper below takes the element explicitly and returns without effect when no
            // handler, or where needed no container, is attached.
            val handler = impl.nativeScrollView ?: return
            val container = handler.scrollView as ScrollContainer? ?: return
            // Coordinates are cut to Int before they reach the container.
            container.scrollToAnimated(
                x.toInt(),
                y.toInt(),
                false,
                duration,
                null
            )
        }

        @JvmStatic
        fun scrollToPosition(impl: UniScrollViewElementImpl, x: Number, y: Number) {
            val handler = impl.nativeScrollView ?: return
            val container = handler.scrollView as ScrollContainer? ?: return
            container.scrollTo2(
                x.toInt(),
                y.toInt(),
                handler.scrollsWithAnimation
            )
        }

        @JvmStatic
        fun scrollByDelta(impl: UniScrollViewElementImpl, deltaX: Number, deltaY: Number) {
            val handler = impl.nativeScrollView ?: return
            val container = handler.scrollView as ScrollContainer? ?: return
            container.scrollBy(
                deltaX.toInt(),
                deltaY.toInt(),
                handler.scrollsWithAnimation
            )
        }

        @JvmStatic
        fun applyShouldSticky(impl: UniScrollViewElementImpl) {
            val handler = impl.nativeScrollView ?: return
            // Reads stickyEnabled when called, not when the task was queued, so the latest flag
            // value is applied.
            handler.shouldSticky(impl.stickyEnabled)
        }

        @JvmStatic
        fun applyParentNestedScroll(impl: UniScrollViewElementImpl, enabled: Boolean) {
            val handler = impl.nativeScrollView ?: return
            // An equal state returns early, so the listener is not registered again.
            if (handler.nestedScrollEnabled == enabled) {
                return
            }
            handler.nestedScrollEnabled = enabled
            // The handler is registered as parent nested-scroll listener both when enabling and
            // when disabling; only its nestedScrollEnabled flag differs.
            val container = handler.scrollView as ScrollContainer?
            container?.setParentNestedScrollListener(handler)
        }

        @JvmStatic
        fun enableParentNestedScroll(impl: UniScrollViewElementImpl) {
            val handler = impl.nativeScrollView ?: return
            // One-way: it can only switch nested scrolling on, and does nothing when it is already
            // on.
            if (handler.nestedScrollEnabled) {
                return
            }
            handler.nestedScrollEnabled = true
            val container = handler.scrollView as ScrollContainer?
            container?.setParentNestedScrollListener(handler)
        }

        @JvmStatic
        fun applyAndroidScrollbarDraggable(impl: UniScrollViewElementImpl, enabled: Any?) {
            val handler = impl.nativeScrollView ?: return
            // toBoolean gets false as its second argument here and for android-overscroll, while
            // bounces, show-scrollbar and refresher-enabled pass true.
            handler.androidScrollbarDraggable(ValueHelper.toBoolean(enabled, false))
        }

        @JvmStatic
        fun applyRefresherThreshold(impl: UniScrollViewElementImpl, threshold: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.refresherThreshold(ValueHelper.getFloat(threshold))
        }

        @JvmStatic
        fun applyRefresherTriggered(impl: UniScrollViewElementImpl, triggered: Any?) {
            val handler = impl.nativeScrollView ?: return
            // Uses the one-argument toBoolean, as applyScrollWithAnimation does.
            handler.refresherTriggered(ValueHelper.toBoolean(triggered))
        }

        @JvmStatic
        fun applyDirection(impl: UniScrollViewElementImpl, direction: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.direction(UniNativeScrollViewDirectionType.from(direction))
        }

        @JvmStatic
        fun applyAssociativeContainer(impl: UniScrollViewElementImpl, container: Any?) {
            val handler = impl.nativeScrollView ?: return
            val resolved = UniNativeScrollViewAssociativeContainerType.from(container)
            // The container type is resolved before the container is checked; without a container
            // the value is dropped.
            val scrollContainer = handler.scrollView as ScrollContainer? ?: return
            scrollContainer.setScrollAssociativeContainer(resolved)
        }

        @JvmStatic
        fun applyRefresherBackground(impl: UniScrollViewElementImpl, background: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.refresherBackground(ValueHelper.valueToColor(background))
        }

        @JvmStatic
        fun applyRefresherMaxDragDistance(impl: UniScrollViewElementImpl, distance: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.refresherMaxDragDistance(ValueHelper.getFloat(distance))
        }

        @JvmStatic
        fun applyRefresherEnabled(impl: UniScrollViewElementImpl, enabled: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.refresherEnabled(ValueHelper.toBoolean(enabled, true))
        }

        @JvmStatic
        fun applyRefresherDefaultStyle(impl: UniScrollViewElementImpl, style: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.refresherDefaultStyle(UniNativeScrollViewRefresherStyleType.from(style))
        }

        @JvmStatic
        fun applyRefresherColor(impl: UniScrollViewElementImpl, color: Any?) {
            val handler = impl.nativeScrollView ?: return
            // A null color is passed on as null rather than converted.
            handler.androidRefresherColor(color?.let { ValueHelper.valueToColor(it) })
        }

        @JvmStatic
        fun applyAndroidOverScroll(impl: UniScrollViewElementImpl, model: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.androidOverScroll(ValueHelper.toBoolean(model, false))
        }

        @JvmStatic
        fun applyScrollTop(impl: UniScrollViewElementImpl, top: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.scrollTop(ValueHelper.getFloat(top))
        }

        @JvmStatic
        fun applyScrollLeft(impl: UniScrollViewElementImpl, left: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.scrollLeft(ValueHelper.getFloat(left))
        }

        @JvmStatic
        fun applyScrollWithAnimation(impl: UniScrollViewElementImpl, enabled: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.scrollWithAnimation(ValueHelper.toBoolean(enabled))
        }

        @JvmStatic
        fun applyScrollIntoView(impl: UniScrollViewElementImpl, target: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.scrollIntoView(ValueHelper.value2String(target))
        }

        @JvmStatic
        fun applyBounces(impl: UniScrollViewElementImpl, bounces: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.bounces(ValueHelper.toBoolean(bounces, true))
        }

        @JvmStatic
        fun applyShowScrollbar(impl: UniScrollViewElementImpl, show: Any?) {
            val handler = impl.nativeScrollView ?: return
            handler.showScrollbar(ValueHelper.toBoolean(show, true))
        }

        @JvmStatic
        fun applyUpperThreshold(impl: UniScrollViewElementImpl, threshold: Any?) {
            val handler = impl.nativeScrollView ?: return
            // getFloat gets 50f as its second argument, and the result is converted with value2px
            // before being set as the upper length.
            val width = ValueHelper.getFloat(threshold, 50f)
            val container = handler.scrollView as ScrollContainer? ?: return
            container.setUpperLength(ValueHelper.value2px(width))
        }

        @JvmStatic
        fun applyLowerThreshold(impl: UniScrollViewElementImpl, threshold: Any?) {
            val handler = impl.nativeScrollView ?: return
            // Same handling as the upper threshold, for the lower length.
            val width = ValueHelper.getFloat(threshold, 50f)
            val container = handler.scrollView as ScrollContainer? ?: return
            container.setLowerLength(ValueHelper.value2px(width))
        }
    }

    /** Sends a scroll event (100 scroll, 101 scrollend) to the engine's listeners of this element. */
    fun dispatchScrollEventToC(eventTypeId: Int, scrollLeft: Float, scrollTop: Float, scrollWidth: Float, scrollHeight: Float, deltaX: Float, deltaY: Float) {
        // Without a page nothing reaches the engine, but dispatchScrollEventRaw still notifies
        // Kotlin listeners afterwards.
        val page = nativePage ?: return
        // notifyScrollEvent receives top before left, height before width and deltaY before
        // deltaX, the reverse of this method's parameter pairs.
        CEventManager.notifyScrollEvent(page, nodeId, eventTypeId, scrollTop, scrollLeft, scrollHeight, scrollWidth, deltaY, deltaX)
    }

    /** Sends a scroll event to the Kotlin listeners; null when none listens. */
    fun dispatchScrollEventToKotlin(event: UniEvent?) {
        // A null event is skipped, so callers with no Kotlin event can still reuse the raw
        // dispatchers.
        if (event != null) dispatchEvent(event.type, event)
    }

    fun dispatchScrollEventRaw(eventTypeId: Int, scrollLeft: Float, scrollTop: Float, scrollWidth: Float, scrollHeight: Float, deltaX: Float, deltaY: Float, event: UniEvent?) {
        // Engine listeners are notified before Kotlin listeners.
        dispatchScrollEventToC(eventTypeId, scrollLeft, scrollTop, scrollWidth, scrollHeight, deltaX, deltaY)
        dispatchScrollEventToKotlin(event)
    }

    /** Sends scrolltoupper (102) or scrolltolower (103) with the edge reached, to the engine and the Kotlin listeners. */
    fun dispatchScrollEdgeEventRaw(eventTypeId: Int, direction: String, event: UniEvent?) {
        // Without a page only the Kotlin listeners are notified.
        nativePage?.let { CEventManager.notifyScrollEdgeEvent(it, nodeId, eventTypeId, direction) }
        dispatchScrollEventToKotlin(event)
    }

    /**
     * Sends a refresher event (104 pulling, 105 abort, 106 refresh, 107 restore) with the pull
     * offset in dip to the engine and, when given, to the Kotlin listeners.
     */
    fun dispatchRefresherEventRaw(eventTypeId: Int, dy: Float, event: UniEvent?) {
        nativePage?.let { CEventManager.notifyRefresherEvent(it, nodeId, eventTypeId, dy) }
        dispatchScrollEventToKotlin(event)
    }
}
