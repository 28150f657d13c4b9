package io.dcloud.uniapp.richtext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ActionMode
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.OverScroller

import androidx.annotation.Keep

import app.dispatch3.ThreadFactoryAdapter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 富文本视图。
 */
@Keep
open class RichTextView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : View(context, attrs, defStyleAttr), AutoCloseable {

    private val gestureDetector = GestureDetector(context, RichTextGestureListener())
    private val mainHandler = Handler(Looper.getMainLooper())
    private val bitmapSrcRect = Rect()
    private val bitmapDstRect = RectF()
    private val rasterMatrixValues = FloatArray(9)
    private var engine: RichTextEngine? = null
    @Volatile
    private var contentVersion = 0
    private var contentHeightLogical = 0f
    private var lastConfirmedContentHeightLogical = 0f
    private var scrollOffsetPx = 0
    private var currentTiles: List<RichTextTileSnapshot> = emptyList()
    private var contentType: RichTextContentType = RichTextContentType.HTML
    private var content = ""
    private var imageLoader: RichTextImageLoader? = null
    private val defaultImageLoader = DefaultRichTextImageLoader(context.applicationContext)
    private var linkClickListener: RichTextViewLinkClickListener? = null
    private var heightChangedListener: RichTextViewHeightChangedListener? = null
    private var internalScrollEnabled = false
    private var disableSplitScreenRender = false
    private var isClosed = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    private val longPressTimeoutMs = ViewConfiguration.getLongPressTimeout().toLong()
    private val selectionLongPressRunnable = Runnable { beginSelectionFromLongPress() }
    /**
     * Runs after a delay to end the window in which a tap that cleared a selection is suppressed.
     */
    private val selectionClearTapSuppressRunnable = Runnable {
        pendingSelectionClearTap = false
        selectionGestureActive = false
    }
    private val selectionAutoScrollRunnable = object : Runnable {
        override fun run() {
            runSelectionAutoScrollFrame()
        }
    }
    private val selectionScrollSettleRunnable = Runnable { onSelectionScrollSettled() }
    /**
     * Release work is moved onto the shared single-thread executor, so releases never overlap and
     * run in posting order.
     */
    private val detachedEngineReleaseRunnable = Runnable {
        detachedEngineReleaseExecutor.execute { reconcileDetachedRecycleState("releaseWorker") }
    }
    private val imageBatchFlushRunnable = Runnable { flushPendingImageBatchFlush() }
    private val recycleResumeRetryRunnable = Runnable { retryRecycleResumeIfVisible() }
    private var styleConfig: RichTextStyleConfig = RichTextStyleConfig()
    private var appliedStyleConfig: RichTextStyleConfig? = null
    private var viewportWidthLogical = 0
    private var viewportHeightLogical = 0
    private var targetRasterGeneration = 0L
    private var imageClickListener: RichTextViewImageClickListener? = null
    private var externalTextSelectionActionModeCallback: ActionMode.Callback? = null
    private var platformSelectionHandleDrawables: PlatformSelectionHandleDrawables? = null
    private var selectionHandleColorOverride: Long? = null
    private var selectionChangeListener: RichTextSelectionChangeListener? = null
    private var contentRenderDeferred = false
    private var renderResourcesTrimmed = false
    /**
     * Int.MIN_VALUE means no offset has been rendered yet, so the first comparison always counts
     * as changed.
     */
    private var lastRenderedScrollOffsetPx = Int.MIN_VALUE
    @Volatile
    private var firstDrawReported = false

    private var useFirstScreenPriority = true
    private var firstScreenChars = 800
    private var selectionEnabled = true
    private var selectableInternal = defaultSelectable
    private var selectionMenuModeInternal = RichTextSelectionMenuMode.SYSTEM
    private var selectionMenuRequestListener: RichTextSelectionMenuRequestListener? = null
    private var selectionMenuHideListener: RichTextSelectionMenuHideListener? = null
    private val selectionHandlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectionHandleOutlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var scroller: OverScroller? = null
    private var downTouchX = 0f
    private var downTouchY = 0f
    private var lastSelectionScreenX = 0f
    private var lastSelectionScreenY = 0f
    private var selectionDragTouchOffsetX = 0f
    private var selectionDragTouchOffsetY = 0f
    private var selectionDragStartedFromHandle = false
    private var selectionGestureActive = false
    private var pendingSelectionClearTap = false
    private var suppressTapAfterSelectionClear = false
    private var selectionScrollInProgress = false
    private var selectionAutoScrollActive = false
    private var pendingExternalTap = false
    private var scrollingContainerDetachRetained = false
    private var detachingFromWindow = false
    private var releaseEngineOnDetach = true
    private var releaseEngineOnDetachBeforeRecycle = true
    private var recycleResumeRetryDelayMs = 16L
    private val recycleResumeVisibleRect = Rect()
    private val recycleResumeContainerVisibleRect = Rect()
    private val recycleResumeLocationOnScreen = IntArray(2)
    private var recycleResumeViewportContainer: ViewGroup? = null
    private var recycleResumePending = false
    private var recycleResumeScheduled = false
    private var recycleResumeRetryPosted = false
    private var recycleResumeGeneration = 0
    private var hostDestroyPending = false
    private var recycleSuspended = false
    private var visibleResumeOnDrawPropertyEnabled = true
    private var visibleResumeOnDrawPropertyCheckUptimeMs = 0L
    private var openLinksInBrowser = true
    private var heightCallbackFrameScheduled = false
    private var heightCallbackSequence = 0L
    private var inFlightImageVersions = mutableMapOf<String, Int>()
    private var protectedImageVersions = mutableMapOf<String, Int>()
    /** 当前被拖柄的锚点一端。 */
    private var activeSelectionHandle = RichTextSelectionHandle.END
    private var tileRefreshPosted = false

    /**
     * NaN marks that there is no candidate composition offset yet.
     */
    private var candidateCompositionOffsetX = Float.NaN
    private var candidateCompositionOffsetY = Float.NaN
    private var candidateRasterPhaseFrames = 0
    private var targetCompositionOffsetX = 0f
    private var targetCompositionOffsetY = 0f
    private var activeCompositionOffsetX = 0f
    private var activeCompositionOffsetY = 0f
    private var imageBatchFlushPosted = false
    private var pendingImageBatchFlushEngine: RichTextEngine? = null
    private var pendingImageBatchFlushVersion = 0
    private var lastIncompleteTileFrameLogUptimeMs = 0L
    private var tileFrameCommitGeneration = 0L
    private var tileFrameAwaitingCommit = false
    private var tileRefreshPendingAfterCommit = false
    private var tileSnapshotRetryPending = false
    private var tileFrameCommitCallback: Runnable? = null
    private var selectionAutoScrollEnabled = true
    private var selectionActionMode: ActionMode? = null
    private var skipNextActionModeDestroyClear = false
    private var selectionHandleOverlay: SelectionHandleOverlayView? = null
    private var dispatchingSelectionOverlayTouch = false
    private var selectionMagnifierController: RichTextSelectionMagnifier? = null
    private var lastRecycleTraceState: String? = null
    private var recycleTraceSequence = 0L
    private var recycleTracePropertyEnabled = false
    private var recycleTracePropertyCheckUptimeMs = 0L
    private var lastObservedExternalScrollPx = Int.MIN_VALUE
    private var lastObservedViewScreenX = Int.MIN_VALUE
    private var lastObservedViewScreenY = Int.MIN_VALUE
    private var pendingHeightCallbackEngine: RichTextEngine? = null
    private var pendingHeightCallbackVersion = 0
    private var pendingHeightCallbackSequence = 0L
    private val pendingHeightCallbackLock = Any()
    private val applyPendingHeightCallbackRunnable = Runnable { applyPendingHeightCallback() }
    private val scheduleHeightCallbackFrameRunnable = Runnable {
        postOnAnimation(applyPendingHeightCallbackRunnable)
    }
    private val selectionVisibleRect = Rect()
    private val viewLocationOnScreen = IntArray(2)
    private val selectionOverlayLocationOnScreen = IntArray(2)

    /**
     * This listener fires for any scroll in the view tree. Calls where neither the external scroll
     * nor this view's screen position changed are ignored.
     */
    private val externalScrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            // With internal scrolling the view scrolls itself, so external scroll events do not
            // apply.
            if (internalScrollEnabled || !isAttachedToWindow) {
                return
            }
            val viewport = resolveRenderViewport()
            getLocationOnScreen(viewLocationOnScreen)
            val screenX = viewLocationOnScreen[0]
            val screenY = viewLocationOnScreen[1]
            val scrollChanged = viewport.scrollPx != lastObservedExternalScrollPx
            val viewChanged = screenX != lastObservedViewScreenX || screenY != lastObservedViewScreenY
            if (!scrollChanged && !viewChanged) {
                return
            }
            lastObservedExternalScrollPx = viewport.scrollPx
            lastObservedViewScreenX = screenX
            lastObservedViewScreenY = screenY
            // A pure position change, with no scroll change, only moves the selection visuals and
            // leaves the tiles as they are.
            if (scrollChanged) {
                // 外部滚动位置变化后重置已渲染的滚动位置，并安排图块刷新。
                lastRenderedScrollOffsetPx = Int.MIN_VALUE
                scheduleTileRefresh()
            }
            if (engine?.hasSelection() == true) {
                handleSelectionViewportScrolled()
            } else {
                syncSelectionHandleOverlay()
            }
        }
    }

    /**
     * Always returns true so that drawing is never cancelled. A raster phase that advanced asks
     * for one more frame.
     */
    private val rasterPhasePreDrawListener: ViewTreeObserver.OnPreDrawListener =
        ViewTreeObserver.OnPreDrawListener {
            if (advanceRasterPhase()) {
                postInvalidateOnAnimation()
            }
            true
        }

    init {
        isClickable = true
        isFocusable = true
        isVerticalScrollBarEnabled = true
        overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        // The detector's long press is off; selection long press uses its own runnable and
        // longPressTimeoutMs.
        gestureDetector.setIsLongpressEnabled(false)
        readAttributes(attrs, defStyleAttr)
    }

    private val selectionActionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean =
            onSelectionActionModeCreate(mode, menu)

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean =
            onSelectionActionModePrepare(mode, menu)

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean =
            onSelectionActionModeItemClicked(mode, item)

        override fun onDestroyActionMode(mode: ActionMode) =
            onSelectionActionModeDestroy(mode)
    }

    private fun applyPendingHeightCallback() {
        val target: RichTextEngine?
        val targetVersion: Int
        // Read and clear the pending target under the lock. Resetting the scheduled flag here lets
        // the next height request post a fresh frame instead of being folded into this one.
        synchronized(pendingHeightCallbackLock) {
            target = pendingHeightCallbackEngine
            targetVersion = pendingHeightCallbackVersion
            pendingHeightCallbackEngine = null
            heightCallbackFrameScheduled = false
        }
        // Drop the callback when the view is closed, the host is being destroyed, or the engine or
        // content version changed after it was queued. Otherwise an old engine's height would
        // overwrite the height of the current content.
        if (isClosed || hostDestroyPending || engine !== target || contentVersion != targetVersion || target == null) {
            traceRecycle(
                "height.callback.drop",
                "closed=$isClosed destroy=$hostDestroyPending sameEngine=${engine === target} version=$contentVersion callbackVersion=$targetVersion"
            )
            return
        }
        val richTextEngine = target
        val nativeHeight = richTextEngine.totalHeight()
        val heightChanged = updateContentHeightFromNative(nativeHeight)
        traceRecycle(
            "height.callback.apply",
            "native=$nativeHeight changed=$heightChanged",
            includeState = true
        )
        if (!heightChanged) {
            return
        }
        // The Int.MIN_VALUE sentinel forces the next render to treat the scroll offset as changed,
        // because tiles laid out for the old height no longer match.
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        heightChangedListener?.onHeightChanged(contentHeightPx)
        // Without internal scrolling the view's own height follows the content, so the parent must
        // measure it again.
        if (!internalScrollEnabled) {
            requestLayout()
        }
        if (isAttachedToWindow) {
            refreshTiles()
        }
        // In UTS menu mode the menu is requested again after layout so it follows the moved
        // selection. This is skipped while a selection gesture is still running.
        if (selectionMenuModeInternal == RichTextSelectionMenuMode.UTS &&
            richTextEngine.hasSelection() &&
            isAttachedToWindow &&
            !selectionGestureActive
        ) {
            dispatchSelectionMenuRequest("layout")
        }
    }

    /**
     * Returns true only when the config was pushed to the engine. The first call always pushes,
     * because nothing has been applied yet.
     */
    private fun applyStyleConfigIfChanged(richTextEngine: RichTextEngine): Boolean {
        val desiredStyleConfig = resolvedStyleConfig()
        val lastStyleConfig = appliedStyleConfig
        if (lastStyleConfig != null && styleConfigsEqual(lastStyleConfig, desiredStyleConfig)) {
            return false
        }
        richTextEngine.setStyleConfig(desiredStyleConfig)
        // Keep a deep copy so that later edits to the live config are not mistaken for the applied
        // one.
        appliedStyleConfig = desiredStyleConfig.deepCopy()
        return true
    }

    private fun awaitTileFrameCommitIfNeeded() {
        val awaiting = tileFrameAwaitingCommit
        if (!awaiting) {
            return
        }
        // API 29 以下或未开启硬件加速时，直接完成当前图块帧。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !isHardwareAccelerated) {
            completeTileFrameWithoutHardwareRead()
            return
        }
        // Invalidate only when registration succeeded, so that a frame is drawn for the callback
        // to observe.
        if (registerTileFrameCommitCallback()) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * Selection starts only if it is enabled and selectable, the view is open, an engine exists,
     * the last touch maps into the viewport, and the engine accepts the point.
     */
    private fun beginSelectionFromLongPress() {
        if (!selectionEnabled || !selectableInternal || isClosed) return
        val richTextEngine = engine ?: return
        // Uses the last recorded screen position, because the runnable runs after the timeout
        // rather than inside a touch event.
        val localPoint = localPointFromScreen(lastSelectionScreenX, lastSelectionScreenY)
        val viewport = resolveSelectionRenderViewport()
        val nativePoint = selectionViewportPoint(localPoint.x, localPoint.y, viewport, false) ?: return
        if (!richTextEngine.startSelection(nativePoint.x, nativePoint.y)) return
        selectionGestureActive = true
        activeSelectionHandle = RichTextSelectionHandle.END
        selectionDragTouchOffsetX = 0f
        selectionDragTouchOffsetY = 0f
        selectionDragStartedFromHandle = false
        pendingSelectionClearTap = false
        pendingExternalTap = false
        // Stop any fling and keep the parent from intercepting, so the following drag extends the
        // selection instead of scrolling.
        scroller?.abortAnimation()
        parent?.requestDisallowInterceptTouchEvent(true)
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        refreshSelectionVisuals()
        dispatchSelectionChange("start")
        updateSelectionMagnifierAtScreen(lastSelectionScreenX, lastSelectionScreenY)
        updateSelectionAutoScroll()
    }

    /**
     * The drag offset keeps the handle where it is instead of jumping under the finger.
     */
    private fun beginSelectionHandleDrag(anchor: SelectionHandleAnchor, localX: Float, localY: Float) {
        // Cancel a pending long press so it cannot start a new selection in the middle of the
        // drag.
        cancelPendingSelectionLongPress()
        stopSelectionAutoScroll()
        hideSelectionMenuForDrag("dragStart")
        selectionGestureActive = true
        activeSelectionHandle = anchor.handle
        val dragOffset = selectionHandleDragOffset(anchor, localX, localY)
        selectionDragTouchOffsetX = dragOffset.x
        selectionDragTouchOffsetY = dragOffset.y
        selectionDragStartedFromHandle = true
        pendingSelectionClearTap = false
        pendingExternalTap = false
        scroller?.abortAnimation()
        parent?.requestDisallowInterceptTouchEvent(true)
        updateSelectionMagnifierAtScreen(lastSelectionScreenX, lastSelectionScreenY)
        dispatchSelectionChange("dragStart")
        invalidateSelectionActionMode()
    }

    /**
     * Returns false whenever the retained tiles cannot be shown unchanged, so the caller has to
     * render again.
     */
    private fun canReuseRetainedTiles(): Boolean {
        engine ?: return false
        if (contentRenderDeferred || renderResourcesTrimmed) {
            return false
        }
        // Sync the height first, because the cover height computed below depends on the current
        // content.
        syncHeightFromEngine()
        val viewport = resolveRenderViewport()
        // Logical sizes are rounded and never below 1. For example, 1080 px at density 2.75 gives
        // 392.7, which rounds to 393.
        val logicalWidth = max(1, (viewportWidthPx() / density).roundToInt())
        val logicalHeight = max(1, (viewport.heightPx / density).roundToInt())
        val requiredHeightPx = effectiveTileCoverHeightPx(viewport.scrollPx, viewport.heightPx)
        if (logicalWidth != viewportWidthLogical || logicalHeight != viewportHeightLogical) {
            return false
        }
        if (!currentTilesCoverViewport(viewport.scrollPx, requiredHeightPx)) {
            return false
        }
        // Record the offset as already rendered so the next draw does not treat it as a new scroll
        // position.
        lastRenderedScrollOffsetPx = viewport.scrollPx
        postInvalidateOnAnimation()
        return true
    }

    inner class SelectionHandleOverlayView(context: Context) : View(context) {

        init {
            isClickable = false
            isFocusable = false
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            setWillNotDraw(false)
        }

        public override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            drawSelectionHandlesOnOverlay(canvas)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            dispatchingSelectionOverlayTouch = true
            // The flag is cleared in finally, so it resets even if the handler throws.
            try {
                return handleSelectionOverlayTouchEvent(event)
            } finally {
                dispatchingSelectionOverlayTouch = false
            }
        }
    }

    companion object {
        @JvmStatic
        var defaultSelectable: Boolean = true

        /**
         * Volatile so that writes made on another thread are seen when draws are checked.
         */
        @Keep
        @JvmField
        @Volatile
        var visibleResumeOnDrawEnabled: Boolean = true

        /**
         * Shared by every instance, so all detached-engine releases run one at a time on a single
         * worker thread.
         */
        private val detachedEngineReleaseExecutor: ExecutorService =
            Executors.newSingleThreadExecutor(ThreadFactoryAdapter(1))
    }
}
