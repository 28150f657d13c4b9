package io.dcloud.uniapp.richtext

import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.ActionMode
import android.view.View
import androidx.annotation.Keep
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

// This file is one part of the RichTextView class. It holds the selection handling, tile refresh
// and height syncing code. The members below are declared in other parts and are used here:
// private fun beginSelectionFromLongPress()
// private fun createFloatingSelectionActionModeCallback(): ActionMode.Callback
// private fun discardHeightCallbackCoveredBySync(richTextEngine: RichTextEngine, syncedVersion: Int, coveredCallbackSequence: Long)
// private fun dispatchSelectionMenuRequest(reason: String)
// private fun ensureSelectionHandleOverlay(): SelectionHandleOverlayView?
// private fun fallbackSelectionHandleBounds(anchor: SelectionHandleAnchor): RectF
// private fun fallbackSelectionHandleHitBounds(anchor: SelectionHandleAnchor): RectF
// private fun findSelectionScrollTarget(direction: Int): View?
// private val density: Float
// private fun isInsideScrollingContainer(): Boolean
// private fun onSelectionViewportScrollSettled()
// private fun platformSelectionHandleBounds(anchor: SelectionHandleAnchor, drawable: Drawable): RectF
// private fun platformSelectionHandleDrawableSet(): PlatformSelectionHandleDrawables?
// private fun platformSelectionHandleHitBounds(anchor: SelectionHandleAnchor, drawable: Drawable): RectF
// private fun preferredSelectionHandleDragOffset(anchor: SelectionHandleAnchor): SelectionViewportPoint?
// private fun refreshTiles()
// private fun removeSelectionHandleOverlay()
// private fun resolveSelectionRenderViewport(): RenderViewport
// private fun toLocalSelectionRectF(rect: RichTextSelectionRect, scrollOffsetPx: Int): RectF?
// private fun traceRecycle(event: String, detail: String, onlyOnStateChange: Boolean)
// private fun updateContentHeightFromNative(nativeHeight: Float): Boolean
// private fun updateScroll(targetScrollPx: Int)
// private fun viewportHeightPx(): Int
// private fun viewportWidthPx(): Int
// val contentHeightPx: Int
// val selectionHandleColor: Long
// val selectionRects: List<RichTextSelectionRect>
// inner class SelectionHandleOverlayView : View
@Keep
open class RichTextView : View, AutoCloseable {
    private lateinit var contentType: RichTextContentType
    private lateinit var content: String
    private lateinit var currentTiles: List<RichTextTileSnapshot>
    internal var engine: RichTextEngine? = null
    @Volatile
    internal var contentVersion: Int = 0
    private var contentRenderDeferred: Boolean = false
    private var releaseEngineOnDetach: Boolean = false
    private var tileRefreshPosted: Boolean = false
    private var tileFrameAwaitingCommit: Boolean = false
    private var tileRefreshPendingAfterCommit: Boolean = false
    private var tileFrameCommitGeneration: Long = 0
    private var tileFrameCommitCallback: Runnable? = null
    private var heightChangedListener: RichTextViewHeightChangedListener? = null
    private var lastConfirmedContentHeightLogical: Float = 0f
    private var pendingImageBatchFlushEngine: RichTextEngine? = null
    private var pendingImageBatchFlushVersion: Int = 0
    private var imageBatchFlushPosted: Boolean = false
    private var renderResourcesTrimmed: Boolean = false
    private var recycleResumeScheduled: Boolean = false
    private var recycleResumeGeneration: Int = 0
    private var recycleSuspended: Boolean = false
    private lateinit var selectionAutoScrollRunnable: Runnable
    private var selectionAutoScrollActive: Boolean = false
    private lateinit var imageBatchFlushRunnable: Runnable
    private var suppressTapAfterSelectionClear: Boolean = false
    private var selectionHandleOverlay: SelectionHandleOverlayView? = null
    private var selectionActionMode: ActionMode? = null
    private var selectionMagnifierController: RichTextSelectionMagnifier? = null
    private val selectionVisibleRect: Rect = Rect()
    private val viewLocationOnScreen: IntArray = IntArray(2)
    private val selectionOverlayLocationOnScreen: IntArray = IntArray(2)
    internal var isClosed: Boolean = false
    private var hostDestroyPending: Boolean = false
    private lateinit var protectedImageVersions: MutableMap<String, Int>

    private val selectionLongPressRunnable = Runnable { beginSelectionFromLongPress() }
    private val selectionClearTapSuppressRunnable = Runnable { suppressTapAfterSelectionClear = false }
    private val selectionScrollSettleRunnable = Runnable { onSelectionViewportScrollSettled() }

    private fun scrollSelectionViewportBy(deltaPx: Int): Int {
        if (deltaPx == 0) return 0
        if (internalScrollEnabled) {
            val oldScroll = scrollOffsetPx
            updateScroll(oldScroll + deltaPx)
            // Returns the distance actually scrolled, which can be smaller than requested when the
            // scroll hits an end.
            return scrollOffsetPx - oldScroll
        }
        // Returns 0 when no container can scroll in the requested direction.
        val target = findSelectionScrollTarget(if (deltaPx > 0) 1 else -1) ?: return 0
        val oldScrollY = target.scrollY
        target.scrollBy(0, deltaPx)
        return target.scrollY - oldScrollY
    }

    internal val mainHandler: Handler = Handler(Looper.getMainLooper())
    internal fun schedulePendingImageBatchFlush(richTextEngine: RichTextEngine) {
        if (isClosed || hostDestroyPending) return
        // Every call replaces the engine and version, so the flush uses the latest ones, but only
        // one flush is posted per 32 ms window.
        pendingImageBatchFlushEngine = richTextEngine
        pendingImageBatchFlushVersion = contentVersion
        if (imageBatchFlushPosted) return
        imageBatchFlushPosted = true
        mainHandler.postDelayed(imageBatchFlushRunnable, 32L)
    }

    private fun scheduleRecycleResume() {
        // Only one resume is pending at a time. The current generation is passed along with it.
        if (recycleResumeScheduled) return
        recycleResumeScheduled = true
        RichTextViewRecycleResumeScheduler.schedule(this, recycleResumeGeneration)
    }

    private fun scheduleTileRefresh() {
        // Only one refresh is posted per frame. None is posted while suspended, trimmed or
        // closing.
        if (isClosed || hostDestroyPending || recycleSuspended || renderResourcesTrimmed || tileRefreshPosted) return
        tileRefreshPosted = true
        postOnAnimation {
            // The flag is cleared before refreshTiles runs so that refresh can schedule the next
            // frame.
            tileRefreshPosted = false
            // Checked again because the view can close or detach between posting and the frame.
            if (!isClosed && !hostDestroyPending && isAttachedToWindow) {
                refreshTiles()
            }
        }
    }

    private val pendingHeightCallbackLock: Any = Any()
    private var heightCallbackSequence: Long = 0
    private fun shouldRetainForScrollingContainerDetach(): Boolean =
        !isClosed && releaseEngineOnDetach && !recycleSuspended && isInsideScrollingContainer()

    private fun syncSelectionHandleOverlay(): Boolean {
        val engine = engine
        val selecting = selectionEnabled && engine !== null && engine.hasSelection()
        if (!selecting || !isAttachedToWindow || isClosed) {
            removeSelectionHandleOverlay()
            return false
        }
        val anchors = selectionHandleAnchors()
        if (anchors.isEmpty()) {
            removeSelectionHandleOverlay()
            return false
        }
        val overlay = ensureSelectionHandleOverlay() ?: return false
        // Keeps the overlay drawn above its siblings. The return value tells whether handles are
        // shown.
        overlay.bringToFront()
        overlay.postInvalidateOnAnimation()
        return true
    }

    private fun selectionHandleAnchors(): List<SelectionHandleAnchor> {
        if (!selectionEnabled) return emptyList()
        val engine = engine
        if (engine === null || !engine.hasSelection()) return emptyList()
        val rects = selectionLocalRects()
        if (rects.isEmpty()) return emptyList()
        // The START handle sits on the left edge of the first rect and the END handle on the right
        // edge of the last rect.
        val start = rects.first()
        val end = rects.last()
        val visibleBounds = selectionVisibleBoundsPx()
        return listOf(
            SelectionHandleAnchor(RichTextSelectionHandle.START, start.left, start.top, start.bottom),
            SelectionHandleAnchor(RichTextSelectionHandle.END, end.right, end.top, end.bottom)
        ).filter { handle ->
            visibleBounds == null ||
                (handle.lineBottom >= visibleBounds.top && handle.lineTop <= visibleBounds.bottom)
        }
    }

    private fun selectionLocalRects(): List<RectF> {
        val offset = selectionRectOffsetPx(resolveSelectionRenderViewport())
        return selectionRects.mapNotNull { toLocalSelectionRectF(it, offset) }
    }

    private fun selectionOverlayOffsetPx(): SelectionViewportPoint? {
        val overlay = selectionHandleOverlay ?: return null
        getLocationOnScreen(viewLocationOnScreen)
        overlay.getLocationOnScreen(selectionOverlayLocationOnScreen)
        // The difference of the screen positions converts this view's local coordinates into
        // overlay coordinates.
        return SelectionViewportPoint(
            x = (viewLocationOnScreen[0] - selectionOverlayLocationOnScreen[0]).toFloat(),
            y = (viewLocationOnScreen[1] - selectionOverlayLocationOnScreen[1]).toFloat()
        )
    }

    private fun selectionRectOffsetPx(renderViewport: RenderViewport): Int {
        val engineScrollPx = ((engine?.scrollY ?: 0f) * density).roundToInt()
        // With internal scrolling, the render viewport's own scroll is subtracted, because rects
        // are drawn relative to it.
        return if (internalScrollEnabled) {
            engineScrollPx - renderViewport.scrollPx
        } else {
            engineScrollPx
        }
    }

    // Maps a touch position in view coordinates to logical content coordinates, or null when it
    // falls outside the viewport and clamping is off.
    private fun selectionViewportPoint(
        rawX: Float,
        rawY: Float,
        renderViewport: RenderViewport,
        clampToViewport: Boolean
    ): SelectionViewportPoint? {
        val viewportWidthPx = viewportWidthPx()
        val viewportHeightPx = viewportHeightPx()
        if (viewportWidthPx <= 0 || viewportHeightPx <= 0) return null
        var localX = rawX - paddingLeft
        var localY = rawY - paddingTop
        if (!clampToViewport &&
            (localX < 0f || localY < 0f || localX > viewportWidthPx || localY > viewportHeightPx)
        ) {
            return null
        }
        if (clampToViewport) {
            localX = localX.coerceIn(0f, viewportWidthPx.toFloat())
            localY = localY.coerceIn(0f, viewportHeightPx.toFloat())
        }
        if (!internalScrollEnabled) {
            localY -= renderViewport.scrollPx.toFloat()
        }
        val viewportY = if (clampToViewport) {
            localY.coerceIn(0f, renderViewport.heightPx.toFloat())
        } else {
            localY
        }
        val engineScrollPx = (engine?.scrollY ?: 0f) * density
        // Example: density 2, internal scrolling, paddingTop 10, rawY 110, render scroll 300 and
        // engine scrollY 100 give localY 100, then 100 + 300 - 200 = 200 px, or 100 logical.
        val contentY = viewportY + renderViewport.scrollPx - engineScrollPx
        return SelectionViewportPoint(localX / density, contentY / density)
    }

    private fun selectionVisibleBoundsPx(): SelectionVisibleBounds? =
        if (internalScrollEnabled) {
            SelectionVisibleBounds(
                top = paddingTop.toFloat(),
                bottom = (height - paddingBottom).toFloat()
            ).takeIf { it.bottom > it.top }
        } else {
            // Without internal scrolling, the visible part of the view is intersected with the
            // padded area. The result is null when nothing is on screen.
            if (!getLocalVisibleRect(selectionVisibleRect) || selectionVisibleRect.height() <= 0) {
                null
            } else {
                SelectionVisibleBounds(
                    top = max(selectionVisibleRect.top, paddingTop).toFloat(),
                    bottom = min(selectionVisibleRect.bottom, height - paddingBottom).toFloat()
                ).takeIf { it.bottom > it.top }
            }
        }

    private fun selectionThemeAccentColor(): Long =
        context.resolveThemeAccentColor()

    private fun selectionMenuModeFromOrdinal(value: Int): RichTextSelectionMenuMode =
        RichTextSelectionMenuMode.values().getOrNull(value) ?: RichTextSelectionMenuMode.SYSTEM

    private fun showSelectionActionMode(reason: String) {
        if (!selectionEnabled) return
        val engine = engine
        if (engine === null || !engine.hasSelection()) return
        when (selectionMenuModeInternal) {
            RichTextSelectionMenuMode.UTS -> dispatchSelectionMenuRequest(reason)
            RichTextSelectionMenuMode.SYSTEM -> {
                // An existing system menu is only refreshed. A new one is started only when none
                // is showing.
                selectionActionMode?.invalidate()
                if (selectionActionMode == null) {
                    selectionActionMode = startFloatingSelectionActionMode()
                }
            }
            RichTextSelectionMenuMode.NONE -> Unit
        }
    }

    private fun showSelectionMagnifier(sourceX: Float, sourceY: Float) {
        // The magnifier needs API 28 or later. The controller is created once and then reused.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val controller = selectionMagnifierController ?: RichTextSelectionMagnifier(this)
        selectionMagnifierController = controller
        controller.show(sourceX, sourceY)
    }

    private fun stopSelectionAutoScroll() {
        selectionAutoScrollActive = false
        mainHandler.removeCallbacks(selectionAutoScrollRunnable)
    }

    internal fun takeImageProtection(url: String, requestVersion: Int): Boolean {
        synchronized(this) {
            // The entry is removed only when the versions match, so a stale request leaves it for
            // the current one.
            val taken = protectedImageVersions[url] == requestVersion
            if (taken) {
                protectedImageVersions.remove(url)
            }
            return taken
        }
    }

    private fun selectionHandleIntrinsicWidthPx(drawable: Drawable): Int {
        val width = drawable.intrinsicWidth
        // Falls back to 44dp by 22dp when the drawable reports no intrinsic size. At least 1 px
        // keeps the size positive at tiny densities.
        return if (width > 0) width else (44f * density).roundToInt().coerceAtLeast(1)
    }

    private fun selectionHandleIntrinsicHeightPx(drawable: Drawable): Int {
        val height = drawable.intrinsicHeight
        return if (height > 0) height else (22f * density).roundToInt().coerceAtLeast(1)
    }

    /**
     * Touch targets are at least 40dp on each side, even when the handle drawable is smaller.
     */
    private fun selectionHandleMinTouchSizePx(): Float = 40f * density

    private fun selectionHandleTouchWidthPx(drawable: Drawable): Int =
        max(
            selectionHandleIntrinsicWidthPx(drawable),
            selectionHandleMinTouchSizePx().roundToInt()
        )

    private fun selectionHandleTouchHeightPx(drawable: Drawable): Int =
        max(
            selectionHandleIntrinsicHeightPx(drawable),
            selectionHandleMinTouchSizePx().roundToInt()
        )

    private fun selectionHandleOutlineBounds(bounds: RectF): RectF {
        val radius = 1f * density
        return RectF(bounds.left - radius, bounds.top - radius, bounds.right + radius, bounds.bottom + radius)
    }

    private fun selectionHandleHorizontalOffset(
        anchor: SelectionHandleAnchor,
        drawableWidth: Float,
        preferredWidth: Float
    ): Float {
        // Only the START handle is shifted, by the width added for touch. Example: drawable 30,
        // preferred 80 gives 50 for START and 0 for END.
        val extra = max(0f, preferredWidth - drawableWidth)
        return if (anchor.handle == RichTextSelectionHandle.START) {
            extra
        } else {
            0f
        }
    }

    private fun selectionHandleTextAnchorY(anchor: SelectionHandleAnchor): Float =
        anchor.lineBottom

    private fun selectionHandleDragOffset(
        anchor: SelectionHandleAnchor,
        localX: Float,
        localY: Float
    ): SelectionViewportPoint? {
        val bounds = selectionHandleHitBounds(anchor)
        val targetY = selectionHandleTextHitY(anchor)
        // A touch inside the hit bounds keeps its offset to the anchor x and the line middle, so
        // the handle does not jump under the finger. Other touches use the preferred offset.
        return if (bounds.contains(localX, localY)) {
            SelectionViewportPoint(
                x = anchor.x - localX,
                y = targetY - localY
            )
        } else {
            preferredSelectionHandleDragOffset(anchor)
        }
    }

    /**
     * The middle of the line is used so the hit lands inside the line rather than on its edge.
     */
    private fun selectionHandleTextHitY(anchor: SelectionHandleAnchor): Float =
        (anchor.lineTop + anchor.lineBottom) * 0.5f

    private fun selectionHandleHitBounds(anchor: SelectionHandleAnchor): RectF =
        platformSelectionHandleDrawableSet()
            ?.drawableFor(anchor)
            ?.let { drawable -> platformSelectionHandleHitBounds(anchor, drawable) }
            ?: fallbackSelectionHandleHitBounds(anchor)

    private fun selectionHandleVisualBounds(anchor: SelectionHandleAnchor): RectF =
        platformSelectionHandleDrawableSet()
            ?.drawableFor(anchor)
            ?.let { drawable -> platformSelectionHandleBounds(anchor, drawable) }
            ?: fallbackSelectionHandleBounds(anchor)

    /**
     * Returns 0 inside or on the rect. The squared value is enough for comparing distances without
     * a square root.
     */
    private fun squaredDistanceToRect(x: Float, y: Float, rect: RectF): Float {
        val dx = when {
            x < rect.left -> rect.left - x
            x > rect.right -> x - rect.right
            else -> 0f
        }
        val dy = when {
            y < rect.top -> rect.top - y
            y > rect.bottom -> y - rect.bottom
            else -> 0f
        }
        return dx * dx + dy * dy
    }

    private fun selectionHandleColor(): Int =
        selectionHandleColor.toInt()

    private fun selectionHandleContrastOutlineColor(): Int {
        val handleColor = opaqueSelectionColor(selectionHandleColor)
        // Light handles get a black outline and dark ones a white outline, at alpha 0x66 (about
        // 40%).
        val outlineColor = if (perceivedLuma(handleColor) >= 0.5) Color.BLACK else Color.WHITE
        return (0x66 shl 24) or (outlineColor and 0x00FFFFFF)
    }

    private fun syncHeightFromEngine() {
        val richTextEngine = engine ?: return
        // The sequence is read before totalHeight(), so a height callback that arrives during this
        // sync gets a higher number and is not discarded as covered by this sync.
        val callbackSequenceSnapshot = synchronized(pendingHeightCallbackLock) {
            heightCallbackSequence
        }
        val newHeight = richTextEngine.totalHeight()
        val changed = updateContentHeightFromNative(newHeight)
        traceRecycle(
            "height.sync",
            "native=$newHeight changed=$changed callbackSeq=$callbackSequenceSnapshot",
            onlyOnStateChange = true
        )
        discardHeightCallbackCoveredBySync(
            richTextEngine = richTextEngine,
            syncedVersion = contentVersion,
            coveredCallbackSequence = callbackSequenceSnapshot
        )
        // The listener and re-layout run only when the stored height actually changed; layout is
        // requested only when internal scrolling is off.
        if (changed) {
            heightChangedListener?.onHeightChanged(contentHeightPx)
            if (!internalScrollEnabled) requestLayout()
        }
    }

    private fun startFloatingSelectionActionMode(): ActionMode? =
        startActionMode(createFloatingSelectionActionModeCallback(), ActionMode.TYPE_FLOATING)

    /**
     * A non-finite or non-positive engine height keeps the last confirmed height, so the view does
     * not collapse while non-blank content reports 0. Only blank content resets it to 0.
     */
    private fun stableNativeContentHeight(nativeHeight: Float): Float =
        if (nativeHeight.isFinite() && nativeHeight > 0f) {
            nativeHeight.also { lastConfirmedContentHeightLogical = it }
        } else if (content.isBlank()) {
            0f.also { lastConfirmedContentHeightLogical = it }
        } else {
            lastConfirmedContentHeightLogical
        }

    /**
     * Answers whether the tiles, whose y and height are in logical units, leave no gap over the
     * pixel viewport starting at scrollPx and heightPx tall. Example: density 2, scrollPx 100 and
     * heightPx 400 give the range 50..250 with a 0.5 tolerance, and tiles spanning 0..120 and
     * 120..300 cover it. An empty list never covers; a zero-height viewport always does.
     */
    private fun tileSnapshotsCoverViewport(
        tiles: List<RichTextTileSnapshot>,
        scrollPx: Int,
        heightPx: Int
    ): Boolean {
        if (tiles.isEmpty()) return false
        if (heightPx <= 0) return true
        val density = density
        val topExact = scrollPx / density
        // Widened to Long so a large scroll offset plus the height cannot overflow Int before the
        // division.
        val bottomExact = (scrollPx.toLong() + heightPx) / density
        val epsilon = 1f / density
        var orderedTiles = tiles
        // Tiles are sorted (by y, then tileIndex) only when they are out of y order, so a list
        // that is already ordered is not copied.
        for (i in 1 until tiles.size) {
            if (tiles[i - 1].y > tiles[i].y) {
                orderedTiles = tiles.sortedWith(
                    compareBy<RichTextTileSnapshot> { it.y }.thenBy { it.tileIndex }
                )
                break
            }
        }
        var coveredBottom = topExact
        for (snapshot in orderedTiles) {
            // One tile with a negative index or y, or a non-positive height, rejects the whole set
            // instead of being skipped.
            if (snapshot.tileIndex < 0 || snapshot.y < 0 || snapshot.height <= 0) return false
            val top = snapshot.y.toFloat()
            val bottom = (snapshot.y.toLong() + snapshot.height).toFloat()
            if (bottom + epsilon < topExact) continue
            // A gap of more than one pixel between the covered area and the next tile means part
            // of the viewport has no tile.
            if (top > coveredBottom + epsilon) return false
            coveredBottom = max(coveredBottom, bottom)
            if (coveredBottom + epsilon >= bottomExact) return true
        }
        return false
    }

    private fun suspendTileFrameCommitCallback() {
        val callback = tileFrameCommitCallback
        // The frame commit callback API exists only from Android Q, and an observer that is no
        // longer alive cannot be unregistered.
        if (callback !== null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val observer = viewTreeObserver
            if (observer.isAlive) {
                observer.unregisterFrameCommitCallback(callback)
            }
        }
        // The generation advances on every call, even when nothing was registered, so a previously
        // captured generation no longer matches.
        tileFrameCommitGeneration += 1L
        tileFrameCommitCallback = null
        tileFrameAwaitingCommit = false
        tileRefreshPendingAfterCommit = false
    }

    private fun shouldPreserveCommittedTileFrame(type: RichTextContentType, newContent: String): Boolean =
        if (isClosed || hostDestroyPending || recycleSuspended || contentRenderDeferred || renderResourcesTrimmed || engine === null || currentTiles.isEmpty()) {
            false
        } else if (type != RichTextContentType.HTML || contentType != RichTextContentType.HTML || content.isBlank() || newContent.isBlank()) {
            false
        } else {
            RichTextEngine.isStreamingAppendHtmlStatic(content, newContent)
        }

    private var internalScrollEnabled: Boolean = false
    private var scrollOffsetPx: Int = 0
    private var selectionEnabled: Boolean = false
    private lateinit var selectionMenuModeInternal: RichTextSelectionMenuMode
}
