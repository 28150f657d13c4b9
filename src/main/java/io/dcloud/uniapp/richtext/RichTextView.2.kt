package io.dcloud.uniapp.richtext

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.OverScroller
import androidx.annotation.Keep
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

@Keep
open class RichTextView : View, AutoCloseable {
    private var internalScrollEnabled = false
    private var content: String = ""
    private var scrollOffsetPx = 0
    private var lastRenderedScrollOffsetPx = 0
    internal var isClosed = false
    internal var engine: RichTextEngine? = null
    private var contentHeightLogical = 0f
    private var appliedStyleConfig: RichTextStyleConfig? = null
    private var selectionGestureActive = false
    private var pendingSelectionClearTap = false
    private var pendingExternalTap = false
    private var skipNextActionModeDestroyClear = false
    private var selectionActionMode: ActionMode? = null
    private var pendingHeightCallbackEngine: RichTextEngine? = null
    private var pendingHeightCallbackVersion = 0
    private var pendingHeightCallbackSequence = 0L
    private var heightCallbackSequence = 0L
    private var heightCallbackFrameScheduled = false
    private var pendingImageBatchFlushEngine: RichTextEngine? = null
    private var pendingImageBatchFlushVersion = 0
    private var imageBatchFlushPosted = false
    private var recycleResumePending = false
    private var recycleResumeScheduled = false
    private var tileFrameAwaitingCommit = false
    private var tileFrameCommitGeneration = 0L
    private var tileRefreshPendingAfterCommit = false
    private var tileFrameCommitCallback: Runnable? = null
    private var detachingFromWindow = false
    private var renderResourcesTrimmed = false
    private var hostDestroyPending = false
    internal val mainHandler = Handler(Looper.getMainLooper())
    private var recycleResumeRetryPosted = false
    private var recycleResumeRetryDelayMs = RICH_TEXT_RECYCLE_RESUME_RETRY_INITIAL_DELAY_MS
    private var protectedImageVersions: MutableMap<String, Int> = LinkedHashMap()
    private var inFlightImageVersions: MutableMap<String, Int> = LinkedHashMap()
    private var currentTiles: List<RichTextTileSnapshot> = emptyList()
    private var tileSnapshotRetryPending = false
    /**
     * Guards the pending height callback fields and the sequence counter, which can be written off
     * the main thread.
     */
    private val pendingHeightCallbackLock = Any()
    private var scroller: OverScroller? = null
    private val selectionHandlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectionHandleOutlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var selectionChangeListener: RichTextSelectionChangeListener? = null
    private var selectionMenuRequestListener: RichTextSelectionMenuRequestListener? = null
    private var selectionMenuHideListener: RichTextSelectionMenuHideListener? = null
    private var selectionHandleOverlay: SelectionHandleOverlayView? = null
    private var selectionDragTouchOffsetX = 0f
    private var selectionDragTouchOffsetY = 0f
    private var selectionDragStartedFromHandle = false
    private var lastSelectionScreenX = 0f
    private var lastSelectionScreenY = 0f
    private var selectionScrollInProgress = false
    private var selectionMagnifierController: RichTextSelectionMagnifier? = null
    private lateinit var scheduleHeightCallbackFrameRunnable: Runnable
    private lateinit var selectionLongPressRunnable: Runnable
    private lateinit var selectionScrollSettleRunnable: Runnable
    private val detachedEngineReleaseRunnable = Runnable { releaseDetachedEngineIfNeeded() }
    private lateinit var imageBatchFlushRunnable: Runnable
    private lateinit var recycleResumeRetryRunnable: Runnable

    /**
     * Direction 0 never scrolls. Without internal scrolling, selection scrolling depends on
     * finding an outer scroll target.
     */
    private fun canSelectionScroll(direction: Int): Boolean {
        if (direction == 0) {
            return false
        }
        if (internalScrollEnabled) {
            return canScrollVertically(direction)
        }
        return findSelectionScrollTarget(direction) != null
    }

    /**
     * Only the upper bound is enforced. Offsets below zero are left unchanged.
     */
    private fun clampScrollIfNeeded() {
        val maxOffset = maxScrollOffsetPx()
        if (scrollOffsetPx > maxOffset) {
            scrollOffsetPx = maxOffset
        }
    }

    private fun clearSelectionFromConfirmedTap() {
        pendingSelectionClearTap = false
        pendingExternalTap = false
        clearSelectionInternal(true)
    }

    private fun clearSelectionInternal(finishActionMode: Boolean) {
        // Read before clearing, because the later hide, redraw and change dispatches depend on
        // whether a selection existed.
        val hadSelection = engine?.hasSelection() == true
        if (hadSelection) {
            dispatchSelectionMenuHide("clear")
        }
        cancelPendingSelectionLongPress()
        stopSelectionAutoScroll()
        cancelSelectionScrollSettle()
        dismissSelectionMagnifier()
        selectionGestureActive = false
        pendingSelectionClearTap = false
        pendingExternalTap = false
        resetSelectionClearTapSuppression()
        selectionDragTouchOffsetX = 0f
        selectionDragTouchOffsetY = 0f
        selectionDragStartedFromHandle = false
        parent?.requestDisallowInterceptTouchEvent(false)
        if (finishActionMode) {
            val actionMode = selectionActionMode
            if (actionMode != null) {
                // The selection is cleared here, so the destroy callback of this finish must not clear it again.
                skipNextActionModeDestroyClear = true
                // finish() runs the destroy callback, which may replace or clear
                // selectionActionMode. The field is nulled only if it still refers to the finished
                // mode.
                actionMode.finish()
                if (selectionActionMode === actionMode) {
                    selectionActionMode = null
                }
            }
        }
        if (hadSelection) {
            engine?.clearSelection()
        }
        removeSelectionHandleOverlay()
        // Visuals are not refreshed while closed or detaching. The change is still reported during
        // detach.
        if (hadSelection && !isClosed && !detachingFromWindow) {
            refreshSelectionVisuals()
        }
        if (hadSelection && !isClosed) {
            dispatchSelectionChange("clear")
        }
    }

    /**
     * Keeps the magnifier source inside the padded width and the visible selection band. Returns
     * null when that area is empty.
     */
    private fun coerceSelectionMagnifierSourcePoint(localX: Float, localY: Float): SelectionViewportPoint? {
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val bounds = selectionVisibleBoundsPx()
        val top = bounds?.top ?: paddingTop.toFloat()
        val bottom = bounds?.bottom ?: (height - paddingBottom).toFloat()
        if (right <= left || bottom <= top) {
            return null
        }
        return SelectionViewportPoint(localX.coerceIn(left, right), localY.coerceIn(top, bottom))
    }

    /**
     * A commit from an older generation is ignored, so a stale callback cannot end the current
     * frame or trigger its refresh.
     */
    private fun completeCommittedTileFrame(generation: Long) {
        if (generation != tileFrameCommitGeneration) {
            return
        }
        tileFrameCommitCallback = null
        tileFrameAwaitingCommit = false
        val shouldRefresh = tileRefreshPendingAfterCommit
        tileRefreshPendingAfterCommit = false
        traceRecycle(
            "tile.commit",
            "generation=" + generation + " refreshPending=" + shouldRefresh,
            true
        )
        // A refresh deferred while the frame was in flight runs only if the view is still open,
        // attached and not pending host destroy.
        if (shouldRefresh && !isClosed && !hostDestroyPending && isAttachedToWindow) {
            scheduleTileRefresh()
        }
    }

    /**
     * This is a no-op unless a frame is awaiting commit. Otherwise it completes the current
     * generation directly.
     */
    private fun completeTileFrameWithoutHardwareRead() {
        if (!tileFrameAwaitingCommit) {
            return
        }
        completeCommittedTileFrame(tileFrameCommitGeneration)
    }

    /**
     * Scroll speed grows with how deep the touch sits inside the top or bottom edge zone. Zero
     * means no auto scroll.
     */
    private fun computeSelectionAutoScrollDeltaPx(): Int {
        val bounds = selectionVisibleBoundsPx() ?: return 0
        val point = localPointFromScreen(lastSelectionScreenX, lastSelectionScreenY)
        val visibleHeight = bounds.bottom - bounds.top
        if (visibleHeight <= 0f) {
            return 0
        }
        // Height of the edge zone that triggers auto scrolling.
        var edgeZone = min(density * 48f, visibleHeight / 3f)
        if (edgeZone < 1f) {
            edgeZone = 1f
        }
        val intensity: Float
        val direction: Int
        if (point.y < bounds.top + edgeZone) {
            intensity = ((bounds.top + edgeZone - point.y) / edgeZone).coerceIn(0f, 1f)
            direction = -1
        } else {
            if (!(point.y > bounds.bottom - edgeZone)) {
                return 0
            }
            intensity = ((point.y - (bounds.bottom - edgeZone)) / edgeZone).coerceIn(0f, 1f)
            direction = 1
        }
        if (!canSelectionScroll(direction)) {
            return 0
        }
        // Steps range from 2 dp to 22 dp. With density 2 and intensity 0.5, the step is (44 - 4) *
        // 0.5 + 4 = 24 px.
        val minStep = density * 2f
        val delta = (((density * 22f - minStep) * intensity + minStep) * direction).roundToInt()
        // When rounding gives 0, this still moves 1 px in the scroll direction. A scroll that is
        // allowed never stalls.
        return if (delta != 0) delta else direction
    }

    /**
     * Without a selection line, the menu anchors to a 2x2 px rect at the view center.
     */
    private fun computeSelectionMenuContentRect(outRect: Rect) {
        val rect = firstSelectionLineLocalRect()
        if (rect == null) {
            val centerX = width / 2
            val centerY = height / 2
            outRect.set(centerX - 1, centerY - 1, centerX + 1, centerY + 1)
            return
        }
        outRect.set(rect)
    }

    private fun createFloatingSelectionActionModeCallback(): ActionMode.Callback {
        return object : ActionMode.Callback2() {
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                return onSelectionActionModeItemClicked(mode, item)
            }

            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                return onSelectionActionModeCreate(mode, menu)
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                onSelectionActionModeDestroy(mode)
            }

            override fun onGetContentRect(mode: ActionMode, view: View, outRect: Rect) {
                computeSelectionMenuContentRect(outRect)
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                return onSelectionActionModePrepare(mode, menu)
            }
        }
    }

    private fun dropCommittedTileFrame() {
        traceRecycle("tile.drop", "previous=" + currentTiles.size)
        currentTiles = emptyList()
        tileSnapshotRetryPending = false
        // No real offset equals Int.MIN_VALUE, so the next render never treats this offset as
        // already drawn.
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
    }

    private fun completeRecycleResume() {
        recycleResumePending = false
        recycleResumeScheduled = false
        cancelRecycleResumeRetry()
        RichTextViewRecycleResumeScheduler.cancel(this)
    }

    /**
     * Content made only of whitespace, or empty content, counts as having no body.
     */
    private fun contentHasRenderableBody(): Boolean {
        for (char in content) {
            if (!char.isWhitespace()) {
                return true
            }
        }
        return false
    }

    private fun currentTilesCoverViewport(scrollOffsetPx: Int, effectiveCoverHeightPx: Int): Boolean {
        return tileSnapshotsCoverViewport(currentTiles, scrollOffsetPx, effectiveCoverHeightPx)
    }

    /**
     * Limits the tile coverage check to the part of the viewport that actually holds content. With
     * a logical height of 100.3, density 3, offset 100 and a 500 px viewport, the result is
     * ceil(300.9) - 100 = 201. An unknown height (0 or less) uses the full viewport.
     */
    private fun effectiveTileCoverHeightPx(scrollOffsetPx: Int, viewportHeightPx: Int): Int {
        val contentHeightLogical = this.contentHeightLogical
        if (contentHeightLogical <= 0f) {
            return viewportHeightPx
        }
        val contentHeightPx = ceil(contentHeightLogical.toDouble() * density).toInt()
        var logicalBottomPx = contentHeightPx - scrollOffsetPx
        if (logicalBottomPx < 0) {
            logicalBottomPx = 0
        }
        if (logicalBottomPx <= viewportHeightPx) {
            return logicalBottomPx
        }
        return viewportHeightPx
    }

    /**
     * Coalesces height callbacks. Only the latest engine, version and sequence are kept. A frame
     * runnable is posted only when none is already scheduled, so many calls before the frame
     * produce a single post.
     */
    private fun enqueueHeightCallback(richTextEngine: RichTextEngine, callbackVersion: Int) {
        val shouldPost = synchronized(pendingHeightCallbackLock) {
            val sequence = ++heightCallbackSequence
            pendingHeightCallbackEngine = richTextEngine
            pendingHeightCallbackVersion = callbackVersion
            pendingHeightCallbackSequence = sequence
            if (heightCallbackFrameScheduled) {
                false
            } else {
                heightCallbackFrameScheduled = true
                true
            }
        }
        // The post happens outside the lock, using the decision that was taken under it.
        if (shouldPost) {
            mainHandler.post(scheduleHeightCallbackFrameRunnable)
        }
    }

    /**
     * Entries are removed only if their stored version matches. A late completion of an older
     * request for the same src must not clear the entry of a newer request.
     */
    internal fun completeImageRequest(src: String, version: Int) {
        // Both image version maps are read and changed only while holding this monitor.
        synchronized(this) {
            if (inFlightImageVersions[src] == version) {
                inFlightImageVersions.remove(src)
            }
            if (protectedImageVersions[src] == version) {
                protectedImageVersions.remove(src)
            }
        }
    }

    /**
     * Cancelling also resets the retry delay, so the next retry starts again from the initial
     * delay.
     */
    private fun cancelRecycleResumeRetry() {
        mainHandler.removeCallbacks(recycleResumeRetryRunnable)
        recycleResumeRetryPosted = false
        recycleResumeRetryDelayMs = RICH_TEXT_RECYCLE_RESUME_RETRY_INITIAL_DELAY_MS
    }

    private fun cancelDetachedEngineRelease() {
        mainHandler.removeCallbacks(detachedEngineReleaseRunnable)
    }

    /**
     * Clears the posted flag and the pending engine together, so a later request can post again.
     */
    private fun cancelPendingImageBatchFlush() {
        imageBatchFlushPosted = false
        pendingImageBatchFlushEngine = null
        pendingImageBatchFlushVersion = 0
        mainHandler.removeCallbacks(imageBatchFlushRunnable)
    }

    private fun cancelPendingHeightCallback() {
        synchronized(pendingHeightCallbackLock) {
            pendingHeightCallbackEngine = null
        }
    }

    private fun cancelPendingSelectionLongPress() {
        mainHandler.removeCallbacks(selectionLongPressRunnable)
    }

    private fun cancelSelectionScrollSettle() {
        selectionScrollInProgress = false
        mainHandler.removeCallbacks(selectionScrollSettleRunnable)
    }

    /**
     * Drops the pending callback only if a sync already covered it: same engine, same version, and
     * a sequence no newer than the covered one. A callback enqueued after the sync survives.
     */
    private fun discardHeightCallbackCoveredBySync(
        richTextEngine: RichTextEngine,
        syncedVersion: Int,
        coveredCallbackSequence: Long
    ) {
        synchronized(pendingHeightCallbackLock) {
            if (pendingHeightCallbackEngine === richTextEngine &&
                pendingHeightCallbackVersion == syncedVersion &&
                pendingHeightCallbackSequence <= coveredCallbackSequence
            ) {
                pendingHeightCallbackEngine = null
            }
        }
    }

    private fun dismissSelectionMagnifier() {
        selectionMagnifierController?.dismiss()
        selectionMagnifierController = null
    }

    private fun dispatchSelectionChange(reason: String) {
        val changeListener = selectionChangeListener ?: return
        changeListener.onSelectionChange(engine?.hasSelection() == true, reason)
    }

    private fun dispatchSelectionMenuHide(reason: String) {
        selectionMenuHideListener?.onSelectionMenuHide(reason)
    }

    private fun dispatchSelectionMenuRequest(reason: String) {
        val requestListener = selectionMenuRequestListener ?: return
        val contentRect = Rect()
        computeSelectionMenuContentRect(contentRect)
        requestListener.onSelectionMenuRequest(toSelectionMenuAnchor(contentRect), reason)
    }

    /**
     * The scroller and handle overlay are reset even when there is no engine.
     */
    private fun disposeEngine() {
        renderResourcesTrimmed = false
        scroller?.abortAnimation()
        removeSelectionHandleOverlay()
        val engine = this.engine ?: return
        // Cancelled before the engine is released, so a queued height callback never reaches a
        // released engine.
        cancelPendingHeightCallback()
        this.engine = null
        appliedStyleConfig = null
        this.releaseEngine(engine, "disposeEngine")
    }

    private fun drawSelectionHandles(canvas: Canvas, anchors: List<SelectionHandleAnchor>) {
        if (anchors.isEmpty()) {
            return
        }
        val platformHandles = platformSelectionHandleDrawableSet()
        if (platformHandles != null) {
            for (anchor in anchors) {
                drawPlatformSelectionHandle(canvas, anchor, platformHandles)
            }
            return
        }
        selectionHandlePaint.color = selectionHandleColor()
        selectionHandlePaint.style = Paint.Style.FILL
        for (anchor in anchors) {
            drawFallbackSelectionHandle(canvas, anchor)
        }
    }

    private fun drawFallbackSelectionHandle(canvas: Canvas, anchor: SelectionHandleAnchor) {
        val bounds = fallbackSelectionHandleBounds(anchor)
        drawFallbackSelectionHandleOutline(canvas, bounds)
        val radius = bounds.height() * 0.5f
        canvas.drawRoundRect(bounds, radius, radius, selectionHandlePaint)
    }

    private fun drawFallbackSelectionHandleOutline(canvas: Canvas, bounds: RectF) {
        val outlineBounds = selectionHandleOutlineBounds(bounds)
        selectionHandleOutlinePaint.color = selectionHandleContrastOutlineColor()
        selectionHandleOutlinePaint.style = Paint.Style.FILL
        val radius = outlineBounds.height() * 0.5f
        canvas.drawRoundRect(outlineBounds, radius, radius, selectionHandleOutlinePaint)
    }

    private fun drawPlatformSelectionHandle(
        canvas: Canvas,
        anchor: SelectionHandleAnchor,
        handles: PlatformSelectionHandleDrawables
    ) {
        val drawable = handles.drawableFor(anchor)
        val bounds = platformSelectionHandleBounds(anchor, drawable)
        drawable.state = drawableState
        // The outline is drawn first so that the handle covers it, leaving only the outline's
        // margin visible.
        if (shouldDrawSelectionHandleContrastOutline()) {
            drawPlatformSelectionHandleOutline(canvas, drawable, bounds)
        }
        drawable.setTint(handles.tintColor)
        drawable.alpha = 255
        drawable.setBounds(
            bounds.left.roundToInt(),
            bounds.top.roundToInt(),
            bounds.right.roundToInt(),
            bounds.bottom.roundToInt()
        )
        drawable.draw(canvas)
    }

    private fun drawPlatformSelectionHandleOutline(
        canvas: Canvas,
        drawable: Drawable,
        bounds: RectF
    ) {
        // Bounds and alpha are saved and restored because the same drawable is drawn again as the
        // handle. Its tint is reset by the caller afterwards.
        val originalBounds = Rect(drawable.bounds)
        val originalAlpha = drawable.alpha
        val outlineBounds = selectionHandleOutlineBounds(bounds)
        drawable.setTint(selectionHandleContrastOutlineColor())
        drawable.alpha = 255
        drawable.setBounds(
            outlineBounds.left.roundToInt(),
            outlineBounds.top.roundToInt(),
            outlineBounds.right.roundToInt(),
            outlineBounds.bottom.roundToInt()
        )
        drawable.draw(canvas)
        drawable.bounds = originalBounds
        drawable.alpha = originalAlpha
    }

    private fun drawSelectionHandlesOnOverlay(canvas: Canvas) {
        val anchors = selectionHandleAnchors()
        if (anchors.isEmpty()) {
            // With no anchors, the overlay resync is posted rather than run inside this draw pass.
            selectionHandleOverlay?.post { syncSelectionHandleOverlay() }
            return
        }
        val offset = selectionOverlayOffsetPx() ?: return
        val saveCount = canvas.save()
        canvas.translate(offset.x, offset.y)
        drawSelectionHandles(canvas, anchors)
        canvas.restoreToCount(saveCount)
    }

    companion object {
        private const val RICH_TEXT_RECYCLE_RESUME_RETRY_INITIAL_DELAY_MS = 16L
    }
}
