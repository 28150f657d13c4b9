package io.dcloud.uniapp.richtext

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.OverScroller
import androidx.annotation.Keep
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.roundToInt

@Keep
open class RichTextView(context: Context) : View(context), AutoCloseable {
    private var activeCompositionOffsetX = 0f
    private var activeCompositionOffsetY = 0f
    private var appliedStyleConfig: RichTextStyleConfig? = null
    private var contentHeightLogical = 0f
    @Volatile
    internal var contentVersion = 0
    private var disableSplitScreenRender = false
    internal var engine: RichTextEngine? = null
    @Volatile
    private var firstDrawReported = false
    private var hostDestroyPending = false
    private var internalScrollEnabled = false
    internal var isClosed = false
    private var platformSelectionHandleDrawables: PlatformSelectionHandleDrawables? = null
    private var recycleSuspended = false
    private var renderResourcesTrimmed = false
    private var scrollOffsetPx = 0
    private var scroller: OverScroller? = null
    private var scrollingContainerDetachRetained = false
    private var selectionDragTouchOffsetX = 0f
    private var selectionDragTouchOffsetY = 0f
    private var selectionHandleColorOverride: Long? = null
    private var targetCompositionOffsetX = 0f
    private var targetCompositionOffsetY = 0f
    private var targetRasterGeneration = 0L
    private var tileFrameAwaitingCommit = false
    private var tileFrameCommitCallback: Runnable? = null
    private var tileFrameCommitGeneration = 0L
    private var tileRefreshPendingAfterCommit = false
    private var tileSnapshotRetryPending = false
    private var viewportHeightLogical = 0
    private var viewportWidthLogical = 0
    internal val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var styleConfig: RichTextStyleConfig
    private lateinit var contentType: RichTextContentType
    private lateinit var content: String
    /**
     * Int.MIN_VALUE means nothing has been rendered, and it forces the next prepare to fetch
     * tiles.
     */
    private var lastRenderedScrollOffsetPx = Int.MIN_VALUE
    private var currentTiles: List<RichTextTileSnapshot> = emptyList()
    private var useFirstScreenPriority = false
    private var firstScreenChars = 1
    private var selectionEnabled = false
    private var selectableInternal = false
    private lateinit var selectionMenuModeInternal: RichTextSelectionMenuMode
    private var releaseEngineOnDetach = false
    private var openLinksInBrowser = false
    private var activeSelectionHandle: RichTextSelectionHandle? = null

    private val rasterPhasePreDrawListener = ViewTreeObserver.OnPreDrawListener {
        updateRasterPhase()
        // Returning true lets the pending draw proceed.
        true
    }

    private val recycleResumeRetryRunnable = Runnable { runRecycleResumeRetry() }

    inner class SelectionHandleOverlayView(context: Context) : View(context) {
        init {
            isClickable = false
            isFocusable = false
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            // The overlay draws handles itself, so drawing must stay enabled. It takes no clicks,
            // focus or accessibility.
            setWillNotDraw(false)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            drawSelectionHandlesOnOverlay(canvas)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // The flag is cleared in finally so it never stays set after an exception.
            dispatchingSelectionOverlayTouch = true
            try {
                return handleSelectionOverlayTouchEvent(event)
            } finally {
                dispatchingSelectionOverlayTouch = false
            }
        }
    }

    private fun parseSelectionMenuMode(mode: String?): RichTextSelectionMenuMode {
        // Lowercasing uses Locale.US so that matching does not change with the device locale. Null
        // or unknown values give SYSTEM.
        return when (mode?.lowercase(Locale.US)) {
            "custom" -> RichTextSelectionMenuMode.UTS
            "off" -> RichTextSelectionMenuMode.NONE
            "uts" -> RichTextSelectionMenuMode.UTS
            "none" -> RichTextSelectionMenuMode.NONE
            "disabled" -> RichTextSelectionMenuMode.NONE
            else -> RichTextSelectionMenuMode.SYSTEM
        }
    }

    private fun platformSelectionHandleBounds(anchor: SelectionHandleAnchor, drawable: Drawable): RectF {
        val drawableWidth = selectionHandleIntrinsicWidthPx(drawable).toFloat()
        val drawableHeight = selectionHandleIntrinsicHeightPx(drawable).toFloat()
        val left = anchor.x - platformSelectionHandleHotspotX(anchor, drawableWidth)
        val top = selectionHandleTextAnchorY(anchor)
        return RectF(left, top, drawableWidth + left, drawableHeight + top)
    }

    // Cached system text-select handle drawables, rebuilt when the tint color changes.
    private fun platformSelectionHandleDrawableSet(): PlatformSelectionHandleDrawables? {
        val tintColor = selectionHandleColor()
        val cached = platformSelectionHandleDrawables
        if (cached != null && cached.tintColor == tintColor) {
            return cached
        }
        val typedArray = context.obtainStyledAttributes(WEBVIEW_SELECTION_HANDLE_ATTRS)
        val drawables: PlatformSelectionHandleDrawables?
        try {
            // mutate() keeps the tint from leaking into other users of the same theme drawables.
            val startHandle = typedArray.getDrawable(0)?.mutate()
            val endHandle = typedArray.getDrawable(1)?.mutate()
            drawables = if (startHandle != null && endHandle != null) {
                startHandle.setTint(tintColor)
                endHandle.setTint(tintColor)
                PlatformSelectionHandleDrawables(startHandle, endHandle, tintColor)
            } else {
                null
            }
        } finally {
            typedArray.recycle()
        }
        // A null result is stored too, so the next call reads the attributes again.
        platformSelectionHandleDrawables = drawables
        return drawables
    }

    private fun platformSelectionHandleHitBounds(anchor: SelectionHandleAnchor, drawable: Drawable): RectF {
        val drawableWidth = selectionHandleIntrinsicWidthPx(drawable).toFloat()
        val touchWidth = selectionHandleTouchWidthPx(drawable).toFloat()
        val touchHeight = selectionHandleTouchHeightPx(drawable).toFloat()
        // The hit rectangle uses the touch size and is shifted further by the horizontal offset,
        // so it can be larger than the drawn bounds.
        val left = anchor.x - platformSelectionHandleHotspotX(anchor, drawableWidth) -
            selectionHandleHorizontalOffset(anchor, drawableWidth, touchWidth)
        val top = selectionHandleTextAnchorY(anchor)
        return RectF(left, top, touchWidth + left, touchHeight + top)
    }

    private fun platformSelectionHandleHotspotX(anchor: SelectionHandleAnchor, drawableWidth: Float): Float {
        // The hotspot is at 75% of the width for the start handle and 25% for the end handle. For
        // example, an 88 px drawable gives 66 and 22.
        return drawableWidth * (if (anchor.handle == RichTextSelectionHandle.START) 0.75f else 0.25f)
    }

    private fun preferredSelectionHandleDragOffset(anchor: SelectionHandleAnchor): SelectionViewportPoint {
        val bounds = selectionHandleVisualBounds(anchor)
        // This is the offset from the handle's visual center to the text hit point, so dragging by
        // the center tracks the text position.
        return SelectionViewportPoint(anchor.x - bounds.centerX(), selectionHandleTextHitY(anchor) - bounds.centerY())
    }

    // Publishes a new set of tile snapshots for the viewport when needed; returns the effective scroll offset.
    private fun prepareTilesForDraw(
        richTextEngine: RichTextEngine,
        renderViewport: RenderViewport,
        allowRender: Boolean = true,
        fromDraw: Boolean = false
    ): Int {
        // While destroy is pending, or rendering is suspended or trimmed, tiles are left untouched
        // and only the scroll offset is returned.
        if (!hostDestroyPending && !recycleSuspended && !renderResourcesTrimmed) {
            // Logical size is pixels divided by density, rounded and at least 1. For example, 1080
            // px at density 2.75 gives 392.7, so 393.
            val logicalWidth = max(1, (viewportWidthPx() / getDensity()).roundToInt())
            val logicalHeight = max(1, (renderViewport.heightPx / getDensity()).roundToInt())
            val viewportChanged = logicalWidth != viewportWidthLogical || logicalHeight != viewportHeightLogical
            val scrollPx = if (internalScrollEnabled) {
                this.scrollOffsetPx
            } else {
                renderViewport.scrollPx.coerceAtLeast(0)
            }
            // On API 29+, nothing new is published while a frame awaits commit. A refresh is
            // remembered if the call is not from draw, the viewport changed, or nothing has been
            // rendered yet.
            if (Build.VERSION.SDK_INT >= 29 && tileFrameAwaitingCommit) {
                if (!fromDraw || viewportChanged || lastRenderedScrollOffsetPx == Int.MIN_VALUE) {
                    tileRefreshPendingAfterCommit = true
                }
                traceRecycle("tile.prepare.waitCommit", "scroll=$scrollPx pending=$tileRefreshPendingAfterCommit", true)
                return scrollPx
            }
            // The logical size is not stored here, so a later call with rendering allowed still
            // sees the viewport as changed.
            if (viewportChanged && !allowRender) {
                scheduleTileRefresh()
                return scrollPx
            }
            if (viewportChanged) {
                viewportWidthLogical = logicalWidth
                viewportHeightLogical = logicalHeight
                val generation = richTextEngine.setViewportSizeForView(logicalWidth, logicalHeight, viewportWidthPx())
                // A non-positive generation counts as failure. The size is already stored, so the
                // retry flag is what makes the next pass fetch tiles again.
                if (generation <= 0L) {
                    tileSnapshotRetryPending = true
                    scheduleTileRefresh()
                    return scrollPx
                }
                targetRasterGeneration = generation
                syncHeightFromEngine()
            }
            if (currentTiles.isEmpty() && contentHeightLogical <= 0f && !contentHasRenderableBody()) {
                traceRecycle("tile.prepare.emptyContent", onlyOnStateChange = true)
                return scrollPx
            }
            val coverHeightPx = effectiveTileCoverHeightPx(scrollPx, renderViewport.heightPx)
            val noTiles = currentTiles.isEmpty()
            val neverRendered = lastRenderedScrollOffsetPx == Int.MIN_VALUE
            val tilesMissViewport = !noTiles && !currentTilesCoverViewport(scrollPx, coverHeightPx)
            if (!viewportChanged && !noTiles && !neverRendered && !tilesMissViewport && !tileSnapshotRetryPending) {
                return scrollPx
            }
            if (allowRender) {
                // The engine takes scroll in logical units. For example, 550 px at density 2.75
                // gives 200.
                val tiles = richTextEngine.tileSnapshotsForScrollY(scrollPx / getDensity())
                // A tile set is published only if every tile has the raster generation from the
                // last viewport change and the current pixel width, and together they cover the
                // viewport; otherwise a frame from before a resize could be shown.
                val covers = tiles.isNotEmpty() &&
                    tiles.all { it.rasterGeneration == targetRasterGeneration && it.rasterWidthPx == viewportWidthPx() } &&
                    tileSnapshotsCoverViewport(tiles, scrollPx, coverHeightPx)
                // An empty tile list is accepted only when the content has no renderable body.
                val emptyBody = tiles.isEmpty() && !contentHasRenderableBody()
                if (!covers && !emptyBody) {
                    tileSnapshotRetryPending = true
                    traceRecycle("tile.retry", "scroll=$scrollPx count=${tiles.size} covers=$covers", true)
                    logIncompleteTileFrame(scrollPx, coverHeightPx, tiles)
                    // Resetting to the sentinel makes the next pass treat the view as never
                    // rendered.
                    lastRenderedScrollOffsetPx = Int.MIN_VALUE
                    scheduleTileRefresh()
                    return scrollPx
                }
                currentTiles = tiles
                // Composition offsets switch together with the tiles so a published frame always
                // pairs them.
                activeCompositionOffsetX = targetCompositionOffsetX
                activeCompositionOffsetY = targetCompositionOffsetY
                lastRenderedScrollOffsetPx = scrollPx
                tileSnapshotRetryPending = false
                traceRecycle("tile.publish", "scroll=$scrollPx count=${tiles.size} covers=$covers empty=$emptyBody", true)
                // Only a non-empty frame waits for a commit.
                if (tiles.isNotEmpty()) {
                    markTileFrameAwaitingCommit(fromDraw)
                }
                return scrollPx
            }
            scheduleTileRefresh()
            return scrollPx
        }
        traceRecycle(
            "tile.prepare.skip",
            "destroy=$hostDestroyPending suspended=$recycleSuspended trimmed=$renderResourcesTrimmed",
            true
        )
        if (internalScrollEnabled) {
            return this.scrollOffsetPx
        }
        return renderViewport.scrollPx.coerceAtLeast(0)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs == null) return
        // styleConfig and selectionMenuModeInternal must already be initialized, because their
        // current values serve as attribute defaults.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichTextView, defStyleAttr, 0)
        try {
            val density = getDensity()
            styleConfig = styleConfig.copy(
                baseFontSize = readLogicalDimension(
                    typedArray,
                    R.styleable.RichTextView_richTextBaseFontSize,
                    styleConfig.baseFontSize,
                    density
                ),
                padding = readLogicalDimension(
                    typedArray,
                    R.styleable.RichTextView_richTextPadding,
                    styleConfig.padding,
                    density
                ),
                paragraphSpacing = readLogicalDimension(
                    typedArray,
                    R.styleable.RichTextView_richTextParagraphSpacing,
                    styleConfig.paragraphSpacing,
                    density
                ),
                defaultTextColor = readColorLong(
                    typedArray,
                    R.styleable.RichTextView_richTextTextColor,
                    styleConfig.defaultTextColor
                ),
                backgroundColor = readColorLong(
                    typedArray,
                    R.styleable.RichTextView_richTextBackgroundColor,
                    styleConfig.backgroundColor
                ),
                defaultLinkColor = readColorLong(
                    typedArray,
                    R.styleable.RichTextView_richTextLinkColor,
                    styleConfig.defaultLinkColor
                ),
                selectionColor = readColorLong(
                    typedArray,
                    R.styleable.RichTextView_richTextSelectionColor,
                    styleConfig.selectionColor
                ),
                showImageLoadingPlaceholder = typedArray.getBoolean(
                    R.styleable.RichTextView_richTextShowImageLoadingPlaceholder,
                    styleConfig.showImageLoadingPlaceholder
                ),
                prefersDarkTheme = typedArray.getBoolean(
                    R.styleable.RichTextView_richTextPrefersDarkTheme,
                    styleConfig.prefersDarkTheme
                ),
                algorithmicDarkeningAllowed = typedArray.getBoolean(
                    R.styleable.RichTextView_richTextAlgorithmicDarkeningAllowed,
                    styleConfig.algorithmicDarkeningAllowed
                ),
            )
            useFirstScreenPriority = typedArray.getBoolean(R.styleable.RichTextView_richTextUseFirstScreenPriority, useFirstScreenPriority)
            // This is clamped so at least one character counts as first screen.
            firstScreenChars = typedArray.getInt(R.styleable.RichTextView_richTextFirstScreenChars, firstScreenChars).coerceAtLeast(1)
            disableSplitScreenRender = typedArray.getBoolean(R.styleable.RichTextView_richTextDisableSplitScreenRender, disableSplitScreenRender)
            openLinksInBrowser = typedArray.getBoolean(R.styleable.RichTextView_richTextOpenLinksInBrowser, openLinksInBrowser)
            selectionEnabled = typedArray.getBoolean(R.styleable.RichTextView_richTextSelectionEnabled, selectionEnabled)
            selectableInternal = typedArray.getBoolean(R.styleable.RichTextView_richTextSelectable, selectableInternal)
            selectionMenuModeInternal = selectionMenuModeFromOrdinal(
                typedArray.getInt(
                    R.styleable.RichTextView_richTextSelectionMenuMode,
                    selectionMenuModeInternal.ordinal
                )
            )
            // The handle color override is set only when the attribute is present. Its fallback is
            // the opaque form of the selection highlight color.
            if (typedArray.hasValue(R.styleable.RichTextView_richTextSelectionHandleColor)) {
                selectionHandleColorOverride = readColorLong(
                    typedArray,
                    R.styleable.RichTextView_richTextSelectionHandleColor,
                    opaqueSelectionColor(resolvedSelectionHighlightColor())
                )
            }
            typedArray.getBoolean(
                R.styleable.RichTextView_richTextInternalScrollEnabled,
                internalScrollEnabled
            )
            val markdown = typedArray.getString(R.styleable.RichTextView_richTextMarkdown)
            val html = typedArray.getString(R.styleable.RichTextView_richTextHtml)
            // Markdown wins over HTML. If both are empty, contentType and content keep their
            // earlier values.
            when {
                !markdown.isNullOrEmpty() -> {
                    contentType = RichTextContentType.MARKDOWN
                    content = markdown
                }

                !html.isNullOrEmpty() -> {
                    contentType = RichTextContentType.HTML
                    content = html
                }
            }
        } finally {
            typedArray.recycle()
        }
        updateScrollBarMode()
    }

    private fun reanchorSelectionDragOffsetToHandleCenter() {
        val anchor = selectionHandleAnchors().firstOrNull { it.handle == activeSelectionHandle } ?: return
        val offset = preferredSelectionHandleDragOffset(anchor)
        selectionDragTouchOffsetX = offset.x
        selectionDragTouchOffsetY = offset.y
    }

    private fun refreshSelectionVisuals() {
        // This forces the next prepare to republish tiles, since selection changes the rendered
        // output.
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        refreshTiles()
        syncSelectionHandleOverlay()
        invalidateSelectionActionMode()
    }

    private fun refreshTiles() {
        if (hostDestroyPending || recycleSuspended || renderResourcesTrimmed) return
        // Same commit wait as in prepareTilesForDraw. The invalidate keeps frames coming until the
        // commit completes.
        if (Build.VERSION.SDK_INT >= 29 && tileFrameAwaitingCommit) {
            tileRefreshPendingAfterCommit = true
            postInvalidateOnAnimation()
            return
        }
        val engine = engine ?: return
        prepareTilesForDraw(engine, resolveRenderViewport())
        if (internalScrollEnabled) {
            awakenScrollBars()
        }
        if (engine.hasSelection()) {
            syncSelectionHandleOverlay()
        }
        postInvalidateOnAnimation()
    }

    internal fun refreshTilesAfterImageStateChanged() {
        if (hostDestroyPending) return
        // When the view is detached, the reset alone ensures the next prepare fetches new tiles.
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        if (isAttachedToWindow) {
            refreshTiles()
        }
    }

    // Completes the pending tile frame on the main thread once the frame has been committed.
    private fun registerTileFrameCommitCallback(): Boolean {
        // Only one commit callback is registered at a time. This returns false below API 29, when
        // one is already registered, or when the observer is no longer alive.
        if (tileFrameCommitCallback == null && Build.VERSION.SDK_INT >= 29) {
            val observer = viewTreeObserver
            if (observer.isAlive) {
                val generation = tileFrameCommitGeneration
                // The generation at registration is passed along, and completion is posted to the
                // main thread, because the commit callback is not invoked through mainHandler.
                val callback = Runnable {
                    mainHandler.post { completeCommittedTileFrame(generation) }
                }
                tileFrameCommitCallback = callback
                observer.registerFrameCommitCallback(callback)
                return true
            }
        }
        return false
    }

    private fun releaseDetachedEngineIfNeeded() {
        // Release happens only for a detached, open, unsuspended view that is not retained by a
        // scrolling container and has releaseEngineOnDetach set.
        if (isClosed || isAttachedToWindow || recycleSuspended || scrollingContainerDetachRetained || !releaseEngineOnDetach) {
            return
        }
        // contentVersion is bumped so that work tagged with an earlier value can be told apart.
        contentVersion++
        resetImageRequests()
        firstDrawReported = false
        resetTileFrameCommitState()
        currentTiles = emptyList()
        scroller?.abortAnimation()
        removeSelectionHandleOverlay()
        val engine = engine ?: return
        // The pending height callback is cancelled before the engine goes away.
        cancelPendingHeightCallback()
        // The engine reference is cleared before release so that nothing in this view reaches the
        // closing engine.
        this.engine = null
        appliedStyleConfig = null
        releaseEngine(engine, "disposeDetachedEngine")
    }

    // Engine release is moved off the main thread when called from it.
    private fun releaseEngine(richTextEngine: RichTextEngine, operation: String) {
        val requestedAtMs = SystemClock.uptimeMillis()
        val release = Runnable {
            richTextEngine.close()
            traceRecycle(operation, "elapsedMs=${SystemClock.uptimeMillis() - requestedAtMs}", false)
        }
        // On the main thread, close runs on a single shared background thread, so releases from
        // all views happen one at a time. On other threads it runs inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            detachedEngineReleaseExecutor.execute(release)
            return
        }
        release.run()
    }

    companion object {
        private val detachedEngineReleaseExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
