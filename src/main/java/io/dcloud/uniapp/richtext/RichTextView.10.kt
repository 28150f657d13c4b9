package io.dcloud.uniapp.richtext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ActionMode
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import androidx.annotation.Keep
import kotlin.math.roundToInt

@Keep
open class RichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), AutoCloseable {
    private var currentTiles: List<RichTextTileSnapshot> = emptyList()
    private val recycleResumeVisibleRect = Rect()
    private val recycleResumeContainerVisibleRect = Rect()
    private val recycleResumeLocationOnScreen = IntArray(2)
    private var recycleSuspended = false
    private var releaseEngineOnDetachBeforeRecycle = false
    private var scrollingContainerDetachRetained = false
    /**
     * Volatile because it may be read off the main thread.
     */
    @Volatile
    private var contentVersion = 0
    private var isClosed = false
    private var engine: RichTextEngine? = null

    private var imageLoader: RichTextImageLoader? = null
    private var imageClickListener: RichTextViewImageClickListener? = null
    private var heightChangedListener: RichTextViewHeightChangedListener? = null
    private var tileSnapshotRetryPending = false
    private var selectionChangeListener: RichTextSelectionChangeListener? = null
    private var selectionMenuRequestListener: RichTextSelectionMenuRequestListener? = null
    private var selectionMenuHideListener: RichTextSelectionMenuHideListener? = null
    private var selectionHandleColorOverride: Long? = null

    private var externalTextSelectionActionModeCallback: ActionMode.Callback? = null
    private var selectionActionMode: ActionMode? = null

    private var selectionAutoScrollEnabled = false

    private var selectionEnabled = false

    private var contentRenderDeferred = false

    private var linkClickListener: RichTextViewLinkClickListener? = null
    private var openLinksInBrowser = true

    // Created lazily on the first fling.
    private var scroller: OverScroller? = null

    private var internalScrollEnabled = false

    private var contentHeightLogical = 0f

    private var lastConfirmedContentHeightLogical = 0f

    private var tileFrameCommitCallback: Runnable? = null
    private var releaseEngineOnDetach = false
    @Volatile
    private var firstDrawReported = false
    private var recycleResumePending = false
    private var recycleResumeScheduled = false
    private var recycleResumeGeneration = 0

    private var hostDestroyPending = false
    private var dispatchingSelectionOverlayTouch = false
    private var disableSplitScreenRender = false
    private var scrollOffsetPx = 0
    private var selectionGestureActive = false
    private var styleConfig = RichTextStyleConfig()
    private var content = ""
    /**
     * Int.MIN_VALUE means nothing has been rendered yet, so any real offset counts as a change.
     */
    private var lastRenderedScrollOffsetPx = Int.MIN_VALUE
    private var useFirstScreenPriority = false
    private var firstScreenChars = 1
    /**
     * Reads defaultSelectable once, when the view is built. Later changes to the default do not
     * affect existing views.
     */
    private var selectableInternal = defaultSelectable

    companion object {
        @JvmStatic
        var defaultSelectable: Boolean = true
            set(value) {
                field = value
            }
    }

    // Intentionally a no-op.
    fun setSelfScrollEnabled(value: Boolean) {
    }

    fun setReleasesNativeEngineOnDetach(enabled: Boolean) {
        releaseEngineOnDetach = enabled
        // Turning release off also cancels a detached release that is already pending.
        if (!enabled) {
            cancelDetachedEngineRelease()
        }
    }

    internal fun performScheduledRecycleResume(generation: Int): Boolean {
        // A stale generation means suspendForRecycle ran after this resume was scheduled, so the
        // scheduled resume must do nothing.
        if (generation != recycleResumeGeneration) {
            return false
        }
        recycleResumeScheduled = false
        // Resumes only if the view is still open, attached, not suspended again and still waiting
        // to resume. A failed immediate resume is retried, and it still counts as handled.
        if (!isClosed && !recycleSuspended && isAttachedToWindow && recycleResumePending) {
            if (resumeRetainedContentImmediately()) {
                completeRecycleResume()
            } else {
                requestRecycleResumeRetry()
            }
            return true
        }
        return false
    }

    internal fun recycleResumePriority(generation: Int): Int {
        if (generation != recycleResumeGeneration || isClosed || recycleSuspended || !isAttachedToWindow ||
            !recycleResumePending
        ) {
            // Int.MIN_VALUE marks a view that has nothing to resume, so it ranks below every
            // eligible view. Eligible views that are hidden, or whose container shows nothing, get
            // 0.
            return Int.MIN_VALUE
        }
        if (!isShown) {
            return 0
        }
        val container = findResumeViewportContainer() ?: return 0
        if (!container.getGlobalVisibleRect(recycleResumeContainerVisibleRect) ||
            recycleResumeContainerVisibleRect.isEmpty
        ) {
            return 0
        }
        val visible = isShown && width > 0 && height > 0 &&
            getGlobalVisibleRect(recycleResumeVisibleRect) && !recycleResumeVisibleRect.isEmpty
        val top: Int
        val bottom: Int
        if (visible) {
            top = recycleResumeVisibleRect.top
            bottom = recycleResumeVisibleRect.bottom
        } else {
            // Fall back to the on-screen position when no part of the view is visible.
            getLocationOnScreen(recycleResumeLocationOnScreen)
            top = recycleResumeLocationOnScreen[1]
            // Negative heights are clamped, so bottom never lies above top.
            bottom = top + height.coerceAtLeast(0)
        }
        return calculateRecycleResumeViewportPriority(
            top,
            bottom,
            recycleResumeContainerVisibleRect.top,
            recycleResumeContainerVisibleRect.bottom,
            visible
        )
    }

    fun reload() {
        hostDestroyPending = false
        cancelPendingImageBatchFlush()
        // Bumping the version marks content-tied work started before this point as old.
        contentVersion++
        resetImageRequests()
        firstDrawReported = false
        if (engine == null) {
            // While a recycle resume is pending, the render is only marked as deferred and no
            // engine is created yet.
            if (recycleResumePending) {
                contentRenderDeferred = true
                return
            }
            ensureEngineOrScheduleForScrollingContainer()
        } else {
            renderCurrentContentOrDefer(false)
        }
    }

    @Keep
    fun resumeFromRecycle() {
        // Does nothing unless the view is open and suspended, so repeated calls are harmless.
        if (isClosed || !recycleSuspended) return
        traceRecycle("resume.begin", "attached=$isAttachedToWindow")
        recycleSuspended = false
        recycleResumePending = true
        releaseEngineOnDetach = releaseEngineOnDetachBeforeRecycle
        cancelRecycleResumeRetry()
        // Leaves the retention pool before reusing its retained content.
        RichTextViewRetentionPool.release(this)
        cancelDetachedEngineRelease()
        // While detached, recycleResumePending stays set so the resume can run later.
        if (!isAttachedToWindow) {
            traceRecycle("resume.defer", "reason=detached")
            return
        }
        resumeRetainedContent()
        traceRecycle("resume.end")
    }

    internal fun retainedResourceBytes(): Long {
        var sum = 0L
        for (s in currentTiles) {
            sum += s.bitmap.allocationByteCount.toLong()
        }
        val slotMemory = runCatching {
            engine?.getTilePoolStats()?.totalSlotMemory ?: 0L
        }.getOrDefault(0L)
        // The tile bitmaps are counted as at least half the slot memory, plus the full slot
        // memory. For example, 4 MB of tiles and 6 MB of slots give max(4, 3) + 6 = 10 MB. If the
        // engine stats call throws, the slot memory counts as 0.
        return maxOf(sum, slotMemory / 2L) + slotMemory
    }

    internal fun trimRetainedResourcesFromPool() {
        // Trims only detached, open views. An attached view may still be drawing its resources.
        if (isClosed || isAttachedToWindow) return
        trimDetachedResources()
    }

    fun release() {
        close()
    }

    fun selectAll(): Boolean {
        val selected = engine?.selectAll() == true
        // Visuals are refreshed even when selectAll returns false, as long as a selection exists.
        // The result still reports only selectAll.
        if (selected || engine?.hasSelection() == true) {
            refreshSelectionVisuals()
            dispatchSelectionChange("selectAll")
            showSelectionActionMode("selectAll")
        }
        return selected
    }

    fun setCustomSelectionActionModeCallback(callback: ActionMode.Callback?) {
        setTextSelectionActionModeCallback(callback)
    }

    @Keep
    fun setDarkThemeEnabled(enabled: Boolean) {
        // The early return needs both checks. A view that follows the system theme must still
        // switch to the explicit value, even when that value is already the same.
        if (styleConfig.prefersDarkTheme == enabled && !styleConfig.followSystemTheme) return
        styleConfig = styleConfig.copy(
            prefersDarkTheme = enabled,
            followSystemTheme = false
        )
        if (engine == null) {
            invalidate()
            return
        }
        renderCurrentContentOrDefer(false)
        if (engine?.hasSelection() == true) {
            refreshSelectionVisuals()
        }
    }

    @Keep
    fun setDisableSplitScreenRender(disable: Boolean) {
        if (disableSplitScreenRender == disable) return
        disableSplitScreenRender = disable
        if (engine == null) {
            invalidate()
            return
        }
        contentVersion++
        resetImageRequests()
        // Changing split-screen rendering rebuilds the engine instead of restyling it.
        disposeEngine()
        renderCurrentContentOrDefer(false)
    }

    fun setFirstScreenPriorityChars(chars: Int) {
        // Values below 1 are raised to 1. A new value reloads only while first-screen priority is
        // on.
        val normalizedChars = chars.coerceAtLeast(1)
        if (firstScreenChars == normalizedChars) return
        firstScreenChars = normalizedChars
        if (useFirstScreenPriority) {
            reload()
        }
    }

    fun setFirstScreenPriorityEnabled(enabled: Boolean) {
        if (useFirstScreenPriority == enabled) return
        useFirstScreenPriority = enabled
        reload()
    }

    fun setHtml(html: String?) {
        updateContent(RichTextContentType.HTML, html.orEmpty(), true)
    }

    fun setImageLoader(loader: RichTextImageLoader?) {
        imageLoader = loader
        reload()
    }

    fun setLinksOpenInBrowser(open: Boolean) {
        openLinksInBrowser = open
    }

    fun setMarkdown(markdown: String?) {
        updateContent(RichTextContentType.MARKDOWN, markdown.orEmpty(), true)
    }

    fun setOnHeightChangedListener(listener: RichTextViewHeightChangedListener?) {
        heightChangedListener = listener
    }

    fun setOnImageClickListener(listener: RichTextViewImageClickListener?) {
        imageClickListener = listener
    }

    fun setOnLinkClickListener(listener: RichTextViewLinkClickListener?) {
        linkClickListener = listener
    }

    @Keep
    fun setOnSelectionChangeListener(listener: RichTextSelectionChangeListener?) {
        selectionChangeListener = listener
    }

    @Keep
    fun setOnSelectionMenuHideListener(listener: RichTextSelectionMenuHideListener?) {
        selectionMenuHideListener = listener
    }

    @Keep
    fun setOnSelectionMenuRequestListener(listener: RichTextSelectionMenuRequestListener?) {
        selectionMenuRequestListener = listener
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        updateViewport(true)
    }

    @Keep
    fun setPrefersDarkTheme(prefersDarkTheme: Boolean) {
        setDarkThemeEnabled(prefersDarkTheme)
    }

    fun setRichTextStyleConfig(config: RichTextStyleConfig) {
        // An explicit config always turns off followSystemTheme.
        val normalized = config.deepCopy().copy(
            followSystemTheme = false
        )
        if (styleConfigsEqual(styleConfig, normalized)) return
        styleConfig = normalized
        if (engine == null) {
            invalidate()
            return
        }
        renderCurrentContentOrDefer(false)
        if (engine?.hasSelection() == true) {
            refreshSelectionVisuals()
        }
    }

    @Keep
    fun setSelectable(selectable: Boolean) {
        if (selectableInternal == selectable) return
        selectableInternal = selectable
        // Turning selection off also cancels a pending long press and clears any selection or
        // active selection gesture.
        if (!selectable) {
            cancelPendingSelectionLongPress()
            if (selectionGestureActive || engine?.hasSelection() == true) {
                clearSelection()
            }
        }
    }

    @Keep
    fun setSelectionBackgroundColor(argb: Long) {
        // Keeps only the low 32 bits as ARGB. For example, a sign-extended -1L becomes 0xFFFFFFFF.
        val normalized = argb and 0xFFFFFFFFL
        if (styleConfig.selectionColor == normalized) return
        styleConfig = styleConfig.copy(selectionColor = normalized)
        engine?.let { applyStyleConfigIfChanged(it) }
        if (engine?.hasSelection() == true) {
            refreshSelectionVisuals()
        } else {
            invalidate()
        }
    }

    @Keep
    fun setSelectionHandleColor(argb: Long) {
        // The new handle color is stored always, but it is redrawn only when a selection exists.
        selectionHandleColorOverride = argb and 0xFFFFFFFFL
        if (engine?.hasSelection() == true) {
            invalidateSelectionHandleOverlay()
            postInvalidateOnAnimation()
        }
    }

    @Keep
    fun setSelectionHighlightColor(argb: Long) {
        setSelectionBackgroundColor(argb)
    }

    @Keep
    fun setSelectionMenuMode(mode: String?) {
        updateSelectionMenuMode(parseSelectionMenuMode(mode))
    }

    @Keep
    fun setSelectionMenuModeEnum(mode: RichTextSelectionMenuMode) {
        updateSelectionMenuMode(mode)
    }

    fun setTextSelectionActionModeCallback(callback: ActionMode.Callback?) {
        externalTextSelectionActionModeCallback = callback
        selectionActionMode?.invalidate()
    }

    fun setTextSelectionAutoScrollEnabled(enabled: Boolean) {
        if (selectionAutoScrollEnabled == enabled) return
        selectionAutoScrollEnabled = enabled
        if (!enabled) {
            stopSelectionAutoScroll()
        }
    }

    fun setTextSelectionEnabled(enabled: Boolean) {
        if (selectionEnabled == enabled) return
        selectionEnabled = enabled
        if (!enabled) {
            clearSelection()
        }
    }

    @Keep
    fun suspendForRecycle() {
        if (isClosed || recycleSuspended) return
        traceRecycle("suspend.begin")
        scrollingContainerDetachRetained = false
        // Saves the detach-release setting and turns it off, so a detach while suspended never
        // frees the engine. resumeFromRecycle puts the saved value back.
        releaseEngineOnDetachBeforeRecycle = releaseEngineOnDetach
        recycleSuspended = true
        // Bumping the generation invalidates any resume that is already scheduled. See
        // performScheduledRecycleResume.
        recycleResumeGeneration += 1
        recycleResumePending = false
        recycleResumeScheduled = false
        RichTextViewRecycleResumeScheduler.cancel(this)
        cancelRecycleResumeRetry()
        releaseEngineOnDetach = false
        cancelDetachedEngineRelease()
        // If the view is already detached, it drops its committed frame and joins the retention
        // pool with its current byte estimate.
        if (!isAttachedToWindow) {
            dropCommittedTileFrame()
            RichTextViewRetentionPool.retain(this, retainedResourceBytes())
        }
        traceRecycle("suspend.end")
    }

    @Keep
    fun trimRetainedResources() {
        RichTextViewRetentionPool.release(this)
        if (!isClosed && !isAttachedToWindow) {
            trimDetachedResources()
        }
    }

    fun unbind() {
        if (isClosed) return
        traceRecycle("unbind.begin")
        clearSelectionInternal(finishActionMode = true)
        content = ""
        contentVersion++
        tileSnapshotRetryPending = false
        resetImageRequests()
        firstDrawReported = false
        scrollOffsetPx = 0
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        if (tileFrameCommitCallback == null) {
            completeTileFrameWithoutHardwareRead()
        }
        currentTiles = emptyList()
        scroller?.abortAnimation()
        lastConfirmedContentHeightLogical = 0f
        // Height confirmation starts again from zero for the next content.
        contentHeightLogical = resolvedContentHeight(0f)
        engine?.setHtmlContent("")
        // With internal scrolling the view size does not follow content height, so no relayout is
        // needed.
        if (!internalScrollEnabled) requestLayout()
        invalidate()
        traceRecycle("unbind.end")
    }

    private fun resolvedSelectionHighlightColor(config: RichTextStyleConfig): Long {
        return config.selectionColor and 0xFFFFFFFFL
    }

    private fun drawSelectionHandles(canvas: Canvas) {
        drawSelectionHandles(canvas, selectionHandleAnchors())
    }

    private fun shouldDrawSelectionHandleContrastOutline(): Boolean = true

    private fun squaredDistanceToPoint(
        xaxis: Float,
        yaxis: Float,
        pointX: Float,
        pointY: Float
    ): Float {
        val dx = xaxis - pointX
        val dy = yaxis - pointY
        return dx * dx + dy * dy
    }

    inner class RichTextGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            if (internalScrollEnabled) {
                // The parent is blocked from intercepting only if the content can scroll in some
                // direction.
                parent?.requestDisallowInterceptTouchEvent(
                    canScrollVertically(-1) || canScrollVertically(1)
                )
            }
            val localScroller = scroller
            // A new touch stops any fling that is still running.
            if (internalScrollEnabled && localScroller != null && !localScroller.isFinished) {
                localScroller.abortAnimation()
            }
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean = handleTap(e.x, e.y)

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if (!internalScrollEnabled) {
                return false
            }
            resetSelectionClearTapSuppression()
            // distanceY is positive when the finger moves up, which moves the offset further into
            // the content.
            updateScroll((scrollOffsetPx + distanceY).roundToInt())
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            if (!internalScrollEnabled) {
                return false
            }
            val maxY = maxScrollOffsetPx()
            // Content that fits in the view has nothing to fling.
            if (maxY <= 0) {
                return false
            }

            // Negative velocityY is a finger moving up, so it is negated to raise the offset. The
            // fling is held to the range 0..maxY.
            val localScroller = scroller ?: OverScroller(context).also { scroller = it }
            localScroller.fling(
                0,
                scrollOffsetPx,
                0,
                (-velocityY).roundToInt(),
                0,
                0,
                0,
                maxY
            )
            postInvalidateOnAnimation()
            return true
        }
    }

    inner class SelectionHandleOverlayView(
        context: Context
    ) : View(context) {
        init {
            isClickable = false
            isFocusable = false
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            setWillNotDraw(false)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            drawSelectionHandlesOnOverlay(canvas)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // The flag marks touches routed through the overlay. The finally block clears it even
            // if handling throws.
            dispatchingSelectionOverlayTouch = true
            try {
                return handleSelectionOverlayTouchEvent(event)
            } finally {
                dispatchingSelectionOverlayTouch = false
            }
        }
    }

}
