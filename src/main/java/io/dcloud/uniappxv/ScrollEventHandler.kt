package io.dcloud.uniappxv

import android.content.Context
import android.graphics.Color
import android.view.View
import io.dcloud.uniappxv.runtime.UniNativeScrollView
import io.dcloud.uniappxv.runtime.UniNativeScrollViewRefresherStyleType
import io.dcloud.uniappxv.runtime.UniScrollEvent
import io.dcloud.uniappxv.runtime.UniScrollEventDetail
import io.dcloud.uniappxv.runtime.UniScrollViewElementImpl
import io.dcloud.uniappxv.ui.scrollview.RefreshScrollWrapper
import io.dcloud.uniappxv.ui.scrollview.ScrollContainerView
import io.dcloud.uniappxv.utils.ValueHelper

/**
 * The native view of a scroll-view, which handles its scrolling and refreshing: a
 * ScrollContainerView in a pull-to-refresh layout, which also holds pinned sticky headers, since
 * refresher and sticky may both be turned on after the view is made. Settings made before
 * createNativeView are kept and applied to the view when it is made; later ones go to it at once.
 */
open class ScrollEventHandler(nodeId: Int, page: UniPageImpl) : BaseNativeView(nodeId, page), UniNativeScrollView, ParentNestedScrollListener {
    private var container: ScrollContainer? = null
    private var directionValue = 0
    private var refresher = false
    private var animateScroll = false
    private var overScroll = false
    private var fastScroll = false
    private var bouncesValue = true
    private var showScrollbarValue = true
    private var upper: Float? = null
    private var lower: Float? = null
    private var associative: Int? = null
    private var refresherColor: Int? = null
    private var refresherBackgroundColor: Int? = null
    private var refresherThresholdValue: Number? = null
    private var refresherMaxDrag: Number? = null
    var refresherStyle: Int = 0
        private set
    var scrollType: Int = 0
        private set
    var sticky: Boolean = false
        private set

    /** Whether the scroll container passes scrolling on to an enclosing nested scroll. */
    var nestedScrollEnabled: Boolean = false

    /** Whether programmatic scrolls animate (scroll-with-animation). */
    val scrollsWithAnimation: Boolean
        get() = animateScroll

    /** The scroll direction code (UniNativeScrollViewDirectionType). */
    val directionType: Int
        get() = directionValue

    /** The scroll offsets the container last reported, in dip. */
    var scrollLeftDip: Float = 0f
    var scrollTopDip: Float = 0f

    /** The element this view was made for; its scroll events go to it. */
    val element: UniElementImpl?
        get() = layoutEndListener

    /** The scroll state for a scroll event, in dip, from offsets and deltas in pixels. */
    fun createScrollEventData(scrollLeft: Int, scrollTop: Int, deltaX: Int, deltaY: Int): UniScrollEventDetail {
        val view = container
        return UniScrollEventDetail(
            ValueHelper.value2dip(scrollTop),
            ValueHelper.value2dip(scrollLeft),
            ValueHelper.value2dip(view?.getScrollHeight() ?: 0),
            ValueHelper.value2dip(view?.getScrollWidth() ?: 0),
            ValueHelper.value2dip(deltaY),
            ValueHelper.value2dip(deltaX),
        )
    }

    fun createScrollEvent(scrollLeft: Int, scrollTop: Int, deltaX: Int, deltaY: Int, type: String): UniScrollEvent =
        UniScrollEvent(type, createScrollEventData(scrollLeft, scrollTop, deltaX, deltaY))

    /** 1 when this scroll view scrolls together with an associated inner scroll container. */
    val associativeContainer: Int
        get() = associative ?: 0

    /**
     * Offered a mostly vertical fling of an inner scroll container first: an associated outer
     * container that can still scroll down takes it.
     */
    fun onChildFling(velocityX: Int, velocityY: Int): Boolean {
        val view = container ?: return false
        if (associativeContainer != 1 || velocityY <= 0 || view.isScrollAtEnd()) return false
        view.flingPx(velocityY.toFloat(), true)
        return true
    }

    /**
     * Offered the vertical delta of an inner scroll before it scrolls: an associated outer
     * container scrolls down first until its end. Returns whether it took any of it.
     */
    fun onNestedPreScroll(target: View, dy: Int, consumed: IntArray): Boolean {
        val view = container?.getScrollerView() ?: return false
        if (associativeContainer != 1 || dy <= 0 || view === target) return false
        val oldY = view.scrollY
        view.scrollTo(view.scrollX, oldY + dy)
        consumed[1] = view.scrollY - oldY
        return consumed[1] != 0
    }

    /** The scrolling container, once made. */
    val scrollView: ScrollContainer?
        get() = container

    override fun getNodeId(): Int = nodeId

    /** The page's scroll-view attributes (refresher-triggered ...) go to the element, which queues each for this view. */
    override fun setExtraAttribute(key: String, value: Any?): Boolean =
        (element as? UniScrollViewElementImpl)?.setAttrProp(key, value) ?: false

    override fun getContainerView(): ViewContainer? = container

    override fun getHostView(): NativeView? = container

    override fun getAndroidView(): View? = container?.getAndroidView()

    override fun createNativeView(context: Context) {
        if (container != null) return
        val scrollView = ScrollContainerView(context)
        // Always wrapped: a refresher or sticky headers (pinned in the wrapper) may be turned on later.
        container = RefreshScrollWrapper(context, scrollView)
        scrollView.setScrollListener(this)
        applyAll()
    }

    private fun applyAll() {
        val view = container ?: return
        view.setScrollDirection(directionValue)
        view.setAndroidOverscroll(overScroll)
        view.setAndroidScrollbarDraggable(fastScroll)
        view.setBounces(bouncesValue)
        applyScrollbar()
        upper?.let { view.setUpperLength(it) }
        lower?.let { view.setLowerLength(it) }
        associative?.let { view.setScrollAssociativeContainer(it) }
        if (sticky) shouldSticky(true)
        applyRefresher()
    }

    private fun applyScrollbar() {
        val scroller = container?.getScrollerView() ?: return
        scroller.isVerticalScrollBarEnabled = showScrollbarValue
        scroller.isHorizontalScrollBarEnabled = showScrollbarValue
    }

    private fun applyRefresher() {
        val wrapper = container as? RefreshScrollWrapper ?: return
        val layout = wrapper.refreshLayout
        val header = layout.getRefreshHeader()
        // The default header: a ring in the style's colour, or an empty placeholder for style none.
        val placeholder = refresherStyle == UniNativeScrollViewRefresherStyleType.None
        if (refresher && header !is RefreshContainer && (header == null || (header is RefreshPlaceholderView) != placeholder)) {
            wrapper.detachRefreshHeader(header as? RefreshHeaderView)
            wrapper.attachRefreshHeader(if (placeholder) RefreshPlaceholderView(layout.context, this, 0) else RingRefreshHeader(layout.context, this))
        }
        (layout.getRefreshHeader() as? RingRefreshHeader)?.ringColor =
            if (refresherStyle == UniNativeScrollViewRefresherStyleType.White) Color.WHITE else Color.BLACK
        layout.enableRefresh = refresher
        refresherColor?.let {
            wrapper.primaryColor = it
            wrapper.refreshLayout.setPrimaryColor(it)
        }
        refresherBackgroundColor?.let { wrapper.refreshLayout.setBackgroundColor(it) }
        refresherThresholdValue?.let { wrapper.applyRefreshThreshold(ValueHelper.value2px(it)) }
        refresherMaxDrag?.let { wrapper.maxDragDistance = ValueHelper.value2px(it) }
    }

    override fun direction(direction: Int): UniNativeScrollView = apply {
        directionValue = direction
        container?.setScrollDirection(direction)
    }

    override fun refresherEnabled(enabled: Boolean): UniNativeScrollView = apply {
        refresher = enabled
        applyRefresher()
    }

    override fun androidOverScroll(overscroll: Boolean): UniNativeScrollView = apply {
        overScroll = overscroll
        container?.setAndroidOverscroll(overscroll)
    }

    override fun androidFastScroll(enabled: Boolean): UniNativeScrollView = apply {
        fastScroll = enabled
        container?.setAndroidScrollbarDraggable(enabled)
    }

    override fun androidRefresherColor(color: Int?): UniNativeScrollView = apply {
        refresherColor = color
        applyRefresher()
    }

    override fun shouldSticky(shouldSticky: Boolean) {
        sticky = shouldSticky
        val wrapper = container as? RefreshScrollWrapper ?: return
        val layout = wrapper.refreshLayout
        // Pinned headers are drawn in a layer over the content, made on first use.
        if (shouldSticky && layout.stickyHeaderLayout == null) {
            layout.stickyHeaderLayout = ZOrderLayout(layout.context).also { layout.addView(it) }
        }
        wrapper.scrollView.setStickyWrapper(if (shouldSticky) wrapper else null)
    }

    override fun bounces(bounces: Boolean): UniNativeScrollView = apply {
        bouncesValue = bounces
        container?.setBounces(bounces)
    }

    override fun lowerThreshold(lower: Number): UniNativeScrollView = apply {
        this.lower = lower.toFloat()
        container?.setLowerLength(lower.toFloat())
    }

    override fun upperThreshold(upper: Number): UniNativeScrollView = apply {
        this.upper = upper.toFloat()
        container?.setUpperLength(upper.toFloat())
    }

    /** Scrolls so the element with this id is at the start; an unknown id does nothing. */
    override fun scrollIntoView(id: String): UniNativeScrollView = apply {
        val element = context.getElementById(id) ?: return@apply
        if (directionValue == 1) {
            container?.scrollTo2(element.offsetLeft.toInt(), 0, animateScroll)
        } else {
            container?.scrollTo2(0, element.offsetTop.toInt(), animateScroll)
        }
    }

    override fun scrollTop(top: Number): UniNativeScrollView = apply {
        container?.scrollTo2(0, top.toInt(), animateScroll)
    }

    override fun scrollLeft(left: Number): UniNativeScrollView = apply {
        container?.scrollTo2(left.toInt(), 0, animateScroll)
    }

    override fun scrollWithAnimation(value: Boolean): UniNativeScrollView = apply { animateScroll = value }

    override fun showScrollbar(show: Boolean): UniNativeScrollView = apply {
        showScrollbarValue = show
        applyScrollbar()
    }

    override fun hideScrollbar(value: Boolean): UniNativeScrollView = showScrollbar(!value)

    /** true starts the refresh animation, false ends it. */
    override fun refresherTriggered(triggered: Boolean): UniNativeScrollView = apply {
        val layout = (container as? RefreshScrollWrapper)?.refreshLayout ?: return@apply
        if (triggered) layout.autoRefresh() else layout.finishRefresh()
    }

    override fun refresherThreshold(threshold: Number): UniNativeScrollView = apply {
        refresherThresholdValue = threshold
        applyRefresher()
    }

    override fun refresherBackground(color: Int): UniNativeScrollView = apply {
        refresherBackgroundColor = color
        applyRefresher()
    }

    override fun type(type: Int): UniNativeScrollView = apply { scrollType = type }

    override fun refresherDefaultStyle(style: Int): UniNativeScrollView = apply {
        refresherStyle = style
        applyRefresher()
    }

    override fun refresherMaxDragDistance(maxDistance: Number): UniNativeScrollView = apply {
        refresherMaxDrag = maxDistance
        applyRefresher()
    }

    override fun associativeContainer(value: Int) {
        associative = value
        container?.setScrollAssociativeContainer(value)
    }
}
