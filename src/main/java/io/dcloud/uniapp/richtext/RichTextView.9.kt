package io.dcloud.uniapp.richtext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ActionMode
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.OverScroller
import androidx.annotation.Keep
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

@Keep
open class RichTextView @JvmOverloads constructor(context: Context) :
    View(context),
    AutoCloseable {
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var gestureDetector: GestureDetector
    private val bitmapSrcRect = Rect()
    private val bitmapDstRect = RectF()
    private lateinit var styleConfig: RichTextStyleConfig
    private var engine: RichTextEngine? = null
    private var internalScrollEnabled = false
    private var scroller: OverScroller? = null
    private var scrollOffsetPx = 0
    private var contentHeightLogical = 0f
    private var activeCompositionOffsetX = 0f
    private var activeCompositionOffsetY = 0f
    /**
     * Int.MIN_VALUE means no tiles have been rendered since the last reset.
     */
    private var lastRenderedScrollOffsetPx = Int.MIN_VALUE
    private lateinit var currentTiles: List<RichTextTileSnapshot>
    private var tileSnapshotRetryPending = false
    @Volatile
    private var firstDrawReported = false
    @Volatile
    private var contentVersion = 0
    private var useFirstScreenPriority = false
    private var firstScreenChars = 0
    private var selectionEnabled = false
    private var selectableInternal = false
    private lateinit var selectionMenuModeInternal: RichTextSelectionMenuMode
    private var imageLoader: RichTextImageLoader? = null
    private var heightChangedListener: RichTextViewHeightChangedListener? = null
    private var linkClickListener: RichTextViewLinkClickListener? = null
    private var imageClickListener: RichTextViewImageClickListener? = null
    private var selectionMenuRequestListener: RichTextSelectionMenuRequestListener? = null
    private var selectionMenuHideListener: RichTextSelectionMenuHideListener? = null
    private var selectionChangeListener: RichTextSelectionChangeListener? = null
    private var isClosed = false
    private var detachingFromWindow = false
    private var hostDestroyPending = false
    private var selectionActionMode: ActionMode? = null
    private var selectionHandleOverlay: SelectionHandleOverlayView? = null
    private var selectionHandleColorOverride: Long? = null
    private var releaseEngineOnDetach = false
    private var openLinksInBrowser = false

    private var disableSplitScreenRender = false
    private var selectionAutoScrollEnabled = false
    private var lastObservedExternalScrollPx = Int.MIN_VALUE
    private var lastObservedViewScreenX = Int.MIN_VALUE
    private var lastObservedViewScreenY = Int.MIN_VALUE

    private val externalScrollChangedListener = ExternalScrollChangedListener(this)
    private val rasterPhasePreDrawListener: ViewTreeObserver.OnPreDrawListener = RasterPhasePreDrawListener(this)

    private var recycleResumeGeneration = 0
    private var recycleResumePending = false
    private var recycleResumeScheduled = false
    private var recycleResumeViewportContainer: ViewGroup? = null
    private var recycleSuspended = false
    private var scrollingContainerDetachRetained = false
    private var contentRenderDeferred = false
    private var renderResourcesTrimmed = false

    override fun computeScroll() {
        val localScroller = scroller ?: return
        if (!localScroller.computeScrollOffset()) {
            return
        }
        updateScroll(localScroller.currY)
        postInvalidateOnAnimation()
    }

    override fun computeVerticalScrollRange(): Int {
        if (!internalScrollEnabled) {
            // Without internal scrolling, range equals extent, so no internal scrolling range is
            // reported.
            return viewportHeightPx()
        }
        return maxOf(viewportHeightPx(), contentHeightPx)
    }

    override fun computeVerticalScrollExtent(): Int = viewportHeightPx()

    override fun computeVerticalScrollOffset(): Int = if (internalScrollEnabled) scrollOffsetPx else 0

    override fun onAttachedToWindow() {
        traceRecycle("attach.begin")
        recycleResumeViewportContainer = null
        // This must be read before the flag is cleared, because it selects the resume path in the
        // branch below.
        val wasRetainedByScrollingContainer = scrollingContainerDetachRetained
        scrollingContainerDetachRetained = false
        // The view is pulled out of the retention pool and any delayed engine release is cancelled
        // before attaching, so reattached content is not freed underneath the view.
        RichTextViewRetentionPool.release(this)
        cancelDetachedEngineRelease()
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(rasterPhasePreDrawListener)
        // With no tiles there is nothing to read back, so the pending tile frame is completed
        // right away instead of waiting on a draw.
        if (currentTiles.isEmpty()) {
            completeTileFrameWithoutHardwareRead()
        }
        if (!internalScrollEnabled) {
            // The sentinels make the first scroll callback after attach count as a change.
            lastObservedExternalScrollPx = Int.MIN_VALUE
            lastObservedViewScreenX = Int.MIN_VALUE
            lastObservedViewScreenY = Int.MIN_VALUE
            viewTreeObserver.addOnScrollChangedListener(externalScrollChangedListener)
        }
        when {
            // A suspended view stays idle until it is explicitly resumed, even when reattached.
            recycleSuspended -> Unit
            wasRetainedByScrollingContainer -> {
                resumeAfterScrollingContainerDetach()
                traceRecycle("attach.end", "result=scrollingContainerRetained")
            }
            recycleResumePending -> resumeRetainedContent()
            engine == null -> ensureEngineOrScheduleForScrollingContainer()
            else -> {
                resumeRetainedContent()
                traceRecycle("attach.end")
            }
        }
    }

    override fun onDetachedFromWindow() {
        val detachStartMs = SystemClock.uptimeMillis()
        traceRecycle("detach.begin")
        // This is decided before any detach state changes. It picks between full release, dropping
        // the committed frame, or keeping everything.
        val shouldWaitForScrollingContainerRetention = shouldRetainForScrollingContainerDetach()
        recycleResumeViewportContainer = null
        scrollingContainerDetachRetained = shouldWaitForScrollingContainerRetention
        detachingFromWindow = true
        try {
            cancelPendingSelectionLongPress()
            resetSelectionClearTapSuppression()
            stopSelectionAutoScroll()
            cancelSelectionScrollSettle()
            dismissSelectionMagnifier()
            if (engine?.hasSelection() == true) {
                // The hide event is sent while listeners are still set and before the action mode
                // is finished.
                dispatchSelectionMenuHide("detach")
            }
            selectionActionMode?.finish()
            removeSelectionHandleOverlay()
            // Removing listeners from a ViewTreeObserver that is no longer alive throws
            // IllegalStateException.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnScrollChangedListener(externalScrollChangedListener)
                viewTreeObserver.removeOnPreDrawListener(rasterPhasePreDrawListener)
            }
            RichTextViewRecycleResumeScheduler.cancel(this)
            cancelRecycleResumeRetry()
            // The engine is released only when nothing will resume this view. Tiles and the render
            // sentinel are reset first so a later attach renders from scratch.
            if (releaseEngineOnDetach && !recycleSuspended && !shouldWaitForScrollingContainerRetention) {
                resetTileFrameCommitState()
                currentTiles = emptyList()
                lastRenderedScrollOffsetPx = Int.MIN_VALUE
                scheduleDetachedEngineRelease()
            } else if (recycleSuspended) {
                suspendTileFrameCommitCallback()
                dropCommittedTileFrame()
            } else {
                suspendTileFrameCommitCallback()
                if (shouldWaitForScrollingContainerRetention) {
                    dropCommittedTileFrame()
                }
            }
            super.onDetachedFromWindow()
            if (recycleSuspended || shouldWaitForScrollingContainerRetention) {
                // Retention happens after super has detached, recording how many bytes this view
                // keeps alive.
                RichTextViewRetentionPool.retain(this, retainedResourceBytes())
            }
        } finally {
            // This runs even if cleanup throws, so detachingFromWindow never stays set. A detach
            // slower than 16 ms, about one frame at 60 Hz, is logged.
            detachingFromWindow = false
            logSlowMainThreadOperation("onDetachedFromWindow", detachStartMs, 16L)
            traceRecycle("detach.end")
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The flag is false only for the first layout from a 0x0 size.
        updateViewport(oldw != 0 || oldh != 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (internalScrollEnabled) {
            traceRecycle("measure", "mode=internal", true)
            return
        }

        // Logical height is scaled by density and rounded up, then padding is added. For example,
        // 100.2 at density 3 gives 300.6, which becomes 301, plus paddingTop 8 and paddingBottom 8
        // for 317. An AT_MOST spec caps this value and an EXACTLY spec replaces it.
        val desiredContentHeightPx = ceil(contentHeightLogical.toDouble() * density).toInt() + paddingTop + paddingBottom
        val modeHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.AT_MOST -> min(desiredContentHeightPx, MeasureSpec.getSize(heightMeasureSpec))
            else -> desiredContentHeightPx
        }
        val finalHeight = max(modeHeight, suggestedMinimumHeight)
        setMeasuredDimension(measuredWidth, finalHeight)
        traceRecycle("measure", "spec=${MeasureSpec.getMode(heightMeasureSpec)}x${MeasureSpec.getSize(heightMeasureSpec)}", true)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val renderViewport = resolveRenderViewport()
        traceRecycle(
            "draw.begin",
            "viewport=${renderViewport.scrollPx}+${renderViewport.heightPx}",
            onlyOnStateChange = true
        )
        if (recycleSuspended) {
            traceRecycle("draw.skip", "reason=suspended", onlyOnStateChange = true)
            return
        }
        val localEngine = engine
        when {
            // A visible view whose content was deferred, trimmed or never given an engine is
            // resumed inside this draw. If that resume fails, a retry is queued and this frame is
            // skipped rather than drawn from stale state.
            !hostDestroyPending &&
                (recycleResumePending && contentRenderDeferred || renderResourcesTrimmed || (localEngine == null && contentHasRenderableBody()))
                && isVisibleResumeOnDrawEnabled() -> {
                if (!resumeRetainedContentImmediately()) {
                    requestRecycleResumeRetry()
                    return
                }
                completeRecycleResume()
            }
            recycleResumePending && contentRenderDeferred -> return
            renderResourcesTrimmed -> {
                requestRecycleResumeRetry()
                return
            }
        }

        val currentEngine = engine
        val scrollOffset = if (!hostDestroyPending && currentEngine != null) {
            val cachedTilesCoverViewport = currentTilesCoverViewport(
                renderViewport.scrollPx,
                effectiveTileCoverHeightPx(renderViewport.scrollPx, renderViewport.heightPx)
            )
            prepareTilesForDraw(
                richTextEngine = currentEngine,
                renderViewport = renderViewport,
                allowRender = !cachedTilesCoverViewport || tileSnapshotRetryPending || lastRenderedScrollOffsetPx == Int.MIN_VALUE,
                fromDraw = true
            )
        } else {
            if (internalScrollEnabled) {
                scrollOffsetPx
            } else {
                renderViewport.scrollPx.coerceAtLeast(0)
            }
        }
        if (currentTiles.isEmpty()) {
            traceRecycle("draw.skip", "reason=emptyTiles", onlyOnStateChange = true)
            return
        }
        val contentWidthPx = width - paddingLeft - paddingRight
        val viewportHeightPx = height - paddingTop - paddingBottom
        // A zero-sized content area draws nothing, but the tile frame is still completed so its
        // commit does not stall.
        if (contentWidthPx <= 0 || viewportHeightPx <= 0) {
            completeTileFrameWithoutHardwareRead()
            traceRecycle("draw.skip", "reason=emptyViewport", onlyOnStateChange = true)
            return
        }
        val saveCount = canvas.save()
        canvas.clipRect(
            paddingLeft,
            paddingTop,
            width - paddingRight,
            height - paddingBottom
        )
        // Only internal scrolling shifts content by the scroll offset. With an external container,
        // the container moves the view itself.
        val translateY = if (internalScrollEnabled) {
            paddingTop.toFloat() - scrollOffset
        } else {
            paddingTop.toFloat()
        }
        canvas.translate(paddingLeft.toFloat(), translateY)

        for (tile in currentTiles) {
            val rasterInsetPx = tile.rasterInsetPx.coerceAtLeast(0)
            val tileTopPx = tile.contentTopPx + activeCompositionOffsetY
            val tileBottomPx = tile.contentBottomPx + activeCompositionOffsetY
            // The source covers the raster width plus the inset on both sides, capped at the real
            // bitmap size. For example, width 1000 with inset 4 reads 1008 px unless the bitmap is
            // narrower.
            val sourceWidth = minOf(tile.bitmap.width, tile.rasterWidthPx + rasterInsetPx * 2)
            val sourceHeight = minOf(
                tile.bitmap.height,
                tile.contentBottomPx - tile.contentTopPx + rasterInsetPx * 2
            ).coerceAtLeast(1)
            bitmapSrcRect.set(
                0,
                0,
                sourceWidth,
                sourceHeight
            )
            // The destination is shifted left and up by the inset so the content inside the inset
            // lands at the tile's position. The padding around it falls outside the tile clip
            // below.
            val visibleLeft = activeCompositionOffsetX - rasterInsetPx
            val visibleTop = tileTopPx - rasterInsetPx
            bitmapDstRect.set(
                visibleLeft,
                visibleTop,
                visibleLeft + sourceWidth,
                visibleTop + sourceHeight
            )
            val tileSaveCount = canvas.save()
            canvas.clipRect(
                0f,
                tileTopPx,
                contentWidthPx.toFloat(),
                maxOf(tileTopPx + 1f, tileBottomPx)
            )
            canvas.drawBitmap(tile.bitmap, bitmapSrcRect, bitmapDstRect, null)
            canvas.restoreToCount(tileSaveCount)
        }
        canvas.restoreToCount(saveCount)
        awaitTileFrameCommitIfNeeded()
        if (selectionHandleOverlay == null) {
            drawSelectionHandles(canvas)
        } else {
            selectionHandleOverlay?.postInvalidateOnAnimation()
        }
        if (!firstDrawReported) {
            // The flag is set before notifying, so the engine is told at most once while it stays
            // set.
            firstDrawReported = true
            engine?.notifyFirstDrawComplete()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (engine == null) {
            return super.onTouchEvent(event)
        }
        if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
            resetSelectionClearTapSuppression()
        }
        if (handleSelectionTouchEvent(event)) {
            return true
        }
        if (!internalScrollEnabled) {
            return handleExternalContainerTouch(event)
        }
        val localScroller = scroller
        // A new touch stops a running fling immediately.
        if (event.actionMasked == MotionEvent.ACTION_DOWN && localScroller != null && !localScroller.isFinished) {
            localScroller.abortAnimation()
        }
        val handled = gestureDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // Parent interception is handed back once the gesture ends.
            parent?.requestDisallowInterceptTouchEvent(false)
        }
        return handled || super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        // This always reports the click as handled, whatever super returns.
        super.performClick()
        return true
    }

    val firstScreenPriorityEnabled: Boolean
        get() = useFirstScreenPriority

    val firstScreenPriorityChars: Int
        get() = firstScreenChars

    val richTextStyleConfig: RichTextStyleConfig
        get() = styleConfig.deepCopy()

    @get:Keep
    val isSelectable: Boolean
        get() = selectableInternal

    @get:Keep
    val selectable: Boolean
        get() = selectableInternal

    @get:Keep
    val selectionMenuMode: String
        get() = selectionMenuModeInternal.name.lowercase(Locale.US)

    @get:Keep
    val selectionMenuModeEnum: RichTextSelectionMenuMode
        get() = selectionMenuModeInternal

    val contentHeightPx: Int
        get() = ceil(contentHeightLogical.toDouble() * density).toInt()

    val isReleased: Boolean
        get() = isClosed

    @get:Keep
    val isSuspendedForRecycle: Boolean
        get() = recycleSuspended

    @get:Keep
    val isDisableSplitScreenRender: Boolean
        get() = disableSplitScreenRender

    val selfScrollEnabled: Boolean
        get() = internalScrollEnabled

    val textSelectionEnabled: Boolean
        get() = selectionEnabled

    val textSelectionAutoScrollEnabled: Boolean
        get() = selectionAutoScrollEnabled

    @get:Keep
    val isDarkThemeEnabled: Boolean
        get() = styleConfig.prefersDarkTheme

    @get:Keep
    val prefersDarkTheme: Boolean
        get() = styleConfig.prefersDarkTheme

    @get:Keep
    val selectionHandleColor: Long
        get() = selectionHandleColorOverride?.let { resolveSelectionHandleColor(styleConfig, it) }
            ?: opaqueSelectionColor(resolvedSelectionHighlightColor())

    val releasesNativeEngineOnDetach: Boolean
        get() = releaseEngineOnDetach

    val linksOpenInBrowser: Boolean
        get() = openLinksInBrowser

    val selectedText: String
        get() = engine?.getSelectedText().orEmpty()

    val selectionCopyContent: RichTextSelectionCopyContent
        get() = engine?.getSelectionCopyContent() ?: RichTextSelectionCopyContent()

    val selectionRects: List<RichTextSelectionRect>
        get() = engine?.getSelectionRects().orEmpty()

    fun hasSelection(): Boolean {
        return engine?.hasSelection() == true
    }

    @get:Keep
    val selectionHighlightColor: Long
        get() = resolvedSelectionHighlightColor()

    @get:Keep
    val selectionRequestedHighlightColor: Long
        get() = styleConfig.selectionColor

    @get:Keep
    val selectionThemeAccentColor: Long
        get() = selectionThemeAccentColor()

    @Keep
    fun clearSelectionHandleColor() {
        if (selectionHandleColorOverride == null) {
            return
        }
        selectionHandleColorOverride = null
        // Handles are drawn only while a selection exists, so a redraw is needed only in that
        // case.
        if (engine?.hasSelection() == true) {
            invalidateSelectionHandleOverlay()
            postInvalidateOnAnimation()
        }
    }

    fun copySelectionToClipboard(): Boolean {
        val selectionContent = selectionCopyContent
        // An empty plain-text form falls back to the selected text. The result is false when there
        // is neither text nor HTML, or when no clipboard service is available.
        val plainText = selectionContent.plainText.ifEmpty { selectedText }
        if (plainText.isEmpty() && selectionContent.htmlFragment.isEmpty()) {
            return false
        }
        // HTML is offered only when a fragment exists, with the plain text kept as its fallback.
        val clipData = if (selectionContent.htmlFragment.isNotEmpty()) {
            ClipData.newHtmlText("RichText", plainText, selectionContent.htmlFragment)
        } else {
            ClipData.newPlainText("RichText", plainText)
        }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return false
        clipboard.setPrimaryClip(clipData)
        return true
    }

    @Keep
    fun flushPendingImageUpdates() {
        // Off the main thread, the call is re-posted to the main looper and this invocation
        // returns without doing the work.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { flushPendingImageUpdates() }
            return
        }
        val localEngine = engine ?: return
        cancelPendingImageBatchFlush()
        localEngine.flushPendingImageUpdates()
        refreshTilesAfterImageStateChanged()
    }

    @Keep
    fun isStreamingAppendHtml(previousHtml: String?, html: String?): Boolean {
        return RichTextEngine.isStreamingAppendHtmlStatic(previousHtml, html)
    }


    override fun close() {
        RichTextViewRetentionPool.release(this)
        RichTextViewRecycleResumeScheduler.cancel(this)
        cancelDetachedEngineRelease()
        cancelPendingImageBatchFlush()
        isClosed = true
        // All recycle and retention state is cleared, so no later attach or draw tries to resume a
        // closed view.
        recycleSuspended = false
        scrollingContainerDetachRetained = false
        contentRenderDeferred = false
        renderResourcesTrimmed = false
        // 关闭表示业务侧不再需要恢复，旧 recycle 回调也必须同步失效。
        recycleResumeGeneration++
        recycleResumePending = false
        recycleResumeScheduled = false
        cancelRecycleResumeRetry()
        // The content version is bumped so anything holding the earlier value sees it as changed.
        contentVersion++
        resetImageRequests()
        cancelPendingSelectionLongPress()
        stopSelectionAutoScroll()
        cancelSelectionScrollSettle()
        dismissSelectionMagnifier()
        if (engine?.hasSelection() == true) {
            // The hide event is dispatched before the listeners are nulled below, so a current
            // selection still reports its menu hide.
            dispatchSelectionMenuHide("close")
        }
        selectionActionMode?.finish()
        removeSelectionHandleOverlay()
        disposeEngine()
        resetTileFrameCommitState()
        currentTiles = emptyList()
        imageLoader = null
        heightChangedListener = null
        linkClickListener = null
        imageClickListener = null
        selectionMenuRequestListener = null
        selectionMenuHideListener = null
        selectionChangeListener = null
        resetSelectionClearTapSuppression()
        invalidate()
    }

}
