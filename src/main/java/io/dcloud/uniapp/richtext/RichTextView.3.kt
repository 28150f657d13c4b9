package io.dcloud.uniapp.richtext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.ActionMode
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.annotation.Keep
import kotlin.math.abs
import kotlin.math.roundToInt

@Keep
open class RichTextView(context: Context) : View(context), AutoCloseable {

    private var downTouchY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    internal var engine: RichTextEngine? = null

    private var linkClickListener: RichTextViewLinkClickListener? = null

    private var imageClickListener: RichTextViewImageClickListener? = null

    internal val mainHandler: Handler = Handler(Looper.getMainLooper())

    private var viewportWidthLogical = 0

    private var viewportHeightLogical = 0

    private var targetRasterGeneration = 0L

    private var activeCompositionOffsetX = 0f

    private var activeCompositionOffsetY = 0f

    private var targetCompositionOffsetX = 0f

    private var targetCompositionOffsetY = 0f

    private var pendingSelectionClearTap = false

    private var renderResourcesTrimmed = false

    private val recycleResumeContainerVisibleRect = Rect()

    private var recycleResumeViewportContainer: ViewGroup? = null

    private var pendingImageBatchFlushEngine: RichTextEngine? = null

    private var pendingImageBatchFlushVersion = 0

    private var imageBatchFlushPosted = false

    private var skipNextActionModeDestroyClear = false

    private var downTouchX = 0f

    private var pendingExternalTap = false

    /**
     * Volatile because engine callbacks read it, and those callbacks post to the main handler
     * rather than assume they run on it.
     */
    @Volatile
    internal var contentVersion = 0

    private var hostDestroyPending = false

    internal var isClosed = false

    private var openLinksInBrowser = false

    private var selectionEnabled = false

    private var recycleResumePending = false

    private var recycleSuspended = false

    private var selectionHandleOverlay: SelectionHandleOverlayView? = null

    private var selectionActionMode: ActionMode? = null

    private var disableSplitScreenRender = false

    private var selectionGestureActive = false

    private var selectionDragStartedFromHandle = false

    private var selectionDragTouchOffsetX = 0f

    private var selectionDragTouchOffsetY = 0f

    private var lastSelectionScreenX = 0f

    private var lastSelectionScreenY = 0f

    // Screen density, never below 1.
    private val density: Float
        get() {
            val displayDensity = resources.displayMetrics.density
            if (displayDensity < 1.0f) {
                return 1.0f
            }
            return displayDensity
        }

    inner class SelectionHandleOverlayView(context: Context) : View(context) {
        init {
            // The overlay is not clickable, not focusable and hidden from accessibility; only its
            // own touch handler reacts.
            isClickable = false
            setFocusable(false)
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            setWillNotDraw(false)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            drawSelectionHandlesOnOverlay(canvas)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // The flag is reset in finally so it stays false even if the handler throws.
            dispatchingSelectionOverlayTouch = true
            try {
                return handleSelectionOverlayTouchEvent(event)
            } finally {
                dispatchingSelectionOverlayTouch = false
            }
        }
    }

    /**
     * On DOWN the touch is claimed only when it lands on a selection handle. Otherwise false lets
     * it reach the views under the overlay.
     */
    private fun handleSelectionOverlayTouchEvent(event: MotionEvent): Boolean {
        if (!selectionEnabled || isClosed) {
            return false
        }
        val richTextEngine = engine
        if (richTextEngine == null || !richTextEngine.hasSelection()) {
            return false
        }
        val rawX = event.rawX
        val rawY = event.rawY
        val point = localPointFromScreen(rawX, rawY)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastSelectionScreenX = rawX
                lastSelectionScreenY = rawY
                downTouchX = point.x
                downTouchY = point.y
                selectionGestureActive = false
                pendingSelectionClearTap = false
                selectionDragTouchOffsetX = 0f
                selectionDragTouchOffsetY = 0f
                selectionDragStartedFromHandle = false
                pendingExternalTap = false
                val anchor = hitSelectionHandleAnchor(point.x, point.y) ?: return false
                beginSelectionHandleDrag(anchor, point.x, point.y)
                return true
            }

            MotionEvent.ACTION_UP -> {
                // UP is consumed only while a handle drag is active. It ends the drag, lets the
                // parent intercept again and shows the action menu.
                if (!selectionGestureActive) {
                    return false
                }
                selectionGestureActive = false
                pendingSelectionClearTap = false
                selectionDragTouchOffsetX = 0f
                selectionDragTouchOffsetY = 0f
                selectionDragStartedFromHandle = false
                stopSelectionAutoScroll()
                dismissSelectionMagnifier()
                parent?.requestDisallowInterceptTouchEvent(false)
                dispatchSelectionChange("dragEnd")
                showSelectionActionMode("dragEnd")
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                lastSelectionScreenX = rawX
                lastSelectionScreenY = rawY
                if (selectionGestureActive) {
                    updateSelectionDragAtScreen(rawX, rawY)
                    return true
                }
                return false
            }

            MotionEvent.ACTION_CANCEL -> {
                // State is reset on every CANCEL, but hide/change events go out only if a drag was
                // in progress.
                val wasGestureActive = selectionGestureActive
                selectionGestureActive = false
                pendingSelectionClearTap = false
                selectionDragTouchOffsetX = 0f
                selectionDragTouchOffsetY = 0f
                selectionDragStartedFromHandle = false
                stopSelectionAutoScroll()
                dismissSelectionMagnifier()
                parent?.requestDisallowInterceptTouchEvent(false)
                if (wasGestureActive) {
                    dispatchSelectionMenuHide("cancel")
                    dispatchSelectionChange("cancel")
                }
                return wasGestureActive
            }

            else -> return false
        }
    }

    private fun handleExternalContainerTouch(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            // DOWN is always consumed so the rest of the gesture is delivered here.
            MotionEvent.ACTION_DOWN -> {
                pendingExternalTap = true
                downTouchX = event.x
                downTouchY = event.y
                true
            }

            MotionEvent.ACTION_MOVE -> {
                // Moving past the touch slop in either axis turns the tap into a scroll, so the
                // parent may intercept again.
                if (pendingExternalTap && (abs(event.x - downTouchX) > touchSlop || abs(event.y - downTouchY) > touchSlop)) {
                    pendingExternalTap = false
                    resetSelectionClearTapSuppression()
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
                false
            }

            MotionEvent.ACTION_UP -> {
                val wasPendingTap = pendingExternalTap
                pendingExternalTap = false
                // A tap fires only if no move went past the slop since DOWN.
                if (wasPendingTap) handleTap(event.x, event.y) else {
                    resetSelectionClearTapSuppression()
                    false
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                pendingExternalTap = false
                resetSelectionClearTapSuppression()
                false
            }

            else -> false
        }
    }

    private fun ensureSelectionHandleOverlay(): SelectionHandleOverlayView? {
        val host = findSelectionHandleOverlayHost() ?: return null
        val existing = selectionHandleOverlay
        // The cached overlay is reused only while it is still a child of the current host.
        // Otherwise it is removed and a full-size one is added.
        if (existing != null && existing.parent === host) {
            return existing
        }
        removeSelectionHandleOverlay()
        val overlay = SelectionHandleOverlayView(context)
        selectionHandleOverlay = overlay
        host.addView(
            overlay,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        return overlay
    }

    private fun findSelectionHandleOverlayHost(): ViewGroup? {
        // Prefer the activity content FrameLayout, then a FrameLayout root. With neither, no
        // overlay is shown.
        val root = rootView ?: return null
        val content = root.findViewById<ViewGroup>(android.R.id.content) as? FrameLayout
        if (content != null) {
            return content
        }
        return root as? FrameLayout
    }

    private fun fallbackSelectionHandleBounds(anchor: SelectionHandleAnchor): RectF {
        // Square of side 22 dp, for example 44 px at density 2. A START handle extends left of the
        // anchor x, any other handle extends right.
        val radius = 22f * density
        val textY = selectionHandleTextAnchorY(anchor)
        val left = if (anchor.handle == RichTextSelectionHandle.START) {
            anchor.x - radius
        } else {
            anchor.x
        }
        return RectF(left, textY, left + radius, textY + radius)
    }

    private fun fallbackSelectionHandleHitBounds(anchor: SelectionHandleAnchor): RectF {
        val drawable = fallbackSelectionHandleBounds(anchor)
        val touchSize = selectionHandleMinTouchSizePx()
        val touchWidth = selectionHandleMinTouchSizePx()
        // The hit box is a square of the minimum touch size, shifted left so it covers the drawn
        // handle, with its top at the drawable's top.
        val hitLeft = drawable.left - selectionHandleHorizontalOffset(
            anchor = anchor,
            drawableWidth = drawable.width(),
            preferredWidth = touchSize
        )
        return RectF(hitLeft, drawable.top, hitLeft + touchSize, drawable.top + touchWidth)
    }

    // Picks the scrolling ancestor with the tallest visible area.
    private fun findResumeViewportContainer(): ViewGroup? {
        // The cached container is reused only while it is still attached to a window.
        val cached = recycleResumeViewportContainer
        if (cached != null && cached.isAttachedToWindow) {
            return cached
        }
        var node: ViewParent? = parent
        var best: ViewGroup? = null
        var bestHeight = 0
        while (node is ViewGroup) {
            // shouldDelayChildPressedState is used as the sign of a scrolling ancestor. Of those,
            // the one with the tallest visible height wins; ties keep the nearer one.
            if (node.shouldDelayChildPressedState() && node.getGlobalVisibleRect(recycleResumeContainerVisibleRect)) {
                val height = recycleResumeContainerVisibleRect.height()
                if (height > bestHeight) {
                    best = node
                    bestHeight = height
                }
            }
            node = node.parent
        }
        recycleResumeViewportContainer = best
        return best
    }

    private fun findScrollingContainer(): ViewGroup? {
        var node: ViewParent? = parent
        while (node is ViewGroup) {
            // Unlike the resume lookup, this returns the nearest such ancestor.
            if (node.shouldDelayChildPressedState()) {
                return node
            }
            node = node.parent
        }
        return null
    }

    private fun findSelectionScrollTarget(direction: Int): View? {
        var node: View? = parent as? View ?: return null
        while (node != null) {
            // Follows canScrollVertically: a negative direction checks upward, a positive one
            // downward.
            if (node.canScrollVertically(direction)) {
                return node
            }
            node = node.parent as? View
        }
        return null
    }

    /**
     * Set before finish() so the destroy callback that finish() triggers leaves the selection in
     * place.
     */
    private fun finishSelectionActionModePreservingSelection() {
        val mode = selectionActionMode ?: return
        skipNextActionModeDestroyClear = true
        mode.finish()
        // Clear the field only if it still points at this mode, since finish() may already have
        // swapped or cleared it.
        if (selectionActionMode === mode) {
            selectionActionMode = null
        }
    }

    private fun firstSelectionLineLocalRect(): Rect? {
        val renderViewport = resolveSelectionRenderViewport()
        val offsetPx = selectionRectOffsetPx(renderViewport)
        val lineRects = selectionRects
            .mapNotNull { rect -> rect.toLocalSelectionRect(offsetPx) }
        if (lineRects.isEmpty()) return null
        val bounds = selectionVisibleBoundsPx()
        // Lines inside the visible bounds are preferred. With no bounds or no visible line, all
        // lines are used.
        val candidateRects = if (bounds == null) {
            emptyList()
        } else {
            lineRects.filter { rect -> rect.bottom > bounds.top && rect.top < bounds.bottom }
        }.ifEmpty { lineRects }
        // The topmost, then leftmost, rect picks the line. All rects on that line merge into one
        // menu anchor.
        val primary = candidateRects.minWithOrNull(compareBy<Rect> { it.top }.thenBy { it.left }) ?: return null
        val sameLineRects = candidateRects.filter { rect -> rect.isSameSelectionLineAs(primary) }
        return normalizedMenuRect(
            left = sameLineRects.minOf { it.left },
            top = sameLineRects.minOf { it.top },
            right = sameLineRects.maxOf { it.right },
            bottom = sameLineRects.maxOf { it.bottom }
        )
    }

    /**
     * Clear the posted flag first so a flush can be posted again even when this one bails out. The
     * batch applies only if it still belongs to the current engine and content version; one left
     * from a replaced engine or older content is dropped.
     */
    private fun flushPendingImageBatch() {
        imageBatchFlushPosted = false
        val pendingEngine = pendingImageBatchFlushEngine ?: return
        pendingImageBatchFlushEngine = null
        // Nothing is flushed once the view is closed or the host is being destroyed.
        if (!isClosed && !hostDestroyPending && contentVersion == pendingImageBatchFlushVersion &&
            engine === pendingEngine
        ) {
            pendingEngine.flushPendingImageUpdates()
            refreshTilesAfterImageStateChanged()
        }
    }

    private fun ensureEngine(): Boolean {
        if (isClosed || hostDestroyPending || !isAttachedToWindow()) {
            traceRecycle("engine.skip", "closed=" + isClosed + " destroy=" + hostDestroyPending)
            return false
        } else {
            val viewportSizePx = viewportWidthPx()
            val pxViewportHeight = resolveViewportHeightPx()
            return if (viewportSizePx <= 0 || pxViewportHeight <= 0) {
                traceRecycle("engine.skip", "viewport=" + viewportSizePx + "x" + pxViewportHeight)
                false
            } else {
                // Logical size is pixels over density, rounded and kept at least 1. For example,
                // 1080 px at density 2.75 gives 392.7, stored as 393.
                val widthInt = maxOf(1, (viewportSizePx / density).roundToInt())
                viewportWidthLogical = widthInt
                viewportHeightLogical = maxOf(1, (pxViewportHeight / density).roundToInt())
                val heightInt = viewportHeightLogical
                if (engine != null) {
                    return true
                } else {
                    val config = RichTextEngineConfig(
                        viewportWidth = widthInt,
                        viewportHeight = heightInt,
                        density = density,
                        disableSplitScreenRender = disableSplitScreenRender
                    )
                    config.useDirectMutableTileBitmap = shouldUseDirectMutableTileBitmap()
                    val richTextEngine = RichTextEngine(config)
                    val generation = richTextEngine.setViewportSizeForView(viewportWidthLogical, viewportHeightLogical, viewportSizePx)
                    // A non-positive generation means the viewport was not accepted. The new
                    // engine is closed and never stored.
                    if (generation <= 0L) {
                        richTextEngine.close()
                        return false
                    } else {
                        targetRasterGeneration = generation
                        // A fresh engine starts with its active and target composition offsets
                        // both at zero.
                        targetCompositionOffsetX = 0f
                        activeCompositionOffsetX = targetCompositionOffsetX
                        targetCompositionOffsetY = 0f
                        activeCompositionOffsetY = targetCompositionOffsetY
                        // Reads contentVersion when the callback fires, so queued height work can
                        // be matched to the content current at that moment.
                        richTextEngine.setHeightChangedCallback { _ ->
                            enqueueHeightCallback(richTextEngine, contentVersion)
                        }
                        richTextEngine.setLinkClickedCallback { href ->
                            mainHandler.post {
                                // Runs later on the main thread. It does nothing if this engine
                                // was replaced or closed, or if the view was detached, in the
                                // meantime.
                                if (!isClosed && engine === richTextEngine && isAttachedToWindow()) {
                                    val listener = linkClickListener
                                    // A listener that returns true consumes the link. Otherwise it
                                    // opens in the browser only when that option is on.
                                    if (listener != null && listener.onLinkClicked(href)) {
                                        return@post
                                    }
                                    if (openLinksInBrowser) {
                                        openLink(href)
                                    }
                                }
                            }
                        }
                        richTextEngine.setImageClickedCallback { src ->
                            mainHandler.post {
                                if (!isClosed && engine === richTextEngine && isAttachedToWindow()) {
                                    imageClickListener?.onImageClicked(src)
                                }
                            }
                        }
                        richTextEngine.setImageRequestCallback { url -> requestImage(url) }
                        richTextEngine.setImageRequestV2Callback { url, visibility -> requestImage(url, visibility) }
                        engine = richTextEngine
                        renderResourcesTrimmed = false
                        traceRecycle("engine.created", "viewport=" + viewportSizePx + "x" + pxViewportHeight)
                        // The engine is stored before rendering, so the result of the first render
                        // becomes the return value.
                        val rendered = renderCurrentContent(false)
                        traceRecycle("engine.createResult", "rendered=" + rendered)
                        return rendered
                    }
                }
            }
        }
    }

    private fun ensureEngineOrScheduleForScrollingContainer() {
        // recycleResumePending stops a second resume from being scheduled while one is
        // outstanding.
        if (isClosed || hostDestroyPending || recycleSuspended || !isAttachedToWindow()) {
            traceRecycle("ensure.skip", "closed=" + isClosed + " destroy=" + hostDestroyPending)
            return
        }
        if (recycleResumePending) {
            traceRecycle("ensure.skip", "reason=resumePending")
            return
        }
        // Inside a scrolling container, creation is deferred to a scheduled resume instead of
        // running during the current pass.
        if (isInsideScrollingContainer()) {
            recycleResumePending = true
            traceRecycle("ensure.schedule", "reason=scrollingContainer")
            scheduleRecycleResume()
            return
        }
        ensureEngine()
    }
}
