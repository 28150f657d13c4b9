/*
 * A touch-driven scroll container: onInterceptTouchEvent decides when a gesture becomes a drag,
 * onTouchEvent turns drag steps into clamped scrollTo calls and ends a fast drag with an
 * OverScroller fling, and computeScroll steps that fling each frame. The orientation code gates
 * every axis: measuring, dragging, flinging and which nested scrolls are accepted. Nested
 * scrolling works both ways, offering this view's drags upward through childHelper and scrolling
 * by what nested children leave over. The listener gets scrollend when a drag stops without a
 * fling, when a fling finishes, or when a programmatic scroll actually moved the view.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.OverScroller
import io.dcloud.uniappxv.ui.scrollview.ScrollContainerView
import kotlin.math.abs
import kotlin.math.max

/**
 * The base of the scroll containers: a FrameLayout whose single child scrolls vertically,
 * horizontally or both (orientation codes 0 = none, 1 = vertical, 2 = horizontal, 3 = both), by
 * drag, fling and nested scrolling.
 */
abstract class ScrollableView(context: Context) : FrameLayout(context), i0.s_2 {

    /**
     * Used only for flings; drags move the view directly with scrollTo.
     */
    private val scroller = OverScroller(context)
    /**
     * The three limits are read once from ViewConfiguration in init, in pixels scaled for the
     * display.
     */
    private val touchSlop: Int
    private val minFlingVelocity: Int
    private val maxFlingVelocity: Int
    private var velocityTracker: VelocityTracker? = null
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Set once a gesture passes touch slop on a scrolling axis, or at once when a down catches a
     * running fling; while it is true onInterceptTouchEvent takes the gesture from the children.
     */
    private var dragging = false
    /**
     * True from fling() until the computeScroll call that finds the scroller finished, so one
     * scrollend is sent per fling; an intercepted down and abortAnimatedScroll clear it.
     */
    private var flinging = false
    /**
     * Orientation code, vertical by default.
     */
    private var orientation = 1
    private var scrollEndListener: ScrollContainerView? = null
    /**
     * Holds the axes accepted from nested children, type 0 in a and other types in b;
     * getNestedScrollAxes reports their union.
     */
    private val parentHelper = i0.t_2()

    /** 1 shows the platform's edge glow on over-scroll, 0 shows none. */
    var edgeEffectType: Int = 0

    /** Passes nested scrolls this view does not consume on to its nested scrolling parent. */
    val childHelper: i0.q_2 = i0.q_2(this).also { it.g(true) }

    init {
        val config = ViewConfiguration.get(context)
        touchSlop = config.scaledTouchSlop
        minFlingVelocity = config.scaledMinimumFlingVelocity
        maxFlingVelocity = config.scaledMaximumFlingVelocity
        isFocusable = true
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
        setWillNotDraw(false)
    }

    abstract fun scrollBy(dx: Int, dy: Int, animate: Boolean)

    fun setOnScrollEndListener(listener: ScrollContainerView?) {
        scrollEndListener = listener
    }

    /**
     * Only stores the code: the current offset is not re-clamped and the child is not re-measured
     * here.
     */
    fun setScrollOrientation(direction: Int) {
        orientation = direction
    }

    /**
     * Maps the orientation code to View scroll-axis flags, e.g. 3 gives vertical or horizontal; 0
     * and any unknown code give none, so onStartNestedScroll then accepts nothing.
     */
    fun supportedScrollAxes(): Int = when (orientation) {
        1 -> View.SCROLL_AXIS_VERTICAL
        2 -> View.SCROLL_AXIS_HORIZONTAL
        3 -> View.SCROLL_AXIS_VERTICAL or View.SCROLL_AXIS_HORIZONTAL
        else -> View.SCROLL_AXIS_NONE
    }

    private fun canScrollVerticallyAxis(): Boolean = orientation == 1 || orientation == 3

    private fun canScrollHorizontallyAxis(): Boolean = orientation == 2 || orientation == 3

    /** How far the content can scroll vertically, in pixels. */
    fun getScrollRange(): Int {
        // The child's height plus its vertical margins, minus the inner height. Example: a 2000 px
        // child with 10 px margins above and below, in a 1000 px view with 20 px padding top and
        // bottom, gives 2020 - 960 = 1060; shorter content gives 0.
        if (childCount == 0) return 0
        val child = getChildAt(0)
        val lp = child.layoutParams as LayoutParams
        return max(0, child.height + lp.topMargin + lp.bottomMargin - (height - paddingTop - paddingBottom))
    }

    /** How far the content can scroll horizontally, in pixels. */
    fun getHorizontalScrollRange(): Int {
        // The same rule as getScrollRange, applied across the width.
        if (childCount == 0) return 0
        val child = getChildAt(0)
        val lp = child.layoutParams as LayoutParams
        return max(0, child.width + lp.leftMargin + lp.rightMargin - (width - paddingLeft - paddingRight))
    }

    /**
     * The scrollbar's content extent, not the scrollable distance: the child's bottom edge, or the
     * inner height when that is larger.
     */
    override fun computeVerticalScrollRange(): Int {
        if (childCount == 0) return height - paddingTop - paddingBottom
        return max(getChildAt(0).bottom, height - paddingTop - paddingBottom)
    }

    override fun computeHorizontalScrollRange(): Int {
        if (childCount == 0) return width - paddingLeft - paddingRight
        return max(getChildAt(0).right, width - paddingLeft - paddingRight)
    }

    /** The content is measured without a limit along the axes it scrolls in. */
    override fun measureChildWithMargins(child: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        val lp = child.layoutParams as MarginLayoutParams
        // On a scrolling axis the child gets an UNSPECIFIED spec whose size is only its margins,
        // so it can grow to its content; on a fixed axis the usual spec applies after padding,
        // margins and used space.
        val widthSpec = if (canScrollHorizontallyAxis()) {
            MeasureSpec.makeMeasureSpec(max(0, lp.leftMargin + lp.rightMargin), MeasureSpec.UNSPECIFIED)
        } else {
            getChildMeasureSpec(parentWidthMeasureSpec, paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin + widthUsed, lp.width)
        }
        val heightSpec = if (canScrollVerticallyAxis()) {
            MeasureSpec.makeMeasureSpec(max(0, lp.topMargin + lp.bottomMargin), MeasureSpec.UNSPECIFIED)
        } else {
            getChildMeasureSpec(parentHeightMeasureSpec, paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin + heightUsed, lp.height)
        }
        child.measure(widthSpec, heightSpec)
    }

    /** Offsets are kept within the scroll ranges. */
    override fun scrollTo(x: Int, y: Int) {
        // Each axis is clamped to 0..range, so drags, flings and nested scrolls all stay in bounds
        // and callers can read the movement from scrollX and scrollY; e.g. a range of 1060 and a
        // request of 1200 give 1060.
        val clampedX = x.coerceIn(0, getHorizontalScrollRange())
        val clampedY = y.coerceIn(0, getScrollRange())
        if (clampedX != scrollX || clampedY != scrollY) {
            super.scrollTo(clampedX, clampedY)
        }
    }

    open fun fling(velocityX: Int, velocityY: Int) {
        if (childCount == 0) return
        // Velocity on an axis the view does not scroll is dropped; with none left no fling starts
        // and flinging stays false.
        val vx = if (canScrollHorizontallyAxis()) velocityX else 0
        val vy = if (canScrollVerticallyAxis()) velocityY else 0
        if (vx == 0 && vy == 0) return
        // The scroller's bounds are the same ranges scrollTo clamps to, with no overscroll
        // distance.
        scroller.fling(scrollX, scrollY, vx, vy, 0, getHorizontalScrollRange(), 0, getScrollRange())
        flinging = true
        // Asks for a frame so computeScroll begins stepping the fling.
        postInvalidateOnAnimation()
    }

    /**
     * While the scroller runs, each frame moves to its current position and asks for the next
     * frame; the first call after it finishes or is aborted, with flinging still set, sends a
     * single scrollend.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidateOnAnimation()
        } else if (flinging) {
            flinging = false
            scrollEndListener?.dispatchScrollEnd()
        }
    }

    /** Ends a programmatic scroll that started at (startX, startY): moved views report scrollend. */
    fun onProgrammaticScrollEnd(startX: Int, startY: Int) {
        // Only a real move counts: a scroll already at its target, or clamped to where it started,
        // reports no scrollend.
        if (scrollX != startX || scrollY != startY) {
            scrollEndListener?.dispatchScrollEnd()
        }
    }

    fun handleTouchEvent(event: MotionEvent): Boolean = onTouchEvent(event)

    fun handleInterceptTouchEvent(event: MotionEvent): Boolean = onInterceptTouchEvent(event)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = ev.x
                lastTouchY = ev.y
                // A down during a fling catches it: the scroller stops and the gesture counts as a
                // drag at once, so it is taken from the children.
                dragging = !scroller.isFinished
                if (dragging) scroller.abortAnimation()
                flinging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - lastTouchX)
                val dy = abs(ev.y - lastTouchY)
                // A move claims the gesture only past touch slop along a scrolling axis that
                // dominates; with a vertical-only view and slop 16, dx 5 and dy 20 claim it, while
                // dx 25 and dy 20 do not.
                if ((canScrollVerticallyAxis() && dy > touchSlop && dy >= dx) ||
                    (canScrollHorizontallyAxis() && dx > touchSlop && dx >= dy)) {
                    dragging = true
                    // The reference point is reset, so the first drag step in onTouchEvent starts
                    // here and the slop distance is not scrolled.
                    lastTouchX = ev.x
                    lastTouchY = ev.y
                    // Keeps ancestors from taking the gesture back.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // One tracker per gesture, obtained on first use and recycled in endDrag.
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (!scroller.isFinished) scroller.abortAnimation()
                lastTouchX = ev.x
                lastTouchY = ev.y
                childHelper.h(supportedScrollAxes(), 0)
            }
            MotionEvent.ACTION_MOVE -> {
                // Deltas are last minus current: moving a finger up 30 px gives dy +30, which
                // raises scrollY; toInt drops fractions, and since the reference is then reset to
                // the exact position, those fractions are lost.
                var dx = (lastTouchX - ev.x).toInt()
                var dy = (lastTouchY - ev.y).toInt()
                // Here slop is tested per axis without the dominance check, for gestures that
                // reach onTouchEvent without having been intercepted.
                if (!dragging && ((canScrollHorizontallyAxis() && abs(dx) > touchSlop) || (canScrollVerticallyAxis() && abs(dy) > touchSlop))) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) {
                    // Axes the view does not scroll are zeroed before anything is offered upward.
                    if (!canScrollHorizontallyAxis()) dx = 0
                    if (!canScrollVerticallyAxis()) dy = 0
                    lastTouchX = ev.x
                    lastTouchY = ev.y
                    val consumed = IntArray(2)
                    val offset = IntArray(2)
                    // When the call returns true, consumed is subtracted from this step and offset
                    // is taken off the touch reference, so the next delta is measured against
                    // where the view now is on screen.
                    if (childHelper.c(dx, dy, consumed, offset, 0)) {
                        dx -= consumed[0]
                        dy -= consumed[1]
                        lastTouchX -= offset[0]
                        lastTouchY -= offset[1]
                    }
                    val oldX = scrollX
                    val oldY = scrollY
                    // Because scrollTo clamps, usedY is what really moved; e.g. dy 50 with 20 px
                    // of range left gives usedY 20 and 30 handed on as unconsumed.
                    scrollTo(oldX + dx, oldY + dy)
                    val usedX = scrollX - oldX
                    val usedY = scrollY - oldY
                    // The same offset array is reused, so it is zeroed before the second call
                    // fills it.
                    offset[0] = 0
                    offset[1] = 0
                    childHelper.d(usedX, usedY, dx - usedX, dy - usedY, offset, 0, IntArray(2))
                    lastTouchX -= offset[0]
                    lastTouchY -= offset[1]
                }
            }
            MotionEvent.ACTION_UP -> {
                // Velocity in px per second, capped at maxFlingVelocity, then negated to match the
                // sign of the scroll deltas.
                tracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                val vx = -tracker.xVelocity.toInt()
                val vy = -tracker.yVelocity.toInt()
                val wasDragging = dragging
                endDrag()
                // Only a drag can end in a fling: a fast tap that never passed slop sends neither
                // fling nor scrollend. A slow drag sends scrollend here; a fling's comes later
                // from computeScroll.
                if (wasDragging && (abs(vx) > minFlingVelocity || abs(vy) > minFlingVelocity)) {
                    fling(vx, vy)
                } else if (wasDragging) {
                    scrollEndListener?.dispatchScrollEnd()
                }
            }
            // Cancel ends the drag with no fling and no scrollend.
            MotionEvent.ACTION_CANCEL -> endDrag()
        }
        // Always true, so this view keeps getting the rest of any gesture whose down reached it.
        return true
    }

    private fun endDrag() {
        dragging = false
        velocityTracker?.recycle()
        velocityTracker = null
        childHelper.i(0)
    }

    /**
     * Scrolls this view by what a nested child left unconsumed, records the part used in consumed,
     * and passes the rest on to this view's own nested scrolling parent.
     */
    fun onNestedScrollInternal(dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray?) {
        val oldX = scrollX
        val oldY = scrollY
        // Only axes this view scrolls take the leftover; e.g. a vertical-only view given dx 10 and
        // dy 40 with 25 px of range left moves 25, adds 25 to consumed[1], then hands on used 0
        // and 25 with 10 and 15 remaining.
        scrollTo(oldX + (if (canScrollHorizontallyAxis()) dxUnconsumed else 0), oldY + (if (canScrollVerticallyAxis()) dyUnconsumed else 0))
        val usedX = scrollX - oldX
        val usedY = scrollY - oldY
        // The older onNestedScroll overload passes null, so nothing is recorded for it.
        if (consumed != null) {
            consumed[0] += usedX
            consumed[1] += usedY
        }
        childHelper.d(usedX, usedY, dxUnconsumed - usedX, dyUnconsumed - usedY, null, type, consumed)
    }

    /**
     * Accepts a nested scroll that shares at least one axis with this view's orientation.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        (supportedScrollAxes() and axes) != 0

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        // Type 0 goes in a and any other type in b, so a touch scroll and another type can be held
        // at the same time.
        if (type == 0) parentHelper.a = axes else parentHelper.b = axes
        childHelper.h(axes, type)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        if (type == 0) parentHelper.a = 0 else parentHelper.b = 0
        childHelper.i(type)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        onNestedScrollInternal(dxUnconsumed, dyUnconsumed, type, null)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        onNestedScrollInternal(dxUnconsumed, dyUnconsumed, type, consumed)
    }

    /**
     * This view takes nothing before its child scrolls; the offer and the consumed array go
     * straight to childHelper.c.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        childHelper.c(dx, dy, consumed, null, type)
    }

    // The platform's untyped nested scrolling calls are touch scrolls (type 0).
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean =
        onStartNestedScroll(child, target, nestedScrollAxes, 0)

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) = onNestedScrollAccepted(child, target, axes, 0)

    override fun onStopNestedScroll(child: View) = onStopNestedScroll(child, 0)

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) =
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0)

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) = onNestedPreScroll(target, dx, dy, consumed, 0)

    /**
     * The union of the axes held for both types; it is 0 once both have been stopped.
     */
    override fun getNestedScrollAxes(): Int = parentHelper.a or parentHelper.b

    companion object {
        /** Stops a running fling of the view, leaving it where it is. */
        @JvmStatic
        fun abortAnimatedScroll(view: ScrollableView) {
            // Only a running scroller is aborted, but flinging is cleared either way, so the
            // computeScroll after an abort sends no scrollend.
            if (!view.scroller.isFinished) {
                view.scroller.abortAnimation()
            }
            view.flinging = false
        }
    }
}

/** NestedScrollingChildHelper.dispatchNestedPreScroll under its plain name. */
fun i0.q_2.dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean =
    c(dx, dy, consumed, offsetInWindow, type)
