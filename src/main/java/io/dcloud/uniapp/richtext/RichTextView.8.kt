package io.dcloud.uniapp.richtext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ActionMode
import android.view.View
import androidx.annotation.Keep
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
@Keep
open class RichTextView(context: Context) : View(context), AutoCloseable {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Self-reposting step that advances scroll by the edge delta each main-loop turn. Every exit
     * path clears selectionAutoScrollActive so updateSelectionAutoScroll can post it again later.
     * It stops when the gesture ends, the delta is zero, scrolling no longer moves, or an edge is
     * reached.
     */
    private val selectionAutoScrollRunnable = object : Runnable {

        override fun run() {

            if (!selectionAutoScrollEnabled || !selectionGestureActive) {

                selectionAutoScrollActive = false

                return

            }

            val targetDelta = computeSelectionAutoScrollDeltaPx()

            if (targetDelta == 0) {

                selectionAutoScrollActive = false

                return

            }

            val maxScroll = maxScrollOffsetPx()

            val nextScroll =

                (scrollOffsetPx + targetDelta).coerceIn(0, maxScroll)

            if (nextScroll == scrollOffsetPx) {

                selectionAutoScrollActive = false

                return

            }

            scrollOffsetPx = nextScroll

            // Scroll moved, so the last rendered offset is invalidated; otherwise refreshTiles
            // could treat the frame as current.
            lastRenderedScrollOffsetPx = Int.MIN_VALUE

            refreshTiles()

            val activeEngine = engine

            // Selection geometry is tied to the viewport, so it is updated after the tiles for the
            // new offset are requested.
            if (activeEngine != null && activeEngine.hasSelection()) {

                handleSelectionViewportScrolled()

            }

            if (scrollOffsetPx == 0 || scrollOffsetPx == maxScroll) {

                selectionAutoScrollActive = false

                return

            }

            // Reposted with post rather than postDelayed, so it runs again on the next main-looper
            // turn.
            mainHandler.post(this)

        }

    }

    internal var engine: RichTextEngine? = null

    private var imageLoader: RichTextImageLoader? = null

    private var heightChangedListener: RichTextViewHeightChangedListener? = null

    private var linkClickListener: RichTextViewLinkClickListener? = null

    private var imageClickListener: RichTextViewImageClickListener? = null

    private var selectionMenuRequestListener: RichTextSelectionMenuRequestListener? = null
    private var selectionMenuHideListener: RichTextSelectionMenuHideListener? = null
    private var selectionChangeListener: RichTextSelectionChangeListener? = null

    private var contentType: RichTextContentType = RichTextContentType.HTML

    private var content: String = ""

    @Volatile
    private var contentVersion: Int = 0

    private var internalScrollEnabled: Boolean = false

    private var lastConfirmedContentHeightLogical: Float = 0f

    private var contentHeightLogical: Float = 0f

    // 最近一次已提交的 tile 帧。
    private var currentTiles: List<RichTextTileSnapshot> = emptyList()
    private var tileSnapshotRetryPending: Boolean = false
    private var tileFrameAwaitingCommit: Boolean = false

    @Volatile
    private var firstDrawReported: Boolean = false

    private var selectionEnabled: Boolean = false
    private var selectionMenuModeInternal: RichTextSelectionMenuMode =
        RichTextSelectionMenuMode.UTS
    private var selectionActionMode: ActionMode? = null
    private var selectionDragStartedFromHandle: Boolean = false
    private var skipNextActionModeDestroyClear: Boolean = false
    private var activeSelectionHandle: RichTextSelectionHandle? = null
    private var selectionGestureActive: Boolean = false
    private var selectionAutoScrollEnabled: Boolean = false
    private var selectionAutoScrollActive: Boolean = false
    private var selectionDragTouchOffsetX: Float = 0f
    private var selectionDragTouchOffsetY: Float = 0f
    private var scrollOffsetPx: Int = 0
    private var lastRenderedScrollOffsetPx: Int = Int.MIN_VALUE

    private var viewportWidthLogical: Int = 0
    private var viewportHeightLogical: Int = 0

    /**
     * 标记已关闭
     */
    internal var isClosed: Boolean = false

    private var hostDestroyPending: Boolean = false

    private var contentRenderDeferred: Boolean = false

    private var recycleSuspended: Boolean = false
    private var scrollingContainerDetachRetained: Boolean = false

    private var recycleResumePending: Boolean = false

    // 暂存并收缩绘制资源，但继续保留内容副本。
    // 只回收渲染资源，不销毁 engine。
    private var renderResourcesTrimmed: Boolean = false

    // 外部注册的文本选择菜单回调。
    private var externalTextSelectionActionModeCallback:
            android.view.ActionMode.Callback? = null

    // 像素对齐偏移状态分离跟踪：
    // - candidateCompositionOffset 记录最新候选值，用于连续稳定性检测
    // - targetCompositionOffset 记录当前已生效的偏移
    // - candidateRasterPhaseFrames 要求偏移连续命中 2 次后才提交 raster
    // - targetRasterGeneration 对应引擎当前已提交的 raster 代际
    private var targetCompositionOffsetX: Float = 0f
    private var targetCompositionOffsetY: Float = 0f
    private var candidateCompositionOffsetX: Float = 0f
    private var candidateCompositionOffsetY: Float = 0f

    private var candidateRasterPhaseFrames: Int = 0
    private var targetRasterGeneration: Long = 0L

    // 最近一次 recycle / detach 诊断状态，避免高频滚动时刷屏。
    private var lastRecycleTraceState: String? = null
    private var recycleTraceSequence: Long = 0L

    // 将逻辑坐标的选区矩形转换为 View 内的像素矩形；无效矩形返回 null。
    private fun RichTextSelectionRect.toLocalSelectionRect(scrollOffsetPx: Int): Rect? {
        val left = paddingLeft + (this.left * density).roundToInt()
        val top = paddingTop + scrollOffsetPx + (this.top * density).roundToInt()
        val right = paddingLeft + (this.right * density).roundToInt()
        val bottom = paddingTop + scrollOffsetPx + (this.bottom * density).roundToInt()
        if (right < left || bottom < top) {
            return null
        }
        return Rect(left, top, right, bottom)
    }

    /**
     * Same mapping as toLocalSelectionRect without rounding, for sub-pixel placement.
     */
    private fun RichTextSelectionRect.toLocalSelectionRectF(scrollOffsetPx: Int): RectF? {
        val left = paddingLeft + this.left * density
        val top = paddingTop + scrollOffsetPx + this.top * density
        val right = paddingLeft + this.right * density
        val bottom = paddingTop + scrollOffsetPx + this.bottom * density
        if (right < left || bottom < top) {
            return null
        }
        return RectF(left, top, right, bottom)
    }

    // 上方剩余空间不小于下方时菜单显示在选区上方，否则显示在下方。
    private fun Rect.toSelectionMenuAnchor(): RichTextSelectionMenuAnchor {
        val bounds = selectionVisibleBoundsPx()
        val visibleTop = bounds?.top ?: paddingTop.toFloat()
        val visibleBottom = bounds?.bottom ?: (height - paddingBottom).toFloat()
        val anchorTop = this.top
        val anchorBottom = this.bottom
        // On a tie the menu goes above. With no visible bounds, the padded view edges are used.
        val placement = if (anchorTop - visibleTop >= visibleBottom - anchorBottom) "above" else "below"
        return RichTextSelectionMenuAnchor(this.left, anchorTop, this.right, anchorBottom, placement)
    }

    private fun traceRecycle(
        event: String,
        detail: String = "",
        onlyOnStateChange: Boolean = false,
    ) {
        if (!isRecycleTraceEnabled()) {
            return
        }

        // 使用关键生命周期状态做去重，避免高频滚动时刷屏。
        val stateKey = buildString {
            append("attached=").append(isAttachedToWindow)
            append(" shown=").append(isShown)
            append(" visibility=").append(visibility)
            append(" suspended=").append(recycleSuspended)
            append(" autoRetained=").append(scrollingContainerDetachRetained)
            append(" resumePending=").append(recycleResumePending)
            append(" deferred=").append(contentRenderDeferred)
            append(" trimmed=").append(renderResourcesTrimmed)
            append(" measured=")
                .append(measuredWidth).append('x').append(measuredHeight)
            append(" size=")
                .append(width).append('x').append(height)
            append(" height=").append(contentHeightPx)
            append(" logical=").append(contentHeightLogical)
            append(" body=").append(contentHasRenderableBody())
            // 长度分桶，避免流式高频追加导致日志爆炸。
            append(" contentBucket=").append(content.length / 256)
            append(" engine=").append(engine != null)
            append(" tiles=").append(currentTiles.size)
            append(" retry=").append(tileSnapshotRetryPending)
            append(" awaitCommit=").append(tileFrameAwaitingCommit)
            append(" scroll=").append(scrollOffsetPx)
        }

        // Dedup applies only to calls that ask for it. Other events always log and overwrite the
        // remembered state.
        if (
            onlyOnStateChange &&
            stateKey == lastRecycleTraceState
        ) {
            return
        }
        lastRecycleTraceState = stateKey
        recycleTraceSequence += 1L
        val suffix = if (detail.isBlank()) "" else " $detail"
        Log.i(
            "RichTextView",
            "recycle-trace #$recycleTraceSequence " +
                    "view=${Integer.toHexString(System.identityHashCode(this))} " +
                    "event=$event $stateKey$suffix",
        )
    }

    /**
     * If the engine can shrink its render resources it is kept and only flagged as trimmed.
     * Otherwise image requests are reset and the engine is disposed.
     */
    private fun trimDetachedResources() {
        firstDrawReported = false
        resetTileFrameCommitState()
        dropCommittedTileFrame()

        val activeEngine = engine
        if (activeEngine != null && activeEngine.trimRenderResources()) {
            renderResourcesTrimmed = true
            return
        }

        contentVersion++
        resetImageRequests()
        disposeEngine()
    }

    private fun updateContent(
        type: RichTextContentType,
        newContent: String,
        resetScroll: Boolean,
        deferRender: Boolean = false,
    ) {
        val newHasBody = newContent.isNotBlank()
        traceRecycle(
            "content.request",
            "type=$type len=${newContent.length} blank=${newContent.isBlank()} defer=$deferRender",
            onlyOnStateChange = true,
        )
        // While recycling is suspended, blank content is ignored so the last non-blank content
        // survives.
        if (recycleSuspended && !newHasBody) {
            return
        }

        // Identical content is skipped, except after clearHostCallbacksForDestroy, which sets
        // hostDestroyPending so the same content is applied again.
        if (
            !hostDestroyPending &&
            contentType == type &&
            content == newContent
        ) {
            return
        }
        // Must be evaluated before contentType and content are overwritten below.
        val preserveTilesForStreaming =
            shouldPreserveCommittedTileFrame(type, newContent)

        hostDestroyPending = false
        cancelPendingImageBatchFlush()
        clearSelectionInternal(true)
        contentType = type
        content = newContent
        // contentVersion changes together with resetImageRequests here, as in
        // trimDetachedResources and clearHostCallbacksForDestroy.
        contentVersion += 1
        // 空内容表示当前没有可渲染布局，直接归零逻辑高度。
        if (!newHasBody) {
            lastConfirmedContentHeightLogical = 0f
            contentHeightLogical = resolvedContentHeight(0f)
        }
        if (preserveTilesForStreaming) {
            traceRecycle(
                "tile.retain",
                "reason=streamingAppend",
            )
        } else {
            currentTiles = emptyList()
        }
        // Retained streaming tiles are stale for the new content, so a retry is flagged; otherwise
        // the tile list was just emptied and nothing is pending.
        tileSnapshotRetryPending = preserveTilesForStreaming
        resetImageRequests()
        firstDrawReported = false
        if (resetScroll) {
            scrollOffsetPx = 0
        }
        lastRenderedScrollOffsetPx = Int.MIN_VALUE

        // 显式延迟时只保存内容，不立即渲染。
        if (deferRender) {
            contentRenderDeferred = true
            traceRecycle(
                "content.deferred",
                "reason=explicit",
            )
            return
        }

        // 内容变化需要立即同步到引擎后触发测量与渲染。
        val activeEngine = engine
        if (activeEngine != null) {
            renderCurrentContentOrDefer(resetScroll)
            return
        }
        // With no engine and a pending resume, the content is kept for later instead of creating
        // an engine now.
        if (recycleResumePending) {
            contentRenderDeferred = true
            traceRecycle(
                "content.deferred",
                "reason=resumePending",
            )
            return
        }
        ensureEngineOrScheduleForScrollingContainer()
    }

    /**
     * Returns true only when the pixel height changed. Non-positive or non-finite native heights
     * are always traced, even when the height stays the same.
     */
    private fun updateContentHeightFromNative(nativeHeight: Float): Boolean {
        val previousPhysicalHeight = contentHeightPx
        val stableNativeHeight = stableNativeContentHeight(nativeHeight)
        contentHeightLogical = resolvedContentHeight(stableNativeHeight)
        // 内容变短后，当前滚动偏移可能已经越界。
        clampScrollIfNeeded()
        val updatedPhysicalHeight = contentHeightPx
        if (
            updatedPhysicalHeight != previousPhysicalHeight ||
            nativeHeight <= 0f ||
            !nativeHeight.isFinite()
        ) {
            traceRecycle(
                "height.update",
                "native=$nativeHeight stable=$stableNativeHeight previous=$previousPhysicalHeight next=$updatedPhysicalHeight",
                onlyOnStateChange = true,
            )
        }

        return updatedPhysicalHeight != previousPhysicalHeight
    }

    // 偏移连续两帧稳定后才向引擎提交新的 raster 相位。
    private fun updateRasterPhase() {
        if (!isAttachedToWindow || isClosed || hostDestroyPending) {
            return
        }

        val contentLocation = resolveRasterOrigin()

        // 将亚像素偏移对齐到像素边界。
        val nextOffsetX = if (contentLocation != null) nearestPixelOffset(contentLocation.first) else 0f
        val nextOffsetY = if (contentLocation != null) nearestPixelOffset(contentLocation.second) else 0f
        // A differing candidate restarts the count at 1 and asks for another frame. Example: frame
        // A sees 0.4 -> candidate 0.4, count 1; frame B sees 0.4 again -> count 2 and it may
        // commit. Frame C seeing 0.6 restarts at 1.
        if (
            !sameRasterPhase(candidateCompositionOffsetX, nextOffsetX) ||
            !sameRasterPhase(candidateCompositionOffsetY, nextOffsetY)
        ) {
            candidateCompositionOffsetX = nextOffsetX
            candidateCompositionOffsetY = nextOffsetY
            candidateRasterPhaseFrames = 1

            // 偏移尚未稳定，请求下一帧再检测。
            postInvalidateOnAnimation()
            return
        }

        candidateRasterPhaseFrames += 1
        if (candidateRasterPhaseFrames < 2) {
            return
        }
        // Already committed for this offset, so no new generation is requested and no frame is
        // scheduled.
        if (
            sameRasterPhase(targetCompositionOffsetX, nextOffsetX) &&
            sameRasterPhase(targetCompositionOffsetY, nextOffsetY)
        ) {
            return
        }

        val activeEngine = engine ?: return
        // 偏移稳定后显式提交一次绘制代际。
        val generation = activeEngine.configureRaster(
            viewportWidthPx(),
            nextOffsetX,
            nextOffsetY,
        )
        // A non-positive generation means nothing was committed; target offsets stay unchanged so
        // a later frame retries.
        if (generation <= 0L) {
            return
        }

        targetRasterGeneration = generation
        targetCompositionOffsetX = nextOffsetX
        targetCompositionOffsetY = nextOffsetY
        // lastRenderedScrollOffsetPx 重置为 INT 最小值，让后续 refreshTiles 检测到变化并刷新
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        // Committed tiles belong to the old raster phase, so a snapshot retry is forced.
        tileSnapshotRetryPending = true
        scheduleTileRefresh()
    }

    /**
     * This is a no-op unless internal scrolling is enabled. The target is clamped to the valid
     * range first.
     */
    private fun updateScroll(targetScrollPx: Int) {
        if (!internalScrollEnabled) {
            return
        }

        val clamped = targetScrollPx.coerceIn(0, maxScrollOffsetPx())
        if (clamped == scrollOffsetPx) {
            return
        }
        scrollOffsetPx = clamped
        val activeEngine = engine
        if (activeEngine?.hasSelection() == true) {
            handleSelectionViewportScrolled()
        }
        refreshTiles()
    }

    // 统一管理滚动条相关状态。
    private fun updateScrollBarMode() {
        isVerticalScrollBarEnabled = internalScrollEnabled
        overScrollMode = if (internalScrollEnabled) {
            OVER_SCROLL_IF_CONTENT_SCROLLS
        } else {
            OVER_SCROLL_NEVER
        }
    }

    private fun updateSelectionAutoScroll() {
        if (
            !selectionAutoScrollEnabled ||
            !selectionGestureActive ||
            computeSelectionAutoScrollDeltaPx() == 0
        ) {
            stopSelectionAutoScroll()
            return
        }

        // The active flag keeps a second runnable from being posted while one is already running.
        if (!selectionAutoScrollActive) {
            selectionAutoScrollActive = true
            mainHandler.post(selectionAutoScrollRunnable)
        }
    }

    private fun updateSelectionDragAtScreen(
        screenX: Float,
        screenY: Float,
        updateAutoScroll: Boolean = true,
    ) {
        val activeEngine = engine ?: return
        val localPoint = localPointFromScreen(screenX, screenY)
        val viewport = resolveSelectionRenderViewport()
        val dragPoint = selectionViewportPoint(
            localPoint.x + selectionDragTouchOffsetX,
            localPoint.y + selectionDragTouchOffsetY,
            viewport,
            true,
        ) ?: return

        val result = activeEngine.updateSelection(
            dragPoint.x,
            dragPoint.y,
            activeSelectionHandle,
        )
        // 引擎未给出有效手柄时沿用当前手柄。
        var nextHandle = result.activeHandle
        if (nextHandle == RichTextSelectionHandle.NONE) {
            nextHandle = null
        }
        if (nextHandle == null) {
            nextHandle = activeSelectionHandle
        }
        val handleChanged = nextHandle != activeSelectionHandle
        activeSelectionHandle = nextHandle

        // When the selection vanished, every tile is marked dirty so old highlight pixels are
        // redrawn.
        if (!result.hasSelection) {
            activeEngine.markAllTilesDirty()
        }
        if (result.changed || result.handleFlipped || !result.hasSelection) {
            refreshSelectionVisuals()
        }
        // Re-anchoring applies only to drags that began on a handle, and only when the dragged end
        // switched.
        if (
            result.hasSelection &&
            selectionDragStartedFromHandle &&
            (result.handleFlipped || handleChanged)
        ) {
            reanchorSelectionDragOffsetToHandleCenter()
        }
        updateSelectionMagnifierAtScreen(screenX, screenY)
        if (updateAutoScroll) {
            updateSelectionAutoScroll()
        }
    }

    private fun updateSelectionMagnifierAtScreen(
        screenX: Float,
        screenY: Float,
    ) {
        // Below API 28 (P) the magnifier is always dismissed.
        if (
            !selectionGestureActive ||
            !selectionEnabled ||
            isClosed ||
            !isAttachedToWindow ||
            !isShown ||
            Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        ) {
            dismissSelectionMagnifier()
            return
        }

        val localPoint =
            localPointFromScreen(screenX, screenY)
        val contentX =
            localPoint.x + selectionDragTouchOffsetX
        val contentY =
            localPoint.y + selectionDragTouchOffsetY
        val magnifierPoint =
            coerceSelectionMagnifierSourcePoint(
                contentX,
                contentY,
            )

        if (magnifierPoint == null) {
            dismissSelectionMagnifier()
            return
        }

        showSelectionMagnifier(
            magnifierPoint.x,
            magnifierPoint.y,
        )
    }

    private fun updateSelectionMenuMode(
        mode: RichTextSelectionMenuMode,
    ) {
        if (selectionMenuModeInternal == mode) {
            return
        }

        val previousMode = selectionMenuModeInternal
        if (previousMode == RichTextSelectionMenuMode.UTS) {
            dispatchSelectionMenuHide(reason = "modeChange")
        }
        selectionMenuModeInternal = mode

        // Leaving SYSTEM mode finishes the action mode. The skip flag is set only when one exists,
        // so the destroy that finish triggers does not clear the selection.
        if (mode != RichTextSelectionMenuMode.SYSTEM) {
            val activeActionMode = selectionActionMode
            if (activeActionMode != null) {
                skipNextActionModeDestroyClear = true
            }
            activeActionMode?.finish()
            selectionActionMode = null
        }

        // Entering UTS mode with a live selection asks the host for a menu right away.
        if (
            mode == RichTextSelectionMenuMode.UTS &&
            engine?.hasSelection() == true
        ) {
            dispatchSelectionMenuRequest(reason = "modeChange")
        }
    }

    private fun updateViewport(forceRerender: Boolean) {
        if (!isAttachedToWindow || isClosed) {
            return
        }

        val widthPx = viewportWidthPx()
        val heightPx = resolveViewportHeightPx()
        if (widthPx <= 0 || heightPx <= 0) {
            return
        }

        // Logical size is pixels divided by density, rounded, and at least 1. Example: 1080 px at
        // density 2.75 gives 392.7, so 393.
        val newWidth = (widthPx / density).roundToInt().coerceAtLeast(1)
        val newHeight = (heightPx / density).roundToInt().coerceAtLeast(1)
        // Computed before the fields are overwritten. The new size is stored even when there is no
        // engine yet.
        val sizeChanged = newWidth != viewportWidthLogical ||
            newHeight != viewportHeightLogical
        viewportWidthLogical = newWidth
        viewportHeightLogical = newHeight

        // 引擎缺失时先确保引擎存在。
        val activeEngine = engine
        if (activeEngine == null) {
            ensureEngineOrScheduleForScrollingContainer()
            return
        }
        if (!sizeChanged && !forceRerender) {
            return
        }
        val generation = activeEngine.setViewportSizeForView(
            newWidth,
            newHeight,
            widthPx,
        )
        // A non-positive generation means the engine did not apply the size, so height and tiles
        // are left alone.
        if (generation <= 0L) {
            return
        }

        targetRasterGeneration = generation
        syncHeightFromEngine()
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        refreshTiles()
    }

    /**
     * Clamped to 0 when padding exceeds the view size.
     */
    private fun viewportHeightPx(): Int {
        return (height - paddingTop - paddingBottom).coerceAtLeast(0)
    }

    /**
     * Clamped to 0 when padding exceeds the view size.
     */
    private fun viewportWidthPx(): Int {
        return (width - paddingLeft - paddingRight).coerceAtLeast(0)
    }

    @Keep
    fun analyzeHtmlUpdate(previousHtml: String, html: String): RichTextHtmlUpdateInfo {
        return RichTextEngine.analyzeHtmlUpdateStatic(previousHtml, html)
    }

    override fun canScrollVertically(direction: Int): Boolean {
        if (!internalScrollEnabled) {
            return false
        }
        // Direction 0 always reports false.
        return if (direction < 0) {
            scrollOffsetPx > 0
        } else if (direction > 0) {
            scrollOffsetPx < maxScrollOffsetPx()
        } else {
            false
        }
    }

    /**
     * Host 页面销毁时调用，切断 View 与宿主之间的全部回调。
     */
    @Keep
    fun clearHostCallbacksForDestroy() {
        // Set first so the next updateContent re-applies content even when it is unchanged.
        hostDestroyPending = true
        cancelPendingImageBatchFlush()
        contentVersion += 1
        resetImageRequests()
        imageLoader = null
        heightChangedListener = null
        linkClickListener = null
        imageClickListener = null
        selectionMenuRequestListener = null
        selectionMenuHideListener = null
        selectionChangeListener = null
        externalTextSelectionActionModeCallback = null
    }

    fun clearSelection() {
        clearSelectionInternal(true)
    }
}
