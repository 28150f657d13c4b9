/*
 * Turns vertical nested-scroll overscroll into a pull-to-refresh gesture for a ViewGroup that
 * holds one content view and one RefreshHeader. Downward overscroll arriving through
 * onNestedScroll accumulates in dragOffset. moveSpinner damps that offset on an exponential curve
 * into a translation, which setSpinnerTranslation applies to the content, the header or both
 * according to the header's spinner style, and compares it with a threshold to choose
 * PullDownToRefresh or ReleaseToRefresh. On touch release, onStopNestedScroll either enters
 * Refreshing and animates to the trigger offset or rebounds to 0, while autoRefresh and
 * finishRefresh drive the same states and animations from code. Scroll the spinner does not use is
 * passed on through nestedScrollHelper.
 */
package io.dcloud.uniappxv

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import i0.q_2
import i0.s_2
import i0.t_2
import io.dcloud.uniappxv.ui.refresh.OverflowRefreshLayout
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.sign

@Suppress("LeakingThis")
abstract class SpinnerRefreshLayout(context: Context) : ViewGroup(context), s_2 {
    /**
     * onNestedScrollAccepted stores touch axes in a and non-touch axes in b, onStopNestedScroll
     * resets the matching one, and getNestedScrollAxes reports both ORed together.
     */
    private val nestedScrollState = t_2()
    private val nestedScrollHelper = q_2(this)
    /**
     * Passed to the header's onMoving as its maximum drag; for example, density 3 gives 900 px.
     */
    private val maxDragDistance = resources.displayMetrics.density * 300f

    var refreshContent: View? = null
    internal var refreshHeader: RefreshHeader? = null

    /** Accumulated nested-scroll drag offset. */
    var dragOffset = 0f
    /**
     * Holds the last animator started by animateSpinnerTo, which cancels it before starting a new
     * one; the nested-scroll handlers cancel it when the finger takes over and check isRunning so
     * that they do not start a second rebound.
     */
    var reboundAnimator: ValueAnimator? = null
    /**
     * Set in onMeasure from the header's measured height plus its vertical margins. While it is 0,
     * notifyHeaderMove does nothing and moveSpinner neither notifies the header nor changes the
     * state.
     */
    var headerHeight = 0
    /**
     * Receives the refresherrefresh event and has its pulling flag set whenever Refreshing is
     * entered, from a touch release or from autoRefresh.
     */
    private var refreshListener: RefreshHeaderView? = null
    /**
     * True from the start of a refresh until finishRefresh; while it is set, moveSpinner keeps the
     * state unchanged and touch tracking does not start.
     */
    var isRefreshing = false
    private var primaryColor: Int? = null
    /**
     * Called with the translation truncated to an Int on every setSpinnerTranslation, including
     * each animation frame.
     */
    var onSpinnerMove: ((Int) -> Unit)? = null

    /**
     * Duration in milliseconds of each animateSpinnerTo animation.
     */
    private var reboundDuration: Long = 300
    var reboundInterpolator: TimeInterpolator = DecelerateInterpolator()

    /** Maximum drag rate multiplier. */
    var maxDragRate: Float = 2.5f

    /** Drag rate for rubber-band effect. */
    var dragRate: Float = 0.5f

    /** Fraction of headerHeight needed to trigger refresh. */
    var headerTriggerRate: Float = 1.0f

    /** The pull distance in px that arms a refresh when the header sets no trigger offset; 0 uses the header height. */
    open var refresherThreshold: Float = 0f

    /** Current refresh state. */
    var refreshState: RefreshState = RefreshState.None

    /**
     * Reused on every dispatchDraw; its colour is set from primaryColor just before drawing.
     */
    private val backgroundPaint = Paint()

    /** Whether vertical refresh is enabled. */
    var enableRefresh = false

    /**
     * A quarter of the platform slop with a floor of 1 px; for example, a scaled slop of 24 px
     * gives 6 px before a downward move counts as a drag.
     */
    private val touchSlop: Float =
        max(1f, ViewConfiguration.get(context).scaledTouchSlop * 0.25f)
    private var downX = 0f
    private var downY = 0f
    /**
     * Set on ACTION_DOWN only when a pull could start here: refresh is enabled, nothing is
     * refreshing or finishing, a header exists and the content cannot scroll further up.
     */
    private var touchPending = false
    var isDragging = false

    /**
     * Reads the view that actually moves: the header view when the style's value is true and the
     * style is not ON, otherwise the content. With no header, the style counts as ON, so the
     * content is read.
     */
    private val currentSpinnerTranslation: Float
        get() {
            val header = refreshHeader
            val style = header?.getSpinnerStyle() ?: BoolFlag.ON
            val target = if (!style.value || style == BoolFlag.ON) {
                refreshContent
            } else {
                header?.getView()
            }
            return target?.translationY ?: 0f
        }

    init {
        setClipToPadding(false)
        // Calls the override below, which uses nestedScrollHelper; this works only because the
        // helper property is declared, and so initialised, above this init block.
        setNestedScrollingEnabled(true)
    }

    fun setOnRefreshListener(listener: RefreshHeaderView?) {
        refreshListener = listener
    }

    fun setPrimaryColor(color: Int) {
        primaryColor = color
        setWillNotDraw(false)
        invalidate()
    }

    fun setReboundDuration(duration: Int) {
        reboundDuration = duration.toLong()
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollHelper.g(enabled)
    }

    override fun isNestedScrollingEnabled() = nestedScrollHelper.d

    override fun startNestedScroll(axes: Int) = nestedScrollHelper.h(axes, ViewCompat.TYPE_TOUCH)
    override fun stopNestedScroll() = nestedScrollHelper.i(ViewCompat.TYPE_TOUCH)
    fun stopNestedScroll(type: Int) = nestedScrollHelper.i(type)
    override fun hasNestedScrollingParent() = nestedScrollHelper.f(ViewCompat.TYPE_TOUCH)
    fun hasNestedScrollingParent(type: Int) = nestedScrollHelper.f(type)
    fun startNestedScroll(axes: Int, type: Int) = nestedScrollHelper.h(axes, type)

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?
    ) = nestedScrollHelper.c(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH)

    fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int
    ) = nestedScrollHelper.c(dx, dy, consumed, offsetInWindow, type)

    override fun dispatchNestedFling(
        velocityX: Float, velocityY: Float, consumed: Boolean
    ) = nestedScrollHelper.a(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float) =
        nestedScrollHelper.b(velocityX, velocityY)

    /**
     * Non-zero while a touch or a non-touch nested scroll accepted by onNestedScrollAccepted is
     * still running.
     */
    override fun getNestedScrollAxes() = nestedScrollState.b or nestedScrollState.a

    fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?, type: Int, consumed: IntArray,
    ) {
        nestedScrollHelper.d(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type,
            consumed
        )
    }

    fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?, type: Int
    ) = nestedScrollHelper.d(
        dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
        offsetInWindow, type, null
    )

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ) = nestedScrollHelper.d(
        dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
        offsetInWindow, ViewCompat.TYPE_TOUCH, null
    )

    /**
     * Shared by both onNestedScroll overloads. For example, with dragOffset 0 and a touch
     * overscroll of dyUnconsumed -30 at the top of the content, dragOffset becomes 30, consumed[1]
     * gains -30, the spinner moves and nothing is left for the parent.
     */
    private fun consumeNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray?,
    ) {
        /*
         * While refreshing or finishing, downward overscroll is consumed
         * so the spinner stays fixed.
         */
        if (type == ViewCompat.TYPE_TOUCH && dyUnconsumed < 0 &&
            (refreshState == RefreshState.Refreshing || refreshState == RefreshState.RefreshFinish)
        ) {
            // Adding the negative dy marks the whole overscroll as used, so neither the content
            // nor the parent moves it.
            consumed?.let { it[1] += dyUnconsumed }
            return
        }

        // Upward overscroll without a pull offset is passed on to the parent.
        val shouldDeferUpwardOverscrollToContent =
            dyUnconsumed > 0 && dragOffset <= 0f

        // Remaining touch overscroll drives the spinner.
        val dyUsedBySpinner =
            if (type == ViewCompat.TYPE_TOUCH &&
                dyUnconsumed != 0 &&
                !shouldDeferUpwardOverscrollToContent
            ) {
                // The finger takes over from a running rebound, which would otherwise overwrite
                // the translation on its next frame.
                reboundAnimator?.let { if (it.isRunning) it.cancel() }
                // Downward overscroll is negative, so subtracting it grows the pull; upward
                // overscroll with a positive offset shrinks it.
                dragOffset -= dyUnconsumed
                consumed?.let { it[1] += dyUnconsumed }
                moveSpinner(dragOffset)
                dyUnconsumed
            } else {
                0
            }

        val remainingDyUnconsumed = dyUnconsumed - dyUsedBySpinner

        // Nothing is left to report, so the parent gets no dispatch at all.
        if (dxConsumed == 0 && dyConsumed == 0 &&
            dxUnconsumed == 0 && remainingDyUnconsumed == 0
        ) return

        // The parent sees the spinner's share as consumed and only the remainder as unconsumed;
        // the parent's own consumption is added to the caller's array when there is one.
        if (consumed != null) {
            val outConsumed = IntArray(2)
            nestedScrollHelper.d(
                dxConsumed, dyConsumed + dyUsedBySpinner,
                dxUnconsumed, remainingDyUnconsumed,
                null, type, outConsumed,
            )
            consumed[0] += outConsumed[0]
            consumed[1] += outConsumed[1]
        } else {
            nestedScrollHelper.d(
                dxConsumed, dyConsumed + dyUsedBySpinner,
                dxUnconsumed, remainingDyUnconsumed,
                null, type, null
            )
        }
    }

    /** Replaces the refresh header view. */
    fun setRefreshHeader(header: RefreshHeader?) {
        // The same header instance is kept and only laid out again, so it is not removed and
        // re-added.
        if (refreshHeader === header) {
            requestLayout()
            return
        }
        // The old header's view is removed first; onViewRemoved then clears refreshHeader before
        // the new header is assigned.
        refreshHeader?.let { removeView(it.getView()) }
        refreshHeader = header
        header?.let { addView(it.getView()) }
        requestLayout()
    }

    /** Returns the current refresh header. */
    fun getRefreshHeader(): RefreshHeader? = refreshHeader

    /** Returns spinner vertical translation in pixels. */
    fun getSpinnerOffset(): Int = currentSpinnerTranslation.toInt()

    /** Updates state and dispatches refresher events through the header. */
    private fun setState(sg: RefreshState) {
        val old = refreshState
        // Repeated calls with the current state return here, so each event is sent at most once
        // per transition.
        if (old == sg) return
        refreshState = sg
        // The state is stored even without a header. A non-null header must also be a
        // RefreshHeaderView, or this cast throws.
        val header = (refreshHeader ?: return) as RefreshHeaderView
        when (sg) {
            RefreshState.RefreshFinish -> {
                header.pulling = false
                header.lastPullOffset = null
                header.dispatchRefresherEvent(
                    "refresherrestore", 107, getSpinnerOffset()
                )
            }

            RefreshState.None -> {
                // An abort is reported only when a pull that had not reached the threshold returns
                // to None.
                if (old == RefreshState.PullDownToRefresh) {
                    header.dispatchRefresherEvent(
                        "refresherabort", 105, getSpinnerOffset()
                    )
                }
            }

            else -> {}
        }
    }

    /** Updates transform and notifies listeners. */
    fun setSpinnerTranslation(y: Float) {
        val header = refreshHeader
        val spinnerStyle = header?.getSpinnerStyle() ?: BoolFlag.ON

        // The content stays at 0 when the style's value is true and the style is not ON; in every
        // other case the content moves by y.
        refreshContent?.translationY = if (spinnerStyle.value && spinnerStyle != BoolFlag.ON) {
            0f
        } else {
            y
        }

        when {
            // The header moves with y for ON and for any style whose value is true, is pinned at 0
            // for OFF, and is left untouched otherwise.
            spinnerStyle == BoolFlag.ON -> header?.getView()?.translationY = y

            spinnerStyle == BoolFlag.OFF -> header?.getView()?.translationY = 0f

            spinnerStyle.value -> header?.getView()?.translationY = y
        }

        onSpinnerMove?.invoke(y.toInt())
        // The sticky header layout of an OverflowRefreshLayout follows the content's final
        // translation, not y, so it stays at 0 whenever the content is held at 0.
        val contentTop = refreshContent?.translationY ?: 0f
        val stickyView = (this as? OverflowRefreshLayout)?.getStickyHeaderLayout()
        stickyView?.translationY = contentTop
        invalidate()
    }

    /** Notifies the header of the current offset relative to its height. */
    fun notifyHeaderMove(y: Float, isDragging: Boolean) {
        val receiver = refreshHeader ?: return
        // The ratio below needs a measured height. For example, y 50 with headerHeight 100 gives
        // 0.5, and any y of 0 or less gives 0.
        if (headerHeight <= 0) return
        receiver.onMoving(
            isDragging,
            if (y > 0) y / headerHeight else 0f,
            y.toInt(),
            headerHeight,
            maxDragDistance.toInt(),
        )
    }

    /** Smooth-animates spinner to target position. */
    fun animateSpinnerTo(
        target: Float, onComplete: (() -> Unit)?,
        onUpdate: ((Float) -> Unit)?
    ) {
        val r = refreshHeader
        val spinnerStyle = r?.getSpinnerStyle() ?: BoolFlag.ON
        // The animation starts from the current translation of the view that actually moves,
        // chosen as in currentSpinnerTranslation.
        val current = if (!spinnerStyle.value || spinnerStyle == BoolFlag.ON) {
            refreshContent
        } else {
            r?.getView()
        }?.translationY ?: 0f
        // No animator is created when the spinner is already at the target; reaching 0 this way
        // still resets the state and runs onComplete.
        if (current == target) {
            if (target == 0f) setState(RefreshState.None)
            onComplete?.invoke()
            return
        }

        // Only one rebound may drive the translation at a time.
        reboundAnimator?.cancel()
        ValueAnimator.ofFloat(current, target).apply {
            duration = reboundDuration
            interpolator = reboundInterpolator
            addUpdateListener { onReboundAnimationUpdate(this@SpinnerRefreshLayout, onUpdate, it) }
            addListener(RefreshAnimatorListener(target, onUpdate, this@SpinnerRefreshLayout,
                onComplete))
            start()
            // Stored after start so that later calls can cancel it or check isRunning.
            reboundAnimator = this
        }
    }

    /**
     * The raw offset maps to at most heightRef × maxDragRate pixels. For example, a header height
     * of 100 gives a cap of 250; a displacement of 100 with dragRate 0.5 yields 250 × (1 − e^−0.2)
     * ≈ 45 px, and larger pulls approach 250 more and more slowly.
     */
    private fun moveSpinner(displacementY: Float) {
        val offset = if (displacementY == 0f) {
            0f
        } else {
            val header = refreshHeader
            // A positive trigger offset from the header takes precedence over the measured height;
            // when both are 0 or less, 64 dp is used as the reference.
            val headerMaxDragHeight = (header?.getTriggerOffset() ?: -1)
                .takeIf { it > 0 } ?: headerHeight
            val heightRef = if (headerMaxDragHeight > 0) {
                headerMaxDragHeight.toFloat()
            } else {
                resources.displayMetrics.density * 64f
            }
            val maxDragPx = heightRef * maxDragRate
            // sign() keeps negative offsets negative, and abs() makes the curve the same in both
            // directions.
            maxDragPx * (1 - exp(-abs(displacementY) * dragRate / maxDragPx)) *
                    sign(displacementY)
        }
        setSpinnerTranslation(offset)
        if (refreshHeader != null && headerHeight > 0) {
            notifyHeaderMove(offset, true)
            // During a refresh the spinner follows the finger, but the state stays Refreshing.
            if (!isRefreshing) {
                val triggerOffset = refreshHeader?.getTriggerOffset() ?: -1
                // A header trigger offset wins, then refresherThreshold, then the header height
                // times headerTriggerRate. With headerHeight 100, rate 1 and the defaults, the
                // damped offset reaches 100 only after about 255 px of raw drag.
                val threshold = if (triggerOffset > 0) triggerOffset.toFloat()
                else if (refresherThreshold > 0f) refresherThreshold
                else headerHeight * headerTriggerRate
                setState(if (offset >= threshold) RefreshState.ReleaseToRefresh
                else RefreshState.PullDownToRefresh)
            }
        }
    }

    protected fun finishSpinner() {
        val header = refreshHeader
        val style = header?.getSpinnerStyle()
        // Takes the same header-moves-alone case as setSpinnerTranslation; there the content stays
        // at 0, so nothing remains to animate back.
        if (style != null && style.value && style != BoolFlag.ON) {
            // The header is reset directly instead of animating the content back.
            refreshHeader?.getView()?.translationY = 0f
            setState(RefreshState.None)
            val stickyView = (this as? OverflowRefreshLayout)?.getStickyHeaderLayout()
            stickyView?.translationY = 0f
            invalidate()
        } else {
            animateSpinnerTo(0f, null, null)
        }
    }

    /** Programmatically triggers a refresh spinner animation. */
    fun autoRefresh() {
        // A second call during a refresh is ignored.
        if (isRefreshing) return
        isRefreshing = true
        setState(RefreshState.PullDownToRefresh)
        val triggerOffset = refreshHeader?.getTriggerOffset() ?: -1
        val target = if (triggerOffset > 0) triggerOffset.toFloat() else headerHeight.toFloat()
        // Each frame re-evaluates the state from the animated offset; on completion
        // notifyRefreshing switches to Refreshing unless the refresh was finished or reset in the
        // meantime.
        animateSpinnerTo(target, { notifyRefreshing(this) }, { y -> updateRefreshState(this, y) })
    }

    /** Finishes refreshing and retracts the spinner after the header's delay. */
    fun finishRefresh() {
        // Does nothing unless a refresh is running, so repeated calls are harmless.
        if (!isRefreshing) return
        isRefreshing = false
        setState(RefreshState.RefreshFinish)
        // Stops any spinner animation so that the retraction starts from wherever the spinner
        // currently is.
        reboundAnimator?.cancel()
        // This layout must be an OverflowRefreshLayout for the cast; the header's return value is
        // the delay in milliseconds before retracting, and 0 without a header.
        val delayTime = refreshHeader?.onFinish(this as OverflowRefreshLayout) ?: 0
        postDelayed(
            { finishSpinner() },
            delayTime.toLong()
        )
    }

    override fun addView(child: View, index: Int, params: LayoutParams?) {
        super.addView(
            child, index,
            when (params) {
                // With no params, a child gets MATCH_PARENT width and WRAP_CONTENT height in
                // margin params, because onMeasure and onLayout cast every child's params to
                // MarginLayoutParams.
                null -> MarginLayoutParams(MarginLayoutParams(-1, -2))
                is MarginLayoutParams -> params
                else -> MarginLayoutParams(params)
            }
        )
        // Any added RefreshHeader replaces the current header reference, while only the first
        // non-header child becomes the content.
        when (child) {
            is RefreshHeader -> refreshHeader = child
            else -> if (refreshContent == null && child !is RefreshHeader) refreshContent = child
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val content = refreshContent
        val color = primaryColor
        if (color != null && content != null) {
            val translationY = content.translationY
            // Fills the gap uncovered above the pulled-down content; for example, a translation of
            // 80 paints the band from y 0 to 80 across the full width.
            if (translationY > 0f) {
                backgroundPaint.color = color
                canvas.drawRect(0f, 0f, width.toFloat(), translationY, backgroundPaint)
            }
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Only observes the touch stream to tell a downward drag from other moves; every event still
     * goes to super unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                isDragging = false
                touchPending = enableRefresh && !isRefreshing &&
                        refreshState != RefreshState.RefreshFinish && refreshHeader != null &&
                        refreshContent?.canScrollVertically(-1) != true
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchPending && !isDragging) {
                    val dx = event.x - downX
                    val dy = event.y - downY
                    // A drag needs more vertical than horizontal movement and must exceed
                    // touchSlop downward; for example, dx 3 and dy 7 with a slop of 6 counts.
                    if (dy > touchSlop && dy > abs(dx)) {
                        isDragging = true
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A downward drag that never moved the spinner ends as an aborted pull.
                if (isDragging && !isRefreshing) {
                    // A drag that ended with the state still None and no downward translation
                    // passes through PullDownToRefresh so that setState sends an abort when
                    // returning to None.
                    if (refreshState == RefreshState.None && currentSpinnerTranslation <= 0f) {
                        isRefreshing = false
                        if (refreshState != RefreshState.PullDownToRefresh) {
                            setState(RefreshState.PullDownToRefresh)
                        }
                        setState(RefreshState.None)
                        animateSpinnerTo(0f, null, null)
                    }
                }
                touchPending = false
                isDragging = false
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT.
     */
    public override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(-1, -2)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        MarginLayoutParams(context, attrs)

    public override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            when {
                // After inflation, the first header child and the first other child are picked up,
                // unless addView had already assigned them.
                refreshHeader == null && child is RefreshHeader -> refreshHeader = child
                refreshContent == null && child !is RefreshHeader -> refreshContent = child
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val refresh = refreshContent ?: return
        val header = refreshHeader ?: return
        val style = header.getSpinnerStyle()
        // The content is raised above the header, and the header is raised above it again when the
        // style's value is true.
        refresh.bringToFront()
        if (style.value) header.getView().bringToFront()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a rebound so that it cannot keep updating translations after detaching.
        reboundAnimator?.cancel()
    }


    override fun onMeasure(w: Int, h: Int) {
        val header = refreshHeader?.getView()
        header?.also {
            // The header is measured at exactly this view's width spec size, whatever that spec's
            // mode.
            measureChildWithMargins(
                it,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(w), MeasureSpec.EXACTLY),
                0, h, 0
            )
            val p = it.layoutParams as MarginLayoutParams
            // Margins are included because the header is later shifted up by this whole amount.
            headerHeight = it.measuredHeight + p.topMargin + p.bottomMargin
        }

        var sumWidth = 0
        var sumHeight = 0
        refreshContent?.also {
            // Only the content, plus padding, decides this view's measured size; the header adds
            // nothing.
            measureChildWithMargins(it, w, 0, h, 0)
            val lp = it.layoutParams as MarginLayoutParams
            sumWidth = it.measuredWidth + lp.leftMargin + lp.rightMargin
            sumHeight = it.measuredHeight + lp.topMargin + lp.bottomMargin
        }
        sumWidth += paddingLeft + paddingRight
        sumHeight += paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(maxOf(sumWidth, suggestedMinimumWidth), w),
            resolveSize(maxOf(sumHeight, suggestedMinimumHeight), h),
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val insetLeft = paddingLeft
        val insetTop = paddingTop
        refreshContent?.let {
            val lp = it.layoutParams as MarginLayoutParams
            val childL = insetLeft + lp.leftMargin
            val childT = insetTop + lp.topMargin
            it.layout(childL, childT, childL + it.measuredWidth, childT + it.measuredHeight)
        }
        refreshHeader?.getView()?.let { header ->
            val lp = header.layoutParams as MarginLayoutParams
            val childL = insetLeft + lp.leftMargin
            var childT = insetTop + lp.topMargin
            // For ON or for any style whose value is true, the header is placed one headerHeight
            // above the content's top, so it starts hidden and is revealed by translation.
            if (refreshHeader?.getSpinnerStyle() == BoolFlag.ON || refreshHeader?.getSpinnerStyle()?.value == true) {
                childT -= headerHeight
            }
            header.layout(childL, childT, childL + header.measuredWidth,
                childT + header.measuredHeight)
        }
    }

    // Accepts vertical nested scrolls while refresh is enabled
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // Requires the vertical axis and enableRefresh. Kotlin binds && tighter than ||, so the
        // last term reads (!isRefreshing && state != RefreshFinish).
        return (axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && run {
            if (!enableRefresh) return@run false
            refreshState == RefreshState.Refreshing || refreshState == RefreshState.RefreshFinish ||
                    reboundAnimator?.isRunning == true ||
                    dragOffset > 0 ||
                    currentSpinnerTranslation > 0f || !isRefreshing &&
                    refreshState != RefreshState.RefreshFinish
        }
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nestedScrollState.b = axes
        } else {
            nestedScrollState.a = axes
        }
        val pullingState = refreshState == RefreshState.None ||
                refreshState == RefreshState.PullDownToRefresh
        // A rebound back towards 0 after a pull is left running when a new nested scroll starts
        // without any drag offset; in all other cases it is cancelled.
        if ((pullingState && dragOffset == 0f && currentSpinnerTranslation > 0f &&
                    reboundAnimator?.isRunning == true)
        ) {
            // Keep the running rebound animation.
        } else {
            reboundAnimator?.cancel()
        }
        // Masks the axes with 2, the value of ViewCompat.SCROLL_AXIS_VERTICAL, before passing them
        // to nestedScrollHelper.
        nestedScrollHelper.h(axes and 2, type)
    }

    // Consumes scroll that reduces the current pull offset
    override fun onNestedPreScroll(
        target: View, dx: Int, dy: Int, consumed: IntArray, type: Int,
    ) {
        // Scrolling back against an existing pull first shrinks the pull. For example, dragOffset
        // 20 and dy 50 would cross zero, so 20 is used, the offset is cleared and 30 goes on to
        // the parent.
        val dyUsedBySpinner =
            if (type == ViewCompat.TYPE_TOUCH && dragOffset != 0f) {
                val nextDragOffset = dragOffset - dy
                val shouldClearOffset =
                    (dragOffset > 0f && nextDragOffset < 0f) ||
                            (dragOffset < 0f && nextDragOffset > 0f)
                val used = if (shouldClearOffset) {
                    // Truncation drops any fraction of the offset when it is counted as consumed.
                    val usedByReset = dragOffset.toInt()
                    dragOffset = 0f
                    usedByReset
                } else {
                    dragOffset = nextDragOffset
                    dy
                }
                consumed[1] += used
                reboundAnimator?.let { if (it.isRunning) it.cancel() }
                // Runs after the offset update so the spinner and header reflect the reduced pull
                // in the same call.
                moveSpinner(dragOffset)
                used
            } else {
                0
            }

        val remainingDy = dy - dyUsedBySpinner
        if (dx == 0 && remainingDy == 0) return

        val outConsumed = IntArray(2)
        // Whatever the spinner did not use is offered to the parent before the child scrolls.
        nestedScrollHelper.c(dx, remainingDy, outConsumed, null, type)
        consumed[0] += outConsumed[0]
        consumed[1] += outConsumed[1]
    }

    // Moves the spinner with unconsumed scroll
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int,
        type: Int
    ) {
        consumeNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, null)
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int,
        type: Int, consumed: IntArray,
    ) {
        consumeNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
    }

    // Trigger action on release
    override fun onStopNestedScroll(target: View, type: Int) {
        // Clears the axes recorded for this scroll type, so getNestedScrollAxes drops it.
        if (type == ViewCompat.TYPE_NON_TOUCH) nestedScrollState.b = ViewCompat.SCROLL_AXIS_NONE
        else nestedScrollState.a = ViewCompat.SCROLL_AXIS_NONE
        nestedScrollHelper.i(type)
        if (type == ViewCompat.TYPE_TOUCH) {
            // Releasing past the threshold starts the refresh: the listener is told, the header
            // gets this layout through setRefreshKernel, and the spinner settles at the trigger
            // offset or the header height.
            if (refreshState == RefreshState.ReleaseToRefresh) {
                isRefreshing = true
                setState(RefreshState.Refreshing)
                refreshListener?.let {
                    it.pulling = true
                    it.lastPullOffset = null
                    it.dispatchRefresherEvent("refresherrefresh", 106, getSpinnerOffset())
                }
                refreshHeader?.setRefreshKernel(this)
                val triggerOffset = refreshHeader?.getTriggerOffset() ?: -1
                animateSpinnerTo(
                    if (triggerOffset > 0) triggerOffset.toFloat() else headerHeight.toFloat(),
                    onComplete = null,
                    onUpdate = null,
                )
            } else if (refreshState == RefreshState.PullDownToRefresh) {
                // The state passes through PullDownToRefresh to None so that setState sends the
                // abort event before the spinner rebounds.
                isRefreshing = false
                setState(RefreshState.PullDownToRefresh)
                setState(RefreshState.None)
                animateSpinnerTo(0f, null, null)
            } else if (refreshState == RefreshState.Refreshing) {
                // During a refresh, releasing after dragging brings the spinner back to its
                // resting height.
                val triggerOffset = refreshHeader?.getTriggerOffset() ?: -1
                val target = if (triggerOffset > 0) triggerOffset.toFloat() else headerHeight.toFloat()
                if (currentSpinnerTranslation != target) {
                    animateSpinnerTo(target, null, null)
                }
            }
            // Rebound content that is still offset when no refresh is running
            val targetY = refreshContent?.translationY ?: 0f
            // This rebound runs only when no other animation is already moving the spinner.
            if (!isRefreshing && targetY != 0f && reboundAnimator?.isRunning != true) {
                animateSpinnerTo(0f, null, null)
            }
            // Each touch gesture starts a new pull from 0.
            dragOffset = 0f
        }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        when (child) {
            // Clears whichever reference matches the removed view, so a later add or inflate can
            // set it again.
            refreshHeader?.getView() -> refreshHeader = null
            refreshContent -> refreshContent = null
        }
    }

    private fun notifyRefreshing(layout: SpinnerRefreshLayout) {
        // Ignores completions that come after finishRefresh or after the state returned to None.
        if (!layout.isRefreshing) return
        if (layout.refreshState == RefreshState.RefreshFinish) return
        if (layout.refreshState == RefreshState.None) return

        layout.setState(RefreshState.Refreshing)
        layout.refreshListener?.let { marker ->
            marker.pulling = true
            marker.lastPullOffset = null
            marker.dispatchRefresherEvent("refresherrefresh", 106, layout.getSpinnerOffset())
        }
        layout.refreshHeader?.setRefreshKernel(layout)
    }

    private fun updateRefreshState(layout: SpinnerRefreshLayout, offset: Float) {
        // Frames at 0 or below, and frames after the refresh finished, neither notify the header
        // nor change the state.
        if (offset <= 0f || layout.refreshState == RefreshState.RefreshFinish) return
        layout.notifyHeaderMove(offset, true)

        val triggerOffset = layout.refreshHeader?.getTriggerOffset() ?: -1
        // Uses the same threshold precedence as moveSpinner: trigger offset, then
        // refresherThreshold, then header height times rate.
        layout.setState(
            if (offset >= if (triggerOffset > 0) triggerOffset.toFloat()
                else if (layout.refresherThreshold > 0f) layout.refresherThreshold
                else (layout.headerHeight * layout.headerTriggerRate)
                ) RefreshState.ReleaseToRefresh
            else RefreshState.PullDownToRefresh
        )
    }

    private fun onReboundAnimationUpdate(
        target: SpinnerRefreshLayout,
        onUpdate: ((Float) -> Unit)?,
        animation: ValueAnimator,
    ) {
        val y = animation.animatedValue as Float
        target.setSpinnerTranslation(y)
        // Without an onUpdate callback, frames notify the header as not dragging, except while
        // finishing; with one, as in autoRefresh, the callback does the notifying.
        if (onUpdate == null && target.refreshState != RefreshState.RefreshFinish) target.notifyHeaderMove(y,
            false)
        onUpdate?.invoke(y)
    }

    companion object {
        /** Ends a rebound that came back to 0 in the None state, as the unanimated path does. */
        @JvmStatic
        fun resetState(layout: SpinnerRefreshLayout) = layout.setState(RefreshState.None)
    }
}
