/*
 * Hosts one content view inside a scrollable Android container and sends every child operation to
 * that view. The content view is sized from a declared content size, this view's insets and the
 * bounds of overflowing descendants. Every programmatic scroll, fling and new touch raises
 * scrollSequence; posted tasks, animation frames and retries compare their stored generation
 * against it and stop when it has moved on. Animated scrolls write one target per frame that
 * computeScroll applies. A target past the laid-out range but inside the declared content is held
 * in pendingScroll until a later extent update or a 120 ms expiry. onScrollChanged moves sticky
 * headers, sends scroll events to the registered handlers, marks a scrollend as due and fires edge
 * events.
 */
package io.dcloud.uniappxv.ui.scrollview

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import io.dcloud.uniappxv.BoundsListener
import io.dcloud.uniappxv.BoxEdges
import io.dcloud.uniappxv.DimensionConstants
import io.dcloud.uniappxv.ParentNestedScrollListener
import io.dcloud.uniappxv.NativeRichTextView
import io.dcloud.uniappxv.NativeView
import io.dcloud.uniappxv.OverflowLayer
import io.dcloud.uniappxv.ui.OverflowViewGroup
import io.dcloud.uniappxv.PendingProgrammaticScroll
import io.dcloud.uniappxv.PendingProgrammaticScrollFrame
import io.dcloud.uniappxv.RealNativeViewMarker
import io.dcloud.uniappxv.RenderInsetsProvider
import io.dcloud.uniappxv.ScrollAnimationListener
import io.dcloud.uniappxv.ScrollContainer
import io.dcloud.uniappxv.ScrollEdgeNotifier
import io.dcloud.uniappxv.ScrollEventHandler
import io.dcloud.uniappxv.ScrollableView
import io.dcloud.uniappxv.StickyContainerView
import io.dcloud.uniappxv.ui.scrollview.StickyHeader
import io.dcloud.uniappxv.StickyHeaderContainer
import io.dcloud.uniappxv.StickyHeaderManager
import io.dcloud.uniappxv.TransformSpec
import io.dcloud.uniappxv.TransformableView
import io.dcloud.uniappxv.UniNativeLayout
import io.dcloud.uniappxv.ViewContainer
import io.dcloud.uniappxv.dispatchNestedPreScroll
import io.dcloud.uniappxv.bridge.CEventManager
import io.dcloud.uniappxv.runtime.UniScrollViewElementImpl
import io.dcloud.uniappxv.ui.ScrollContentView
import io.dcloud.uniappxv.utils.ValueHelper

import java.lang.ref.WeakReference
import java.util.WeakHashMap

import kotlin.jvm.internal.Ref.BooleanRef as s_2
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Scroll direction codes used below: 0 = none, 1 = vertical, 2 = horizontal, 3 = both.
 */
class ScrollContainerView(context: Context) : ScrollableView(context), ScrollContainer, OverflowLayer,
        TransformableView, BoundsListener, RenderInsetsProvider, RealNativeViewMarker {

    /**
     * Distance in pixels from the start edge (top or left) within which the scroll-to-upper event
     * fires; setUpperLength replaces it with a value converted through ValueHelper.value2px.
     */
    private var upperThreshold: Float = DimensionConstants.DEFAULT_WIDTH_PX

    /**
     * Distance in pixels from the end edge (bottom or right) within which the scroll-to-lower
     * event fires; setLowerLength replaces it.
     */
    private var lowerThreshold: Float = DimensionConstants.DEFAULT_HEIGHT_PX

    /**
     * Edge latches start as true, so no edge event fires until the position has first left the
     * threshold zone; each event then fires once per entry into its zone.
     */
    private var reachedTop: Boolean = true
    private var reachedBottom: Boolean = true
    private var reachedLeft: Boolean = true
    private var reachedRight: Boolean = true

    /**
     * When false, fling, onNestedScroll and onScrollChanged return at once; setScrollDirection and
     * setScrollEnabled both set it.
     */
    var scrollable: Boolean = true

    /**
     * When true, each new ACTION_DOWN asks the parent not to intercept the rest of the gesture.
     */
    private var scrollControlLocked = false

    /**
     * Sends the upper and lower edge events, and owns the handler list that scrollHandlers
     * exposes.
     */
    private val scrollEventDispatcher = ScrollEdgeNotifier(this)

    /** The scroll-view components listening to this container (held by the edge notifier). */
    @Suppress("UNCHECKED_CAST")
    private val scrollHandlers: MutableList<Any?>
        get() = scrollEventDispatcher.items.value as MutableList<Any?>

    /**
     * The only direct child, added in init; every addView, removeView and child method of this
     * class forwards to it.
     */
    private val contentView = ScrollContentView(context)

    /**
     * Insets from setInsets; they become this view's padding, shift the content layout origin in
     * updateScrollExtent and are returned as the render insets.
     */
    private val contentOffset = BoxEdges()

    /**
     * Bounds of each registered overflowing descendant in contentView coordinates;
     * updateScrollExtent and canScrollTo widen the content size by them; the weak keys let
     * collected views drop out.
     */
    private val overflowRects = WeakHashMap<OverflowViewGroup, Rect>()

    /**
     * downTime of the last ACTION_DOWN that was handled, so the per-gesture reset in
     * onInterceptTouchEvent runs once per gesture.
     */
    private var lastDownTime = Long.MIN_VALUE

    /**
     * Starts vertical, which matches the MATCH_PARENT width and WRAP_CONTENT height given to
     * contentView in init.
     */
    private var scrollDirection = 1

    private var zIndex: Int = 0

    override fun getZIndex(): Int = zIndex

    override fun setZIndex(zIndex: Int) {
        this.zIndex = zIndex
    }

    private var parentView: ViewContainer? = null

    override fun getParentView(): ViewContainer? = parentView

    override fun setParentView(viewContainer: ViewContainer?) {
        parentView = viewContainer
    }

    private var realParentView: ViewGroup? = null

    override fun getRealParentView(): ViewGroup? = realParentView

    override fun setRealParentView(viewGroup: ViewGroup?) {
        realParentView = viewGroup
    }

    /**
     * Returned by both isDisplayed and getFixedValue.
     */
    private var fixedPosition: Boolean = false

    private var scrollAssociativeContainer: Int = 0

    override fun getScrollAssociativeContainer(): Int = scrollAssociativeContainer

    override fun setScrollAssociativeContainer(containerId: Int) {
        scrollAssociativeContainer = containerId
    }

    /**
     * Declared content size; while null, updateScrollExtent does nothing and canScrollTo treats
     * the declared maximum as 0.
     */
    private var contentSize: UniNativeLayout? = null

    /**
     * Once set, onMeasure reports exactly this size, and it is the first choice for the viewport
     * size in the extent math.
     */
    private var layoutSize: UniNativeLayout? = null

    /**
     * The ValueAnimator of the running smooth programmatic scroll; cancelScrollAnimation clears
     * it.
     */
    internal var scrollAnimator: ValueAnimator? = null

    /**
     * One frame's target written by scheduleScrollTo and used up in computeScroll; a newer write
     * before the next draw replaces the older one.
     */
    private var pendingScrollCommand: PendingProgrammaticScrollFrame? = null

    // Start position of the running programmatic scroll animation
    private var animStartX: Int = 0

    /**
     * With animStartX, the position cancelScrollAnimation reports as the scroll end when it snaps
     * back.
     */
    private var animStartY: Int = 0

    /**
     * Set by every scroll change and cleared by dispatchScrollEnd, so scrollend fires once per run
     * of changes.
     */
    private var scrollEndPending: Boolean = false

    // Bumped on every new scroll request; stale callbacks compare against it and bail out
    internal var scrollSequence = 0

    /**
     * A programmatic scroll waiting for layout to reach its target; retryPendingScroll works on it
     * and expirePendingScroll drops it, and any new scroll request clears it.
     */
    private var pendingScroll: PendingProgrammaticScroll? = null

    override var weakOverflowChildren: MutableList<WeakReference<ViewGroup>>? = null

    override var hasLocalOverflowClipRef: Boolean = false

    override var pendingOverflowSync: Boolean = false

    override var registeredOverflowParent: WeakReference<ViewGroup>? = null

    override var registeredOverflowAncestorTail: WeakReference<ViewGroup>? = null

    private var parentNestedScrollListener: ParentNestedScrollListener? = null

    /**
     * Non-null only while a wrapper is set through setStickyWrapper; onScrollChanged skips sticky
     * work without it.
     */
    private var stickyHeaderHelper: StickyHeaderManager? = null

    /**
     * Created on first read by getTransformSpec.
     */
    private var stickyTransformSpec: TransformSpec? = null

    private var skewMatrixValue: Matrix? = null

    override fun getSkewMatrix(): Matrix? = skewMatrixValue

    override fun setSkewMatrix(matrix: Matrix?) {
        skewMatrixValue = matrix
    }

    /**
     * Installs contentView through super.addView, because this class's own addView overloads
     * forward to contentView and would try to add it to itself. If the reflective scrollbar setup
     * throws, the stack trace is printed and construction goes on.
     */
    init {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // initializeScrollbars is hidden API and is invoked reflectively
        try {
            val method = View::class.java.getDeclaredMethod("initializeScrollbars", TypedArray::class.java)
            method.setAccessible(true)
            method.invoke(this, null as TypedArray?)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.addView(contentView, 0, params)
        // Registers this view as its own scroll-end listener with the base class.
        setOnScrollEndListener(this)
    }

    /**
     * Stores one of three values: Int.MIN_VALUE for unset, 1 for any other nonzero input, or 0.
     * For example, setting 5 stores 1. The clip mode is applied again only when the stored value
     * changes.
     */
    override var overflow: Int = Int.MIN_VALUE
        set(value) {
            val mode = if (value == Int.MIN_VALUE) Int.MIN_VALUE else if (value != 0) 1 else 0
            if (field == mode) return
            field = mode
            applyOverflowMode(mode)
        }

    /**
     * Starts a new generation, drops any waiting retry and stops both this view's animation and
     * the base class's animated scroll. For each scrolling axis it checks whether a positive
     * target already fits in the measured range of the first child. If both axes fit, the task
     * runs now; if not, it is posted so a layout pass can run first. For example, a child 1500 px
     * tall in a 1000 px inner height gives a range of 500, so y = 600 is posted.
     */
    override fun scrollToAnimated(x: Int, y: Int, smooth: Boolean, durationMillis: Long, callback: (() -> Unit)?) {
        pendingScroll = null
        val requestGeneration = ++scrollSequence
        cancelScrollAnimation(false)
        ScrollableView.abortAnimatedScroll(this)
        val task = app.scroll.tasks.ScrollInvokeTask(this, requestGeneration, x, y, smooth, durationMillis, callback)
        val horizontalDirection = scrollDirection
        // Only directions 2 and 3 check the horizontal axis, and a target of 0 or less counts as
        // ready.
        val horizontalReady = if (horizontalDirection != 1 && horizontalDirection != 0 && x > 0) {
            val childWidth = if (childCount == 0) {
                0
            } else {
                val child = getChildAt(0)
                val params = child.layoutParams as FrameLayout.LayoutParams
                child.measuredWidth + params.leftMargin + params.rightMargin
            }
            // The range is the child width plus its margins minus the inner width, with a floor of
            // 0.
            x <= max(0, childWidth - (width - paddingLeft - paddingRight))
        } else {
            true
        }
        val verticalDirection = scrollDirection
        var verticalReady = true
        if (verticalDirection != 2 && verticalDirection != 0 && y > 0) {
            val childHeight = if (childCount == 0) {
                0
            } else {
                val child = getChildAt(0)
                val params = child.layoutParams as FrameLayout.LayoutParams
                child.measuredHeight + params.topMargin + params.bottomMargin
            }
            if (y > max(0, childHeight - (height - paddingTop - paddingBottom))) {
                verticalReady = false
            }
        }
        if (horizontalReady && verticalReady) {
            task.invoke()
            return
        }
        post { task.invoke() }
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        contentView.addView(child, params)
    }

    /**
     * Does nothing when not scrollable. A fling that is mostly vertical goes first to the parent
     * nested-scroll listener, and the base fling runs only if that listener does not consume it.
     */
    override fun fling(velocityX: Int, velocityY: Int) {
        if (scrollable) {
            pendingScroll = null
            scrollSequence++
            cancelScrollAnimation(false)
            if (parentNestedScrollListener != null && abs(velocityY) > abs(velocityX)) {
                val listener = parentNestedScrollListener
                if ((listener as ScrollEventHandler).onChildFling(velocityX, velocityY)) {
                    return
                }
            }
            super.fling(velocityX, velocityY)
            return
        }
    }

    /**
     * Ready only once at least one inset is nonzero; all-zero insets read as not ready.
     */
    override fun isRenderInsetsReady(): Boolean {
            return renderInsetLeft != 0 || renderInsetTop != 0 || renderInsetRight != 0 || renderInsetBottom != 0
        }

    /**
     * Applies the frame stored by scheduleScrollTo once per draw pass, then runs its completion. A
     * frame whose generation has changed since it was stored is dropped.
     */
    override fun computeScroll() {
        super.computeScroll()
        val cmd = pendingScrollCommand
        if (cmd != null) {
            pendingScrollCommand = null
            if (cmd.generation == scrollSequence) {
                scrollTo(cmd.targetX, cmd.targetY)
                cmd.completion?.invoke()
            }
        }
    }

    /**
     * True when the target lies past the currently laid-out scroll range but within the declared
     * content size while the view already sits at the end of that range, i.e. the scroll has to
     * wait for the content to be laid out.
     */
    fun canScrollTo(x: Int, y: Int): Boolean {
        // Declared maximum offset: content width widened by the right edges of overflow rects and
        // by the viewport, minus the viewport. For example, content 800, overflow right edge 1200
        // and viewport 1000 give max(1200, 1000) - 1000 = 200.
        val contentSizeForX = contentSize
        val contentMaxX: Int
        if (contentSizeForX == null) {
            contentMaxX = 0
        } else {
            var contentWidth = contentSizeForX.width
            for (rect in overflowRects.values) {
                contentWidth = max(contentWidth, rect.right)
            }
            // Viewport fallback order: layoutSize, then the laid-out width if positive, then the
            // measured width.
            val viewportWidth = layoutSize?.width ?: width.takeIf { it > 0 } ?: measuredWidth
            contentMaxX = max(0, (if (viewportWidth > 0) max(contentWidth, viewportWidth) else contentWidth) - viewportWidth)
        }
        val contentSizeForY = contentSize
        val contentMaxY: Int
        if (contentSizeForY == null) {
            contentMaxY = 0
        } else {
            var contentHeight = contentSizeForY.height
            for (rect in overflowRects.values) {
                contentHeight = max(contentHeight, rect.bottom)
            }
            val viewportHeight = layoutSize?.height ?: height.takeIf { it > 0 } ?: measuredHeight
            contentMaxY = max(0, (if (viewportHeight > 0) max(contentHeight, viewportHeight) else contentHeight) - viewportHeight)
        }
        val childWidth = if (childCount == 0) {
            0
        } else {
            val child = getChildAt(0)
            val params = child.layoutParams as FrameLayout.LayoutParams
            child.measuredWidth + params.leftMargin + params.rightMargin
        }
        // Range of what is actually laid out now, as opposed to the declared maximum above.
        val maxScrollX = max(0, childWidth - (width - paddingLeft - paddingRight))
        val childHeight = if (childCount == 0) {
            0
        } else {
            val child = getChildAt(0)
            val params = child.layoutParams as FrameLayout.LayoutParams
            child.measuredHeight + params.topMargin + params.bottomMargin
        }
        val maxScrollY = max(0, childHeight - (height - paddingTop - paddingBottom))
        val horizontalDirection = scrollDirection
        val hPending = if ((horizontalDirection == 2 || horizontalDirection == 3) && x > maxScrollX) {
            val baseWidth = layoutSize?.width ?: width.takeIf { it > 0 } ?: measuredWidth
            // A target more than max(viewport, 1000) px past the declared maximum is never treated
            // as pending. For example, with a declared maximum of 2000 and a viewport of 800, y =
            // 3100 is 1100 past and returns false, while y = 2900 goes on to the position check.
            if (x > contentMaxX && x - contentMaxX > max(baseWidth, 1000)) {
                false
            } else {
                // Pending only if the view already sits within 2 px of the laid-out end.
                abs(scrollX - maxScrollX) <= 2
            }
        } else {
            false
        }
        val verticalDirection = scrollDirection
        val vPending = if ((verticalDirection == 1 || verticalDirection == 3) && y > maxScrollY) {
            val baseHeight = layoutSize?.height ?: height.takeIf { it > 0 } ?: measuredHeight
            if (y > contentMaxY && y - contentMaxY > max(baseHeight, 1000)) {
                false
            } else {
                abs(scrollY - maxScrollY) <= 2
            }
        } else {
            false
        }
        return hPending || vPending
    }

    /**
     * Clears only the two parent references; listeners, animators and children are left as they
     * are.
     */
    override fun destroy() {
        parentView = null
        realParentView = null
    }

    /**
     * The save is undone in finally, so the canvas stays balanced even if child drawing throws; a
     * save count of -1 means nothing was saved.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (!needsOverflowClip()) {
            super.dispatchDraw(canvas)
            return
        }
        super<OverflowLayer>.resetClipState()
        val saveCount = super<OverflowLayer>.saveOverflowClip(canvas)
        try {
            super.dispatchDraw(canvas)
        } finally {
            if (saveCount != -1) {
                canvas.restoreToCount(saveCount)
            }
        }
    }

    /**
     * When a skew matrix is set, the overflow mode is applied again and the matrix is concatenated
     * onto the canvas before anything, scrollbars included, is drawn.
     */
    override fun draw(canvas: Canvas) {
        val matrix = skewMatrixValue
        if (matrix != null) {
            applyOverflowMode(overflow)
            canvas.concat(matrix)
        }
        super.draw(canvas)
    }

    /**
     * Answers yes only for another ScrollContainerView.
     */
    override fun isOverflowVisibleFor(touchedView: ViewGroup): Boolean = touchedView is ScrollContainerView

    /**
     * Maps to edgeEffectType: 1 means on, and anything else reads as off.
     */
    override fun getAndroidOverscroll(): Boolean = edgeEffectType == 1

    override fun setAndroidOverscroll(value: Boolean) {
            edgeEffectType = if (value) 1 else 0
    }

    /**
     * Reads the overscroll mode of scrollerView, which getScrollerView returns as this view.
     */
    val bouncesEnabled: Boolean
        get() = scrollerView.overScrollMode != View.OVER_SCROLL_NEVER

    override val children: List<NativeView>
        get() {
            return (contentView as ViewContainer).children ?: emptyList()
        }

    override fun insertChild(child: NativeView, index: Int) {
        contentView.insertChild(child, index)
    }

    override fun containsChild(child: NativeView): Boolean = contentView.containsChild(child)

    override fun invalidate2() {
        contentView.invalidate2()
    }

    /**
     * Returns the fixed flag set by setFixed, the same value getFixedValue returns.
     */
    override fun isDisplayed(): Boolean = fixedPosition

    // A real Android view draws itself.
    override fun drawContent(canvas: Canvas) {
    }

    override fun getLayoutSize(): UniNativeLayout? = layoutSize

    override fun getLowerLengthPx(): Float = lowerThreshold

    override fun getUpperLengthPx(): Float = upperThreshold

    /**
     * All four render-inset getters return the offsets stored by setInsets.
     */
    override fun getRenderInsetBottom(): Int = contentOffset.bottom

    override fun getRenderInsetLeft(): Int = contentOffset.left

    override fun getRenderInsetRight(): Int = contentOffset.right

    override fun getRenderInsetTop(): Int = contentOffset.top

    override var renderNodeCount: Int
        get() {
            return contentView.renderNodeCount
        }
        set(value) {
            contentView.renderNodeCount = value
        }

    /**
     * Unset overflow resolves to 1; otherwise the stored 0 or 1 is returned.
     */
    override val resolvedOverflow: Int
        get() {
            if (overflow == Int.MIN_VALUE) {
                return 1
            }
            return overflow
        }

    override fun getScrollDirectionValue(): Int = scrollDirection

    /**
     * Both extent getters use the base view's scroll-range computations, not contentSize.
     */
    override fun getScrollHeight(): Int = computeVerticalScrollRange()

    override fun getScrollWidth(): Int = computeHorizontalScrollRange()

    override fun getTransform(): TransformSpec = getTransformSpec()

    override fun setTransform(value: TransformSpec?) {
        super<TransformableView>.setTransform(value)
    }

    override fun getTransformOrigin(): FloatArray? = super<TransformableView>.getTransformOrigin()

    override fun setTransformOrigin(value: FloatArray?) {
        super<TransformableView>.setTransformOrigin(value)
    }

    /**
     * Creates an empty spec on first use and keeps it, so callers always get the same instance
     * until setTransformSpec replaces it.
     */
    override fun getTransformSpec(): TransformSpec {
        var spec = stickyTransformSpec
        if (spec == null) {
            spec = TransformSpec()
            stickyTransformSpec = spec
        }
        return spec
    }

    override fun setTransformSpec(value: TransformSpec) {
        stickyTransformSpec = value
    }

    fun getFixedValue(): Boolean = fixedPosition

    /**
     * True whenever overflow has been set at all, to 0 or to 1.
     */
    override fun isExplicitOverflowHidden(): Boolean = overflow != Int.MIN_VALUE

    /**
     * Direction 1 checks the vertical bar, 2 the horizontal bar and 3 needs both; 0 or any other
     * value returns false.
     */
    fun isScrollIndicatorEnabled(): Boolean {
        val direction = scrollDirection
        if (direction != 1) {
            if (direction != 2) {
                if (direction != 3) {
                    return false
                }
                return isVerticalScrollBarEnabled && isHorizontalScrollBarEnabled
            }
            return isHorizontalScrollBarEnabled
        }
        return isVerticalScrollBarEnabled
    }

    /**
     * The first ACTION_DOWN of each gesture ends any programmatic scroll: it drops the pending
     * retry, raises the generation so queued tasks stop, and cancels the animation with snap-back,
     * which reports an end at the animation start if the position moved.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && event.downTime != lastDownTime) {
            lastDownTime = event.downTime
            if (scrollControlLocked) {
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            pendingScroll = null
            scrollSequence++
            cancelScrollAnimation(true)
        }
        return super.onInterceptTouchEvent(event)
    }

    /**
     * A set layoutSize overrides the measure specs completely.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val current = layoutSize
        if (current != null) {
            setMeasuredDimension(
                    current.width,
                    current.height)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The parent listener is offered only dy; if it does not consume the scroll, the pre-scroll
     * goes up through childHelper.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val parentListener = parentNestedScrollListener
        if (parentListener != null && (parentListener as ScrollEventHandler).onNestedPreScroll(target, dy, consumed)) {
            return
        }
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, null, type)
    }

    /**
     * Only unconsumed distances are handled, and nothing is done while not scrollable.
     */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        if (!scrollable) {
            return
        }
        onNestedScrollInternal(dxUnconsumed, dyUnconsumed, type, consumed)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        if (!scrollable) {
            return
        }
        super.onScrollChanged(l, t, oldl, oldt)
        // Sticky headers are only updated for directions 1 and 3.
        val stickyDirection = scrollDirection
        if (stickyDirection == 1 || stickyDirection == 3) {
            val h = stickyHeaderHelper
            if (h != null) {
                val dy = t - oldt
                val scrollContent = h.contentGroup
                if (scrollContent != null) {
                    // Binary search for the child that spans the scroll offset (top <= offset <=
                    // bottom). If none spans it, high ends on the last child whose top is at or
                    // above the offset, or 0 when the list is empty or every child starts below.
                    // For example, with tops 0, 100, 200, heights 100 and offset 150, the first
                    // probe (mid 1) matches.
                    val scrollOffset = h.scrollView.scrollY
                    // Binary search for the child at the current scroll offset
                    var high = scrollContent.childCount - 1
                    var low = 0
                    while (true) {
                        if (low > high) {
                            if (high < 0) {
                                high = 0
                            }
                            break
                        }
                        val mid = (low + high) / 2
                        val child = scrollContent.getChildAt(mid)
                        if (child.top > scrollOffset) {
                            high = mid - 1
                            continue
                        }
                        if (child.bottom >= scrollOffset) {
                            high = mid
                            break
                        }
                        low = mid + 1
                    }
                    // Adds child heights from the first visible child until the sum exceeds the
                    // viewport height, and stops on the child that crossed it or at childCount.
                    // For example, a viewport of 250 with children of 100 from index 1 gives sums
                    // 100, 200, 300 and stops at index 3.
                    val firstVisibleChildIndex = high
                    val scrollViewHeight = h.scrollView.height
                    val childCount = scrollContent.childCount
                    var totalHeight = 0
                    var lastVisibleChildIndex = firstVisibleChildIndex
                    while (true) {
                        if (lastVisibleChildIndex >= childCount) {
                            lastVisibleChildIndex = scrollContent.childCount
                            break
                        }
                        totalHeight += scrollContent.getChildAt(lastVisibleChildIndex).height
                        if (totalHeight > scrollViewHeight) {
                            break
                        }
                        lastVisibleChildIndex++
                    }
                    // Positive when the last visible index has dropped since the previous call,
                    // which happens when scrolling up; pendingOffset keeps the new index for the
                    // next call.
                    val removedAbove = h.pendingOffset - lastVisibleChildIndex
                    h.pendingOffset = lastVisibleChildIndex
                    // Scrolling down or holding still updates each index from first up to, but not
                    // including, last, in increasing order.
                    if (dy >= 0) {
                        for (i in firstVisibleChildIndex until lastVisibleChildIndex) {
                            h.updateStickyHeaders(i, firstVisibleChildIndex, dy, scrollOffset)
                        }
                    } else {
                        // Scrolling up: from the old last index down to the new one, each child
                        // that is, or holds, a sticky container with attachSticky has any push-up
                        // translation reset and its header attached again at its stickyTop.
                        if (removedAbove > 0) {
                            var i = removedAbove + lastVisibleChildIndex
                            if (lastVisibleChildIndex <= i) {
                                while (true) {
                                    val child = scrollContent.getChildAt(i)
                                    var header: StickyHeader? = child as? StickyContainerView
                                    if (header == null) {
                                        header = (child as? StickyHeaderContainer)?.stickyHeaderView
                                    }
                                    if (header != null) {
                                        val container = header as StickyContainerView
                                        if (container.attachSticky) {
                                            if (container.pushUpStickyHeader != null) {
                                                val pushUpStickyHeader = container.pushUpStickyHeader!!
                                                h.resetStickyTranslation(pushUpStickyHeader)
                                                container.pushUpStickyHeader = null
                                            }
                                            h.attachStickyHeader(header, container.stickyTop, i)
                                        }
                                    }
                                    if (i == lastVisibleChildIndex) {
                                        break
                                    }
                                    i--
                                }
                            }
                        }
                        // Then every index from last down to first, both included, is updated in
                        // decreasing order.
                        if (firstVisibleChildIndex <= lastVisibleChildIndex) {
                            var i = lastVisibleChildIndex
                            while (true) {
                                h.updateStickyHeaders(i, firstVisibleChildIndex, dy, scrollOffset)
                                if (i == firstVisibleChildIndex) {
                                    break
                                }
                                i--
                            }
                        }
                    }
                }
            }
        }

        // For each ScrollEventHandler this stores the position in dip. If the element listens for
        // "scroll", the event goes to the native side when listener id 100 is registered, and to
        // the Kotlin side with a built event or null. Deltas are old minus new, so scrolling down
        // from 100 to 130 gives deltaY = -30.
        val size = scrollHandlers.size
        for (index in 0 until size) {
            val handler = scrollHandlers[index]
            val deltaX = oldl - l
            val deltaY = oldt - t
            val component = handler as? ScrollEventHandler ?: continue
            component.scrollLeftDip = ValueHelper.value2dip(l)
            component.scrollTopDip = ValueHelper.value2dip(t)
            if (component.getHostView() != null) {
                if (component.element?.containsEvent("scroll") == true) {
                    val scrollElement = component.element as? UniScrollViewElementImpl
                    if (scrollElement != null) {
                        val data = component.createScrollEventData(l, t, deltaX, deltaY)
                        // 100 is the native id of the scroll event
                        val hasElementEventListener = CEventManager.hasElementEventListener(scrollElement, 100)
                        val event = if (component.element?.containsKotlinEvent("scroll") == true) {
                            component.createScrollEvent(l, t, deltaX, deltaY, "scroll")
                        } else {
                            null
                        }
                        if (hasElementEventListener) {
                            scrollElement.dispatchScrollEventToC(100, data.scrollLeft, data.scrollTop,
                                    data.scrollWidth, data.scrollHeight, data.deltaX, data.deltaY)
                        }
                        scrollElement.dispatchScrollEventToKotlin(event)
                    }
                }
            }
        }

        // Marks a scrollend as due for the next dispatchScrollEnd.
        scrollEndPending = true

        // Each registered overflow descendant is asked to redraw on the next animation frame; a
        // copy of the keys is walked, not the weak map itself.
        for (view in overflowRects.keys.toList()) {
            view.postInvalidateOnAnimation()
        }

        // Edge events are checked against the first child's edges.
        val contentChild = getChildAt(0)
        if (contentChild != null) {
            val verticalDirection = scrollDirection
            if (verticalDirection == 1 || verticalDirection == 3) {
                val top = t.toFloat()
                if (top <= upperThreshold && !reachedTop) {
                    reachedTop = true
                    scrollEventDispatcher.dispatchScrollToUpper("top")
                } else if (top > upperThreshold) {
                    reachedTop = false
                }
                // Distance to the bottom is the content bottom minus (viewport height + scrollY),
                // plus paddingBottom. For example, bottom 2000, height 800 and t = 1150 give 50,
                // so the lower event fires when lowerThreshold is at least 50.
                val remaining = contentChild.bottom - (height + t)
                val distanceToBottom = (paddingBottom + remaining).toFloat()
                if (distanceToBottom <= lowerThreshold && !reachedBottom) {
                    reachedBottom = true
                    scrollEventDispatcher.dispatchScrollToLower("bottom")
                } else if (distanceToBottom > lowerThreshold) {
                    reachedBottom = false
                }
            }
            val horizontalDirection = scrollDirection
            if (horizontalDirection == 2 || horizontalDirection == 3) {
                val left = l.toFloat()
                if (left <= upperThreshold && !reachedLeft) {
                    reachedLeft = true
                    scrollEventDispatcher.dispatchScrollToUpper("left")
                } else if (left > upperThreshold) {
                    reachedLeft = false
                }
                val remaining = contentChild.right - (width + l)
                val distanceToRight = (paddingRight + remaining).toFloat()
                if (distanceToRight <= lowerThreshold && !reachedRight) {
                    reachedRight = true
                    scrollEventDispatcher.dispatchScrollToLower("right")
                    return
                }
                if (distanceToRight > lowerThreshold) {
                    reachedRight = false
                }
            }
        }
    }

    /**
     * Accepts a vertical nested scroll from another ScrollContainerView when both the listener's
     * associativeContainer and the target's scrollAssociativeContainer are 1; otherwise accepts
     * when the axes overlap supportedScrollAxes.
     */
    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        val parentListener = parentNestedScrollListener
        if (parentListener != null &&
            (parentListener as ScrollEventHandler).associativeContainer == 1 &&
            (nestedScrollAxes and View.SCROLL_AXIS_VERTICAL) != 0 &&
            target is ScrollContainerView &&
            target.scrollAssociativeContainer == 1
        ) {
            return true
        }
        return (supportedScrollAxes() and nestedScrollAxes) != 0
    }

    override fun removeAllViews() {
        contentView.removeAllViews()
    }

    override fun removeView(view: View) {
        contentView.removeView(view)
    }

    override fun removeViewAt(index: Int) {
        contentView.removeViewAt(index)
    }

    override fun setActiveOverflowTouchTarget(group: ViewGroup?) {
        super<OverflowLayer>.setActiveOverflowTouchTarget(group)
    }

    override fun setBounces(bounces: Boolean) {
        super<ScrollContainer>.setBounces(bounces)
    }

    override fun setFixed(fixed: Boolean) {
        this.fixedPosition = fixed
    }

    /**
     * The measured size is updated only when width or height differ from the last size, or on the
     * first call; the view is laid out at size.left/top on every call. resolveSizeAndState with a
     * spec of 0 (UNSPECIFIED) returns the size unchanged.
     */
    override fun setLayoutSize(size: UniNativeLayout) {
        val previous = layoutSize
        val sizeChanged = !(previous != null && size.height == previous.height && size.width == previous.width)
        layoutSize = size
        if (sizeChanged) {
            setMeasuredDimension(
                View.resolveSizeAndState(size.width, 0, 0),
                View.resolveSizeAndState(size.height, 0, 0)
            )
        }
        val l = size.left
        val t = size.top
        layout(l, t, size.width + l, size.height + t)
    }

    override fun setLowerLength(lowerLength: Float) {
        lowerThreshold = ValueHelper.value2px(lowerLength)
    }

    /**
     * The listener is added only if it is not already in the list, so the same listener is never
     * notified twice.
     */
    override fun addScrollListener(listener: NativeRichTextView) {
        val handlers = scrollHandlers
        if (!handlers.contains(listener)) {
            handlers.add(listener)
        }
    }

    override fun removeScrollListener(listener: NativeRichTextView) {
        scrollHandlers.remove(listener)
    }

    /** A fling of the given velocity along one axis, in pixels per second. */
    override fun flingPx(velocity: Float, isVertical: Boolean) {
        // Rounds the velocity and flings along one axis only, so the same scrollable and
        // parent-listener rules as fling apply.
        if (isVertical) fling(0, velocity.roundToInt()) else fling(velocity.roundToInt(), 0)
    }

    /** A disabled container takes no drags or flings; programmatic scrolls still move it. */
    override fun setScrollEnabled(enabled: Boolean) {
        // Orientation becomes 0 while disabled, but scrollDirection is kept, so enabling again
        // restores the earlier direction.
        scrollable = enabled
        setScrollOrientation(if (enabled) scrollDirection else 0)
    }

    /** While locked, ancestors may not take the gestures that start on this view. */
    override fun setScrollControlLocked(enabled: Boolean) {
        scrollControlLocked = enabled
    }

    /** A draggable scrollbar stays shown instead of fading out. */
    override fun setAndroidScrollbarDraggable(enabled: Boolean) {
        isScrollbarFadingEnabled = !enabled
    }

    /**
     * Direction 2 checks X, 3 checks both axes, and 0, 1 or any other value checks Y.
     */
    override fun isScrollAtStart(): Boolean = when (scrollDirection) {
        2 -> scrollX <= 0
        3 -> scrollX <= 0 && scrollY <= 0
        else -> scrollY <= 0
    }

    /**
     * Compares against the base class's range getters, so direction 3 is at the end only when both
     * axes are.
     */
    override fun isScrollAtEnd(): Boolean = when (scrollDirection) {
        2 -> scrollX >= getHorizontalScrollRange()
        3 -> scrollX >= getHorizontalScrollRange() && scrollY >= getScrollRange()
        else -> scrollY >= getScrollRange()
    }

    /** Pins sticky children in the wrapper's sticky layout while scrolling; null stops it. */
    fun setStickyWrapper(wrapper: RefreshScrollWrapper?) {
        // Each call creates a new manager, which drops the state of the previous one.
        stickyHeaderHelper = wrapper?.let { StickyHeaderManager(this, it) }
    }

    override fun setParentNestedScrollListener(listener: ParentNestedScrollListener?) {
        parentNestedScrollListener = listener
    }

    /**
     * Compares only width and height, so a change of left or top alone does not update the extent.
     */
    override fun setScrollContentSize(size: UniNativeLayout) {
        val current = contentSize
        if (current != null && current.width == size.width && current.height == size.height) {
            return
        }
        contentSize = size
        updateScrollExtent()
    }

    /**
     * The scrolling axis of contentView gets WRAP_CONTENT and the other gets MATCH_PARENT; 0 makes
     * both MATCH_PARENT. Any other value leaves the existing params, and scrollable then follows
     * direction != 0.
     */
    override fun setScrollDirection(direction: Int) {
        scrollDirection = direction
        scrollable = direction != 0
        setScrollOrientation(direction)
        val lp = contentView.layoutParams as? FrameLayout.LayoutParams
                ?: FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        when (direction) {
            0 -> {
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT
                scrollable = false
            }

            1 -> {
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT
                lp.height = FrameLayout.LayoutParams.WRAP_CONTENT
                scrollable = true
            }

            2 -> {
                lp.width = FrameLayout.LayoutParams.WRAP_CONTENT
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT
                scrollable = true
            }

            3 -> {
                lp.width = FrameLayout.LayoutParams.WRAP_CONTENT
                lp.height = FrameLayout.LayoutParams.WRAP_CONTENT
                scrollable = true
            }
        }
        contentView.layoutParams = lp
        contentView.requestLayout()
    }

    override fun setUpperLength(upperLength: Float) {
        upperThreshold = ValueHelper.value2px(upperLength)
    }

    /**
     * Lays contentView out at the declared origin shifted by the insets, at least as large as the
     * viewport and widened by the overflow rects. For example, content 1000x3000, viewport
     * 1000x800 and an overflow bottom of 3500 give 1000x3500. It then applies the current position
     * again, reports it as a scroll end and posts a retry if a scroll is waiting. With no
     * contentSize it does nothing.
     */
    fun updateScrollExtent() {
        val cs = contentSize
        if (cs != null) {
            var contentWidth = cs.width
            var contentHeight = cs.height
            for (rect in overflowRects.values) {
                contentWidth = max(contentWidth, rect.right)
                contentHeight = max(contentHeight, rect.bottom)
            }
            val viewportWidth = layoutSize?.width ?: width.takeIf { it > 0 } ?: measuredWidth
            val viewportHeight = layoutSize?.height ?: height.takeIf { it > 0 } ?: measuredHeight
            val layoutWidth = if (viewportWidth > 0) max(contentWidth, viewportWidth) else contentWidth
            val layoutHeight = if (viewportHeight > 0) max(contentHeight, viewportHeight) else contentHeight
            val insets = contentOffset
            val contentLayout = UniNativeLayout(cs.left + insets.left, cs.top + insets.top, layoutWidth, layoutHeight)
            contentView.setPadding(0, 0, 0, 0)
            contentView.setLayoutSize(contentLayout)
            val currentX = scrollX
            val currentY = scrollY
            scrollTo(scrollX, scrollY)
            onProgrammaticScrollEnd(currentX, currentY)
            if (pendingScroll != null) {
                post { retryPendingScroll() }
            }
        }
    }

    /**
     * Runs only after at least one scroll change since the last call; it reports the current
     * position with zero deltas under native id 101, passing the built Kotlin event or null.
     */
    fun dispatchScrollEnd() {
        if (scrollEndPending) {
            scrollEndPending = false
            val currentX = scrollX
            val currentY = scrollY
            val size = scrollHandlers.size
            for (index in 0 until size) {
                val component = scrollHandlers[index] as? ScrollEventHandler ?: continue
                if (component.getHostView() != null) {
                    if (component.element?.containsEvent("scrollend") == true) {
                        val scrollElement = component.element as? UniScrollViewElementImpl
                        if (scrollElement != null) {
                            val data = component.createScrollEventData(currentX, currentY, 0, 0)
                            val event = if (component.element?.containsKotlinEvent("scrollend") == true) {
                                component.createScrollEvent(currentX, currentY, 0, 0, "scrollend")
                            } else {
                                null
                            }
                            // 101 is the native id of the scrollend event
                            scrollElement.dispatchScrollEventRaw(101, data.scrollLeft, data.scrollTop,
                                    data.scrollWidth, data.scrollHeight, data.deltaX, data.deltaY, event)
                        }
                    }
                }
            }
        }
    }

    override fun getAndroidView(): ViewGroup = this

    override fun addView(child: View, index: Int) {
        contentView.addView(child, index)
    }

    override fun addView(child: View) {
        contentView.addView(child)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        contentView.addView(child, index, params)
    }

    /**
     * pendingOverflowSync is left true only when the resolved overflow is 0.
     */
    override fun removeOverflowChild(group: ViewGroup) {
        releaseOverflowParent(group)
        pendingOverflowSync = resolvedOverflow == 0
    }

    /**
     * Drops stale requests and keeps the current X. A smooth scroll takes its duration from the
     * distance along Y; otherwise the duration is 0, which means an immediate jump.
     */
    fun scrollTopForGeneration(requestGeneration: Int, smooth: Boolean, targetY: Int, callback: (() -> Unit)?) {
        if (requestGeneration != scrollSequence) {
            return
        }
        val currentX = scrollX
        val currentY = scrollY
        scrollToInternal(
                requestGeneration,
                currentX,
                targetY,
                smooth,
                if (smooth) ValueHelper.calculateAnimationTime(abs(targetY - currentY).toFloat(), 200) else 0L,
                callback,
        )
    }

    /**
     * Ignored for directions 0 and 1. Starts a new generation and posts a ScrollSwitchTask with 0
     * as its fourth argument, where scrollToPx passes 1.
     */
    fun scrollLeftToPx(position: Float, animate: Boolean) {
        val direction = scrollDirection
        if (direction != 1 && direction != 0) {
            pendingScroll = null
            val requestGeneration = ++scrollSequence
            cancelScrollAnimation(false)
            ScrollableView.abortAnimatedScroll(this)
            val targetScrollX = position.roundToInt()
            post(app.scroll.tasks.ScrollSwitchTask(requestGeneration, this, targetScrollX, 0, animate))
        }
    }

    override fun removeChild(child: NativeView) {
        contentView.removeChild(child)
    }

    /**
     * The move is worked out on the next loop turn from the position at that time; a new
     * generation raised before then cancels it. The duration of -1 lets scrollToInternal derive
     * one when smooth.
     */
    override fun scrollBy(dx: Int, dy: Int, animate: Boolean) {
        pendingScroll = null
        val requestGeneration = ++scrollSequence
        cancelScrollAnimation(false)
        post { scrollByForGeneration(requestGeneration, dx, dy, animate) }
    }

    /**
     * The extent is recomputed only if the child was registered.
     */
    fun unregisterOverflowChild(child: OverflowViewGroup) {
        if (overflowRects.remove(child) != null) {
            updateScrollExtent()
        }
    }

    override fun addChild(child: NativeView, anchor: NativeView?) {
        contentView.addChild(child, anchor)
    }

    /**
     * Ignored for directions 0 and 2; otherwise it follows the same steps as scrollLeftToPx.
     */
    override fun scrollToPx(position: Float, animate: Boolean) {
        val direction = scrollDirection
        if (direction != 2 && direction != 0) {
            pendingScroll = null
            val requestGeneration = ++scrollSequence
            cancelScrollAnimation(false)
            ScrollableView.abortAnimatedScroll(this)
            val targetScrollY = position.roundToInt()
            post(app.scroll.tasks.ScrollSwitchTask(requestGeneration, this, targetScrollY, 1, animate))
        }
    }

    fun scrollLeftForGeneration(requestGeneration: Int, smooth: Boolean, targetX: Int, callback: (() -> Unit)?) {
        if (requestGeneration != scrollSequence) {
            return
        }
        val currentX = scrollX
        scrollToInternal(
                requestGeneration,
                targetX,
                scrollY,
                smooth,
                if (smooth) ValueHelper.calculateAnimationTime(abs(targetX - currentX).toFloat(), 200) else 0L,
                callback,
        )
    }

    /**
     * Adds the listener only if it is not already in the list.
     */
    override fun setScrollListener(listener: ScrollEventHandler) {
        val handlers = scrollHandlers
        if (!handlers.contains(listener)) {
            handlers.add(listener)
        }
    }

    /**
     * Goes through scrollToAnimated, which raises the generation again, with a callback that
     * invalidates the view.
     */
    private fun scrollByForGeneration(requestGeneration: Int, dx: Int, dy: Int, smooth: Boolean) {
        if (requestGeneration != scrollSequence) {
            return
        }
        scrollToAnimated(scrollX + dx, scrollY + dy, smooth, -1L) { invalidate() }
    }

    /**
     * Stale generations do nothing. At the target already, only the callback runs. A duration of 0
     * or more is used as given, even when not smooth; a negative one is derived from the larger
     * axis delta when smooth, or else is 0. For example, from (0,0) to (0,600) with -1 and smooth,
     * the duration is calculateAnimationTime(600, 200). A nonzero duration animates, and 0 jumps.
     * Either way, a target that still needs layout is deferred instead of being reported as ended.
     */
    fun scrollToInternal(requestGeneration: Int, x: Int, y: Int, smooth: Boolean, durationMillis: Long, callback: (() -> Unit)?) {
        if (requestGeneration == scrollSequence) {
            val currentX = scrollX
            val currentY = scrollY
            if (currentX == x && currentY == y) {
                if (callback != null) {
                    callback.invoke()
                    return
                }
            } else {
                val delta = max(abs(x - currentX), abs(y - currentY)).toFloat()
                val resolvedDuration = if (durationMillis >= 0L) {
                    durationMillis
                } else if (smooth) {
                    ValueHelper.calculateAnimationTime(delta, 200)
                } else {
                    0L
                }
                if (resolvedDuration != 0L) {
                    val startY = currentY
                    val startX = currentX
                    animateScroll(requestGeneration, startX, startY, x, y, resolvedDuration) {
                        if (!deferScrollUntilLaidOut(requestGeneration, x, y, smooth, durationMillis, callback, startX, startY)) {
                            onProgrammaticScrollEnd(startX, startY)
                            callback?.invoke()
                        }
                    }
                    return
                }
                scrollTo(x, y)
                if (!deferScrollUntilLaidOut(requestGeneration, x, y, smooth, durationMillis, callback, currentX, currentY)) {
                    onProgrammaticScrollEnd(currentX, currentY)
                    callback?.invoke()
                }
            }
        }
    }

    /**
     * Records the start for cancelScrollAnimation. Each update interpolates linearly by the
     * animated fraction and stores the frame for computeScroll; for example, start 100, target 500
     * and fraction 0.25 give 200. The end is handled by ScrollAnimationListener, which gets the
     * generation, the target, the callback and a shared s_2 holder.
     */
    fun animateScroll(
            generation: Int,
            startX: Int,
            startY: Int,
            targetX: Int,
            targetY: Int,
            durationMillis: Long,
            callback: (() -> Unit)?,
    ) {
        animStartX = startX
        animStartY = startY
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.duration = durationMillis
        val finishedRef = s_2()
        animator.addUpdateListener { animation ->
            val fraction = animation.animatedValue as Float
            scheduleScrollTo(
                    generation,
                    ((targetX - startX) * fraction).roundToInt() + startX,
                    ((targetY - startY) * fraction).roundToInt() + startY,
                    null
            )
        }
        animator.addListener(ScrollAnimationListener(finishedRef, this, generation, targetX, targetY, callback))
        scrollAnimator = animator
        animator.start()
    }

    /**
     * A stale generation is ignored. Otherwise the latest frame replaces any earlier one, and the
     * animation-frame invalidate leads to computeScroll applying it.
     */
    fun scheduleScrollTo(generation: Int, x: Int, y: Int, callback: (() -> Unit)?) {
        if (generation != scrollSequence) {
            return
        }
        pendingScrollCommand = PendingProgrammaticScrollFrame(generation, x, y, callback)
        postInvalidateOnAnimation()
    }

    /**
     * Returns true and stores the request when the target is waiting for layout, and schedules an
     * expiry after 120 ms. When it returns true, callers skip their scroll-end report and
     * callback, which the retry or the expiry then delivers.
     */
    fun deferScrollUntilLaidOut(
            requestGeneration: Int,
            x: Int,
            y: Int,
            smooth: Boolean,
            durationMillis: Long,
            callback: (() -> Unit)?,
            startX: Int,
            startY: Int
    ): Boolean {
        if (requestGeneration == scrollSequence && canScrollTo(x, y)) {
            pendingScroll = PendingProgrammaticScroll(
                    requestGeneration,
                    x, y, smooth, durationMillis, callback, startX, startY
            )
            postDelayed({ expirePendingScroll(requestGeneration) }, 120L)
            return true
        }
        return false
    }

    /**
     * Acts only if a request of the same generation is still waiting; it reports an end at the
     * original start position and runs the callback.
     */
    private fun expirePendingScroll(generation: Int) {
        val pending = pendingScroll
        if (pending != null && pending.generation == generation) {
            pendingScroll = null
            onProgrammaticScrollEnd(pending.startX, pending.startY)
            pending.callback?.invoke()
        }
    }

    override fun scrollTo2(x: Int, y: Int, animate: Boolean) {
        scrollToAnimated(x, y, animate, -1L, null)
    }

    /**
     * Called after extent updates. A stale request is dropped; a target that no longer waits on
     * layout is issued again as a full scroll. Otherwise the retry count rises, and on the third
     * attempt the request is given up, with the end reported and the callback run.
     */
    fun retryPendingScroll() {
        val pending = pendingScroll
        if (pending != null) {
            if (pending.generation != scrollSequence) {
                pendingScroll = null
                return
            }
            if (!canScrollTo(pending.targetX, pending.targetY)) {
                pendingScroll = null
                scrollToAnimated(pending.targetX, pending.targetY, pending.smooth, pending.animationDurationMillis, pending.callback)
                return
            }
            // Give up after three layout passes that still leave the target out of reach
            if (++pending.retryCount >= 3) {
                val current = pendingScroll
                if (current != null && current.generation == pending.generation) {
                    pendingScroll = null
                    onProgrammaticScrollEnd(pending.startX, pending.startY)
                    pending.callback?.invoke()
                }
            }
        }
    }

    /**
     * Adds each view's left/top while walking up to contentView. For example, a 100x50 child at
     * (20,10) inside a group at (30,400) gives (50,410,150,460). If the walk never reaches
     * contentView, the entry is removed. A copy is stored, and the extent is recomputed only when
     * the rect changes.
     */
    fun updateOverflowChild(child: OverflowViewGroup) {
        val rect = Rect(0, 0, child.measuredWidth, child.measuredHeight)
        var view: View? = child
        while (view != null && view !== contentView) {
            rect.offset(view.left, view.top)
            val parent = view.parent
            view = if (parent is View) parent else null
        }
        val offsetRect = if (view !== contentView) null else rect
        if (offsetRect == null) {
            if (overflowRects.remove(child) != null) {
                updateScrollExtent()
                return
            }
        } else if (overflowRects[child] != offsetRect) {
            overflowRects[child] = Rect(offsetRect)
            updateScrollExtent()
            return
        }
    }

    /**
     * Padding and extent are applied on every call, even when the insets are unchanged.
     */
    override fun setInsets(left: Int, top: Int, right: Int, bottom: Int) {
        val insets = contentOffset
        if (insets.left != left || insets.top != top || insets.right != right || insets.bottom != bottom) {
            insets.left = left
            insets.top = top
            insets.right = right
            insets.bottom = bottom
        }
        setPadding(insets.left, insets.top, insets.right, insets.bottom)
        updateScrollExtent()
    }

    /**
     * Registers the group as an overflow parent when overflow is attached, and refreshes clipping
     * when it is needed.
     */
    override fun addOverflowChild(group: ViewGroup) {
        val hasChildren = isOverflowAttached()
        val pending = needsOverflowClip()
        if (hasChildren || pending) {
            if (hasChildren) {
                updateOverflowParent(group)
            }
            if (pending) {
                refreshOverflow()
            }
        }
    }

    /**
     * A change counts only if an animation or frame was pending and the position differs from the
     * animation start. Both are cleared, so computeScroll will not apply a stale frame; with
     * snapBack, the animation start is reported as the scroll end.
     */
    fun cancelScrollAnimation(snapBack: Boolean) {
        val animator = scrollAnimator
        val scrollChanged = !((animator == null && pendingScrollCommand == null) ||
                (scrollX == animStartX && scrollY == animStartY))
        scrollAnimator = null
        pendingScrollCommand = null
        animator?.cancel()
        if (snapBack && scrollChanged) {
            onProgrammaticScrollEnd(animStartX, animStartY)
        }
    }

    override val implView: ViewGroup
        get() = this

    override fun getScrollerView(): ViewGroup = this

    override fun isRealNativeView(): Boolean = true

    /**
     * Does nothing.
     */
    override fun reset() {
    }
}
