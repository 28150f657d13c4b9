package io.dcloud.uniapp.richtext

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.ActionMode
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.OverScroller

import androidx.annotation.Keep

import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 富文本视图。
 */
@Keep
open class RichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), AutoCloseable {

    /**
     * Fed only by onTouchEvent in self-scrolling mode. Its own long-press detection is switched
     * off in init, because selection long presses come from a separately posted runnable that can
     * be cancelled.
     */
    private val gestureDetector = GestureDetector(context, RichTextGestureListener())
    /**
     * Main-looper handler that carries engine callbacks, image loads and delayed selection work to
     * the UI thread. The cancel methods remove callbacks through it, so they must pass the same
     * runnable instances that were posted here.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Scratch rectangles reused for every tile in onDraw, so drawing allocates no rectangles per
     * frame.
     */
    private val bitmapSrcRect = Rect()
    private val bitmapDstRect = RectF()
    /**
     * Scratch array for Matrix.getValues in resolveRasterOrigin; the Matrix API needs nine
     * entries.
     */
    private val rasterMatrixValues = FloatArray(9)
    /**
     * Null until ensureEngine creates an engine, and null again after disposeEngine or a detached
     * release. Posted work captures the instance and compares it by identity, so anything queued
     * for a replaced engine is ignored.
     */
    internal var engine: RichTextEngine? = null
    /**
     * Bumped on content change, reload, unbind, engine release or rebuild, host destroy and close.
     * Image requests, image batch flushes and height callbacks carry the value current when they
     * were queued, and they are dropped once it no longer matches. It is volatile because engine
     * callbacks may read it off the main thread.
     */
    @Volatile
    internal var contentVersion = 0
    /**
     * Content height in density-independent units. contentHeightPx is ceil(value × density), so
     * 100.3 at density 2.75 gives 275.825 and reports 276 px. It is written through
     * updateContentHeightFromNative, updateContent and unbind.
     */
    private var contentHeightLogical = 0f
    /**
     * Last finite positive height the engine reported. stableNativeContentHeight reuses it when
     * the engine reports zero or a non-finite height for non-blank content, so the view keeps its
     * size while layout is still pending.
     */
    private var lastConfirmedContentHeightLogical = 0f
    /**
     * Self-scroll offset in physical pixels, kept within 0..maxScrollOffsetPx() by updateScroll
     * and clampScrollIfNeeded. In external mode, drawing takes its offset from
     * resolveRenderViewport instead.
     */
    private var scrollOffsetPx = 0
    // 最近一次已提交的 tile 帧。
    private var currentTiles: List<RichTextTileSnapshot> = emptyList()
    /**
     * Type and text of the last requested content. They are kept even while no engine exists, so
     * ensureEngine and renderCurrentContent can replay them into a new engine.
     */
    private var contentType: RichTextContentType = RichTextContentType.HTML
    private var content = ""
    private var imageLoader: RichTextImageLoader? = null
    /**
     * Used by requestImage whenever no custom loader is set; it is built from the application
     * context rather than from the view's context.
     */
    private val defaultImageLoader = DefaultRichTextImageLoader(context.applicationContext)
    private var linkClickListener: RichTextViewLinkClickListener? = null
    private var heightChangedListener: RichTextViewHeightChangedListener? = null
    /**
     * Chooses between two modes. In self-scrolling mode the view owns scrollOffsetPx, the
     * GestureDetector and the OverScroller. In external mode onMeasure sizes the view to its
     * content and ancestors scroll it. Nearly every viewport calculation branches on this flag.
     */
    private var internalScrollEnabled = false
    /**
     * Copied into RichTextEngineConfig when the engine is created, so changing it through
     * setDisableSplitScreenRender rebuilds the engine.
     */
    private var disableSplitScreenRender = false
    /**
     * 标记已关闭
     */
    internal var isClosed = false
    /**
     * Movement beyond this distance on either axis turns a press into a drag. That cancels the
     * pending long press, the pending clear tap and the pending external tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    /**
     * Delay after ACTION_DOWN before selectionLongPressRunnable fires. The runnable is removed on
     * UP, on CANCEL and on movement past touchSlop.
     */
    private val longPressTimeoutMs = ViewConfiguration.getLongPressTimeout().toLong()
    private val selectionLongPressRunnable = RichTextViewRunnable(this, 4)
    private val selectionClearTapSuppressRunnable = RichTextViewRunnable(this, 3)
    /**
     * Re-posts itself every SELECTION_AUTO_SCROLL_INTERVAL_MS from runSelectionAutoScrollFrame. It
     * is a single instance so that stopSelectionAutoScroll can remove it with removeCallbacks.
     */
    private val selectionAutoScrollRunnable = object : Runnable {
        override fun run() {
            runSelectionAutoScrollFrame()
        }
    }
    private val selectionScrollSettleRunnable = RichTextViewRunnable(this, 6)
    private val detachedEngineReleaseRunnable = RichTextViewRunnable(this, 10)
    private val imageBatchFlushRunnable = RichTextViewRunnable(this, 2)
    private val recycleResumeRetryRunnable = RichTextViewRunnable(this, 1)
    /**
     * Style as requested by attributes and setters. appliedStyleConfig holds a deep copy of the
     * resolved style last sent to the engine; null there forces the next applyStyleConfigIfChanged
     * to send the style.
     */
    private var styleConfig: RichTextStyleConfig = RichTextStyleConfig()
    private var appliedStyleConfig: RichTextStyleConfig? = null
    /**
     * Viewport size in logical units as last given to the engine, each at least 1.
     * prepareTilesForDraw compares the current size against these to detect a resize;
     * ensureEngine, updateViewport and prepareTilesForDraw write them.
     */
    private var viewportWidthLogical = 0
    private var viewportHeightLogical = 0
    /**
     * Raster generation returned by setViewportSizeForView or configureRaster. prepareTilesForDraw
     * publishes a snapshot set only when every tile carries this generation.
     */
    private var targetRasterGeneration = 0L
    private var imageClickListener: RichTextViewImageClickListener? = null
    // 外部注册的文本选择菜单回调。
    private var externalTextSelectionActionModeCallback: ActionMode.Callback? = null
    /**
     * Cache for platformSelectionHandleDrawableSet, rebuilt whenever the handle tint color
     * changes.
     */
    private var platformSelectionHandleDrawables: PlatformSelectionHandleDrawables? = null
    /**
     * Explicit handle color from the attribute or setSelectionHandleColor, masked to 32 bits. Null
     * makes the handles follow the opaque selection highlight color.
     */
    private var selectionHandleColorOverride: Long? = null
    private var selectionChangeListener: RichTextSelectionChangeListener? = null
    /**
     * True when content has been stored but not yet passed to the engine. renderCurrentContent
     * clears it, and the resume paths check it to choose between a full render and a tile refresh.
     */
    private var contentRenderDeferred = false
    // 暂存并收缩绘制资源，但继续保留内容副本。
    // 只回收渲染资源，不销毁 engine。
    private var renderResourcesTrimmed = false
    /**
     * Int.MIN_VALUE marks that tiles must be fetched again on the next prepareTilesForDraw. Most
     * state changes set this marker before calling refreshTiles.
     */
    private var lastRenderedScrollOffsetPx = Int.MIN_VALUE
    /**
     * Set on the first onDraw that paints tiles. Until then, image requests marked visible count
     * as first-screen requests. It is volatile because requestImage may read it on the engine's
     * calling thread.
     */
    @Volatile
    private var firstDrawReported = false

    /**
     * First-screen priority is used only when self-scrolling is also on. firstScreenChars never
     * drops below 1, because readAttributes and setFirstScreenPriorityChars coerce it.
     */
    private var useFirstScreenPriority = true
    private var firstScreenChars = 800
    private var selectionEnabled = true
    /**
     * Seeded from the companion default when the view is constructed, so changing
     * defaultSelectable later affects only views created afterwards.
     */
    private var selectableInternal = defaultSelectable
    private var selectionMenuModeInternal = RichTextSelectionMenuMode.SYSTEM
    private var selectionMenuRequestListener: RichTextSelectionMenuRequestListener? = null
    private var selectionMenuHideListener: RichTextSelectionMenuHideListener? = null
    /**
     * Paints shared by the fallback handles. drawSelectionHandles and
     * drawFallbackSelectionHandleOutline set their color and style before each draw.
     */
    private val selectionHandlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectionHandleOutlinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Created lazily on the first fling.
    private var scroller: OverScroller? = null
    /**
     * ACTION_DOWN position in view coordinates, compared against touchSlop on later moves.
     */
    private var downTouchX = 0f
    private var downTouchY = 0f
    /**
     * Last raw screen position of the selection pointer. The long press and the auto-scroll frames
     * run outside touch dispatch, so they read the position from here.
     */
    private var lastSelectionScreenX = 0f
    private var lastSelectionScreenY = 0f
    /**
     * Offset added to the finger position while dragging, so the engine receives the text point
     * the handle marks rather than the point under the finger. It is zero for selections started
     * by long press.
     */
    private var selectionDragTouchOffsetX = 0f
    private var selectionDragTouchOffsetY = 0f
    private var selectionDragStartedFromHandle = false
    /**
     * True while a long-press selection or a handle drag owns the gesture. Move events then update
     * the selection, and auto-scroll and the magnifier run only in this state.
     */
    private var selectionGestureActive = false
    /**
     * Set by a down outside the handles while a selection exists. An UP that has not crossed
     * touchSlop then clears the selection instead of delivering a tap.
     */
    private var pendingSelectionClearTap = false
    /**
     * While true, handleTap swallows the next tap. It is reset on scroll, on cancel, on movement
     * past touchSlop and when a selection is cleared.
     */
    private var suppressTapAfterSelectionClear = false
    /**
     * Set while the viewport scrolls under an existing selection, so onSelectionActionModeDestroy
     * does not take the temporarily hidden menu as a dismissal and clear the selection.
     */
    private var selectionScrollInProgress = false
    private var selectionAutoScrollActive = false
    /**
     * External mode only: set on ACTION_DOWN, and turned into a tap on ACTION_UP unless movement
     * passed touchSlop in between.
     */
    private var pendingExternalTap = false
    /**
     * Set when a detach inside a scrolling container keeps the engine for a possible re-attach.
     * onAttachedToWindow resumes from it, and releaseDetachedEngineIfNeeded refuses to release
     * while it is set.
     */
    private var scrollingContainerDetachRetained = false
    /**
     * True only inside onDetachedFromWindow. While it is set, overlay removal is posted instead of
     * done synchronously, and clearSelectionInternal skips the visual refresh.
     */
    private var detachingFromWindow = false
    /**
     * Whether a plain detach schedules engine release. suspendForRecycle saves it in
     * releaseEngineOnDetachBeforeRecycle and forces it to false; resumeFromRecycle restores the
     * saved value.
     */
    private var releaseEngineOnDetach = true
    private var releaseEngineOnDetachBeforeRecycle = true
    /**
     * Backoff for requestRecycleResumeRetry: it starts at 16 ms and doubles up to 256 ms, and
     * cancelRecycleResumeRetry resets it.
     */
    private var recycleResumeRetryDelayMs = RICH_TEXT_RECYCLE_RESUME_RETRY_INITIAL_DELAY_MS
    private val recycleResumeVisibleRect = Rect()
    private val recycleResumeContainerVisibleRect = Rect()
    private val recycleResumeLocationOnScreen = IntArray(2)
    /**
     * Cached by findResumeViewportContainer while the container stays attached; cleared on attach
     * and on detach.
     */
    private var recycleResumeViewportContainer: ViewGroup? = null
    /**
     * Resume state. Pending means the engine or tiles still have to be brought back, scheduled
     * means a scheduler request is outstanding, and retryPosted means a delayed retry runnable is
     * queued.
     */
    private var recycleResumePending = false
    private var recycleResumeScheduled = false
    private var recycleResumeRetryPosted = false
    /**
     * Passed with every scheduler request and bumped by suspendForRecycle and close.
     * performScheduledRecycleResume and recycleResumePriority ignore requests that carry an older
     * value.
     */
    private var recycleResumeGeneration = 0
    /**
     * Set by clearHostCallbacksForDestroy. It blocks rendering, image requests and height
     * callbacks until updateContent or reload clears it.
     */
    private var hostDestroyPending = false
    /**
     * Set between suspendForRecycle and resumeFromRecycle. During that time onDraw paints nothing,
     * tile refreshes are refused and a detach keeps the engine.
     */
    private var recycleSuspended = false
    /**
     * Cached result of resolveVisibleResumeOnDrawEnabled and the time it was read. It is re-read
     * at most every 500 ms because the lookup reads a system property.
     */
    private var visibleResumeOnDrawPropertyEnabled = true
    private var visibleResumeOnDrawPropertyCheckUptimeMs = 0L
    private var openLinksInBrowser = true
    /**
     * Height-callback scheduling state. enqueueHeightCallback may run off the main thread, so both
     * fields are accessed under pendingHeightCallbackLock.
     */
    private var heightCallbackFrameScheduled = false
    private var heightCallbackSequence = 0L
    /**
     * Both maps go from an image URL to the contentVersion of its request, and both are read and
     * replaced under synchronized(this). In-flight entries stop duplicate loads; protected entries
     * mark first-screen requests for takeImageProtection.
     */
    private var inFlightImageVersions = mutableMapOf<String, Int>()
    private var protectedImageVersions = mutableMapOf<String, Int>()
    /** 当前被拖柄的锚点一端。 */
    private var activeSelectionHandle = RichTextSelectionHandle.END
    /**
     * Collapses scheduleTileRefresh calls into one postOnAnimation until runScheduledTileRefresh
     * clears the flag.
     */
    private var tileRefreshPosted = false

    private var candidateCompositionOffsetX = Float.NaN
    private var candidateCompositionOffsetY = Float.NaN
    private var candidateRasterPhaseFrames = 0
    // 像素对齐偏移状态分离跟踪：
    // - candidateCompositionOffset 记录最新候选值，用于连续稳定性检测
    // - targetCompositionOffset 记录当前已生效的偏移
    // - candidateRasterPhaseFrames 要求偏移连续命中 2 次后才提交 raster
    // - targetRasterGeneration 对应引擎当前已提交的 raster 代际
    private var targetCompositionOffsetX = 0f
    private var targetCompositionOffsetY = 0f
    /**
     * Offsets used when drawing the tiles that are currently published. prepareTilesForDraw copies
     * the target offsets here only when it publishes a new snapshot set, so drawing keeps the
     * offsets of the raster the tiles were produced with.
     */
    private var activeCompositionOffsetX = 0f
    private var activeCompositionOffsetY = 0f
    /**
     * Image batch flush state. The pending engine and version are captured when a flush is
     * scheduled and checked when the posted flush runs.
     */
    private var imageBatchFlushPosted = false
    private var pendingImageBatchFlushEngine: RichTextEngine? = null
    private var pendingImageBatchFlushVersion = 0
    /**
     * Throttles logIncompleteTileFrame to one warning per second.
     */
    private var lastIncompleteTileFrameLogUptimeMs = 0L
    /**
     * Each newly awaited frame bumps tileFrameCommitGeneration, and a completion is accepted only
     * for the current generation. tileRefreshPendingAfterCommit records refresh requests made
     * while a frame waits. tileSnapshotRetryPending forces the next prepare to fetch snapshots
     * even when the current tiles look sufficient.
     */
    private var tileFrameCommitGeneration = 0L
    private var tileFrameAwaitingCommit = false
    private var tileRefreshPendingAfterCommit = false
    private var tileSnapshotRetryPending = false
    /**
     * The single registered frame-commit callback; null means none is registered.
     * registerTileFrameCommitCallback registers at most one.
     */
    private var tileFrameCommitCallback: Runnable? = null
    private var selectionAutoScrollEnabled = true
    private var selectionActionMode: ActionMode? = null
    /**
     * Set just before this class finishes an action mode itself, so the following
     * onSelectionActionModeDestroy keeps the selection. That destroy call consumes the flag.
     */
    private var skipNextActionModeDestroyClear = false
    private var selectionHandleOverlay: SelectionHandleOverlayView? = null
    /**
     * True while the overlay dispatches its own touch event. removeSelectionHandleOverlay then
     * posts the removal instead of removing the view in the middle of its dispatch.
     */
    private var dispatchingSelectionOverlayTouch = false
    private var selectionMagnifierController: RichTextSelectionMagnifier? = null
    // 最近一次 recycle / detach 诊断状态，避免高频滚动时刷屏。
    private var lastRecycleTraceState: String? = null
    /**
     * Trace counter, plus the cached result of the trace switch, which is re-read at most every
     * 500 ms.
     */
    private var recycleTraceSequence = 0L
    private var recycleTracePropertyEnabled = false
    private var recycleTracePropertyCheckUptimeMs = 0L
    /**
     * Last viewport offset and screen position seen by externalScrollChangedListener.
     * Int.MIN_VALUE makes the first callback after attach count as a change.
     */
    private var lastObservedExternalScrollPx = Int.MIN_VALUE
    private var lastObservedViewScreenX = Int.MIN_VALUE
    private var lastObservedViewScreenY = Int.MIN_VALUE
    /**
     * The latest height callback waiting to be applied, with its content version and sequence
     * number. It is guarded by pendingHeightCallbackLock because enqueueHeightCallback may run on
     * another thread.
     */
    private var pendingHeightCallbackEngine: RichTextEngine? = null
    private var pendingHeightCallbackVersion = 0
    private var pendingHeightCallbackSequence = 0L
    private val pendingHeightCallbackLock = Any()
    /**
     * enqueueHeightCallback posts scheduleHeightCallbackFrameRunnable through mainHandler, and
     * that runnable posts applyPendingHeightCallbackRunnable for the next animation frame.
     */
    private val applyPendingHeightCallbackRunnable = RichTextViewRunnable(this, 5)
    private val scheduleHeightCallbackFrameRunnable = RichTextViewRunnable(this, 7)

    // Posts the pending height callback on the next animation frame, or clears the
    // scheduled flag when nothing is pending any more.
    private fun scheduleHeightCallbackFrame() {
        // Runs on the main thread after enqueueHeightCallback. If the pending entry was cancelled
        // or already covered by syncHeightFromEngine, the flag is cleared under the lock. A later
        // enqueue then posts again instead of waiting for a frame that will never be posted.
        val shouldPost = synchronized(pendingHeightCallbackLock) {
            val pending = heightCallbackFrameScheduled && pendingHeightCallbackEngine != null
            if (!pending) {
                heightCallbackFrameScheduled = false
            }
            pending
        }
        if (shouldPost) {
            postOnAnimation(applyPendingHeightCallbackRunnable)
        }
    }

    private val selectionVisibleRect = Rect()
    private val viewLocationOnScreen = IntArray(2)
    private val selectionOverlayLocationOnScreen = IntArray(2)

    // Screen density, never below 1.
    private val density: Float
        get() {
            // Example: a screen with density 0.75 is treated as density 1, so logical and physical
            // units coincide there and a logical size is never larger than its pixel size.
            val displayDensity = resources.displayMetrics.density
            if (displayDensity < 1.0f) {
                return 1.0f
            }
            return displayDensity
        }

    private val externalScrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener {
        // Fires for any scroll in the window's view tree. Only external mode needs it, because
        // self-scrolling mode tracks its own offset.
        override fun onScrollChanged() {
            if (internalScrollEnabled || !isAttachedToWindow) {
                return
            }
            val viewport = resolveRenderViewport()
            // The screen position is compared as well, because moving an ancestor can shift the
            // selection handles without changing the visible-rect offset.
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
            // Only a change of viewport offset needs new tiles; a pure position change needs only
            // the selection visuals handled below.
            if (scrollChanged) {
                // 外部滚动位置变化后重置已渲染的滚动位置，并安排图块刷新。
                lastRenderedScrollOffsetPx = Int.MIN_VALUE
                scheduleTileRefresh()
            }
            // With a selection, the menu is hidden and shown again after scrolling settles.
            // Without one, the sync removes any leftover overlay.
            if (engine?.hasSelection() == true) {
                handleSelectionViewportScrolled()
            } else {
                syncSelectionHandleOverlay()
            }
        }
    }

    /**
     * Runs before every frame while the view is attached; returning true lets the frame draw.
     */
    private val rasterPhasePreDrawListener = ViewTreeObserver.OnPreDrawListener {
        updateRasterPhase()
        true
    }

    /**
     * Long-press detection in the detector is off, so selection long presses come only from the
     * posted runnable. readAttributes runs here, after every field it writes has been initialized,
     * because Kotlin runs property initializers and init blocks in declaration order. A field it
     * writes that was declared below this block would overwrite the attribute value.
     */
    init {
        isClickable = true
        isFocusable = true
        isVerticalScrollBarEnabled = true
        overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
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

    /**
     * Applies the height queued by enqueueHeightCallback. The pending entry is taken and cleared
     * under the lock, then dropped if the view closed, a host destroy is pending, the engine was
     * replaced or the content version moved on. The height is read again from the engine rather
     * than taken from the callback, so several callbacks within one frame cost a single update.
     */
    private fun applyPendingHeightCallback() {
        val target: RichTextEngine?
        val targetVersion: Int
        synchronized(pendingHeightCallbackLock) {
            target = pendingHeightCallbackEngine
            targetVersion = pendingHeightCallbackVersion
            pendingHeightCallbackEngine = null
            heightCallbackFrameScheduled = false
        }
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
            onlyOnStateChange = true
        )
        if (!heightChanged) {
            return
        }
        // The cover height changed, so the next prepare has to fetch snapshots again.
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        heightChangedListener?.onHeightChanged(contentHeightPx)
        // In external mode onMeasure sizes the view from the content height, so a new layout pass
        // is needed.
        if (!internalScrollEnabled) {
            requestLayout()
        }
        // Tiles are refreshed only while attached; a detached view picks up the new height when it
        // resumes.
        if (isAttachedToWindow) {
            refreshTiles()
        }
        // A listener-driven menu needs a new anchor when layout moves the selection, but not while
        // the user is dragging, when the menu stays hidden.
        if (selectionMenuModeInternal == RichTextSelectionMenuMode.UTS &&
            richTextEngine.hasSelection() &&
            isAttachedToWindow &&
            !selectionGestureActive
        ) {
            dispatchSelectionMenuRequest("layout")
        }
    }

    /**
     * Sends the resolved style to the engine only when it differs from the last one sent, and
     * returns true when it was sent. The stored deep copy keeps later comparisons independent of
     * the object handed to the engine.
     */
    private fun applyStyleConfigIfChanged(richTextEngine: RichTextEngine): Boolean {
        val desiredStyleConfig = resolvedStyleConfig()
        val lastStyleConfig = appliedStyleConfig
        if (lastStyleConfig != null && styleConfigsEqual(lastStyleConfig, desiredStyleConfig)) {
            return false
        }
        richTextEngine.setStyleConfig(desiredStyleConfig)
        appliedStyleConfig = desiredStyleConfig.deepCopy()
        return true
    }

    /**
     * Called at the end of onDraw. While tileFrameAwaitingCommit is set, prepareTilesForDraw and
     * refreshTiles do not fetch new snapshots. On API 29 and later with hardware acceleration, the
     * wait ends when the registered frame-commit callback reports; otherwise it ends right here.
     */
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
        if (registerTileFrameCommitCallback()) {
            // A newly registered callback needs one more frame to be committed, so a redraw is
            // requested.
            postInvalidateOnAnimation()
        }
    }

    /**
     * Runs from the delayed long-press runnable posted in handleSelectionTouchEvent, so it reads
     * the pointer from lastSelectionScreenX/Y instead of from an event. selectionViewportPoint
     * without clamping returns null outside the content area, so a long press on the padding
     * starts nothing. If startSelection returns false, all gesture state stays untouched.
     */
    private fun beginSelectionFromLongPress() {
        if (!selectionEnabled || !selectableInternal || isClosed) return
        val richTextEngine = engine ?: return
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
        scroller?.abortAnimation()
        // From here on the selection owns the gesture: ancestors may not intercept the following
        // moves as a scroll, and any running fling is stopped.
        parent?.requestDisallowInterceptTouchEvent(true)
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        refreshSelectionVisuals()
        dispatchSelectionChange("start")
        updateSelectionMagnifierAtScreen(lastSelectionScreenX, lastSelectionScreenY)
        updateSelectionAutoScroll()
    }

    /**
     * Starts a handle drag from a down on a handle's hit area, in this view or in the overlay. The
     * menu is hidden and the action mode is finished without clearing the selection; the dragEnd
     * on ACTION_UP shows the menu again.
     */
    private fun beginSelectionHandleDrag(anchor: SelectionHandleAnchor, localX: Float, localY: Float) {
        cancelPendingSelectionLongPress()
        stopSelectionAutoScroll()
        hideSelectionMenuForDrag("dragStart")
        selectionGestureActive = true
        activeSelectionHandle = anchor.handle
        // The stored offset makes the drag follow the handle from wherever the finger grabbed it;
        // see selectionHandleDragOffset.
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
     * Lets a resume skip rendering. It succeeds only when an engine exists, its content is neither
     * deferred nor trimmed, the logical viewport size is unchanged and the current tiles still
     * cover the viewport. The height is synced first because the cover height shrinks near the
     * bottom of the content.
     */
    private fun canReuseRetainedTiles(): Boolean {
        engine ?: return false
        if (contentRenderDeferred || renderResourcesTrimmed) {
            return false
        }
        syncHeightFromEngine()
        val viewport = resolveRenderViewport()
        val logicalWidth = max(1, (viewportWidthPx() / density).roundToInt())
        val logicalHeight = max(1, (viewport.heightPx / density).roundToInt())
        val requiredHeightPx = effectiveTileCoverHeightPx(viewport.scrollPx, viewport.heightPx)
        if (logicalWidth != viewportWidthLogical || logicalHeight != viewportHeightLogical) {
            return false
        }
        if (!currentTilesCoverViewport(viewport.scrollPx, requiredHeightPx)) {
            return false
        }
        // Marks the reused tiles as rendered at this offset, so prepareTilesForDraw does not fetch
        // them again on the next draw.
        lastRenderedScrollOffsetPx = viewport.scrollPx
        postInvalidateOnAnimation()
        return true
    }

    /**
     * Full-window overlay child added to the content FrameLayout, so handles can be drawn and
     * touched outside this view's bounds. It draws through drawSelectionHandlesOnOverlay and
     * routes its touches to handleSelectionOverlayTouchEvent. That handler works from raw screen
     * coordinates, so the overlay's own position does not matter.
     */
    inner class SelectionHandleOverlayView(context: Context) : View(context) {

        init {
            isClickable = false
            isFocusable = false
            // Not clickable, not focusable and hidden from accessibility, which keeps it out of
            // focus and accessibility traversal. setWillNotDraw(false) is needed for a plain View
            // to have onDraw called.
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            setWillNotDraw(false)
        }

        public override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            drawSelectionHandlesOnOverlay(canvas)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // The flag makes any removal requested during this dispatch a posted one, and finally
            // resets it even if handling throws.
            dispatchingSelectionOverlayTouch = true
            try {
                return handleSelectionOverlayTouchEvent(event)
            } finally {
                dispatchingSelectionOverlayTouch = false
            }
        }
    }

    /**
     * Self-scrolling mode asks this view; external mode looks for any ancestor that can scroll in
     * that direction. A direction of zero never scrolls.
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
     * Only lowers the offset, which is needed after the content shrinks.
     */
    private fun clampScrollIfNeeded() {
        val maxOffset = maxScrollOffsetPx()
        if (scrollOffsetPx > maxOffset) {
            scrollOffsetPx = maxOffset
        }
    }

    /**
     * A confirmed tap outside the handles ends the selection and the action mode together.
     */
    private fun clearSelectionFromConfirmedTap() {
        pendingSelectionClearTap = false
        pendingExternalTap = false
        clearSelectionInternal(true)
    }

    /**
     * Tears down a selection in a fixed order. The hide event goes out while hasSelection is still
     * true, then pending gestures and timers stop. The action mode is finished with
     * skipNextActionModeDestroyClear set, so its destroy callback does not clear a second time,
     * and only then is the engine selection cleared. finishActionMode is false when this is called
     * from the action mode's own destroy path.
     */
    private fun clearSelectionInternal(finishActionMode: Boolean) {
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
                actionMode.finish()
                if (selectionActionMode === actionMode) {
                    selectionActionMode = null
                }
            }
        }
        // Everything above runs even without a selection, so calling this on an idle view only
        // resets gesture state and removes any leftover overlay.
        if (hadSelection) {
            engine?.clearSelection()
        }
        removeSelectionHandleOverlay()
        // During detach the tiles are about to be dropped, so no refresh is started.
        if (hadSelection && !isClosed && !detachingFromWindow) {
            refreshSelectionVisuals()
        }
        if (hadSelection && !isClosed) {
            dispatchSelectionChange("clear")
        }
    }

    /**
     * Clamps the magnifier source into the content area: horizontally between the paddings,
     * vertically to the visible bounds. Example: with paddings of 16, width 400 and a point at x
     * 420, the source x is 384. It returns null when the area has no size, and the caller then
     * dismisses the magnifier.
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
     * Accepts a completion only for the current generation, so callbacks registered before a reset
     * or suspend are ignored. A refresh that was requested while the frame waited runs now through
     * scheduleTileRefresh.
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
        if (shouldRefresh && !isClosed && !hostDestroyPending && isAttachedToWindow) {
            scheduleTileRefresh()
        }
    }

    /**
     * Completes the waiting frame without a commit callback; does nothing when no frame is
     * waiting.
     */
    private fun completeTileFrameWithoutHardwareRead() {
        if (!tileFrameAwaitingCommit) {
            return
        }
        completeCommittedTileFrame(tileFrameCommitGeneration)
    }

    /**
     * Per-frame auto-scroll distance in pixels while dragging near the top or bottom of the
     * visible area. The edge zone is 48 dp, capped at a third of the visible height, and speed
     * grows linearly from 2 dp at the zone's inner edge to 22 dp at its outer edge. Example at
     * density 3 with 900 px visible: the zone is 144 px, and a finger 36 px above the bottom gives
     * intensity 0.75 and a step of round((66 − 6) × 0.75 + 6) = 51 px downward.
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
        // No movement when nothing can scroll in that direction, which also ends the auto-scroll
        // loop.
        if (!canSelectionScroll(direction)) {
            return 0
        }
        val minStep = density * 2f
        val delta = (((density * 22f - minStep) * intensity + minStep) * direction).roundToInt()
        // A step that rounds to zero becomes one pixel in the scroll direction, so the loop keeps
        // making progress.
        return if (delta != 0) delta else direction
    }

    /**
     * Content rect used to position the selection menu: the first visible selection line, or a 2×2
     * rect at the view center when no line rect is available.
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

    /**
     * Callback2 is the variant that supplies onGetContentRect, which a floating action mode uses
     * to place its toolbar, here next to the first selection line. The other methods share the
     * handlers below.
     */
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

    /**
     * Forgets the published tiles; the marker and the cleared retry flag make the next prepare
     * start from scratch.
     */
    private fun dropCommittedTileFrame() {
        traceRecycle("tile.drop", "previous=" + currentTiles.size)
        currentTiles = emptyList()
        tileSnapshotRetryPending = false
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
    }

    /**
     * Ends a resume cycle: clears the pending and scheduled flags, resets the retry backoff and
     * withdraws any scheduler request.
     */
    private fun completeRecycleResume() {
        recycleResumePending = false
        recycleResumeScheduled = false
        cancelRecycleResumeRetry()
        RichTextViewRecycleResumeScheduler.cancel(this)
    }

    /**
     * Returns true at the first non-whitespace character, and false for empty content. It tells an
     * empty document apart from one whose layout has not produced a height yet.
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
     * Height in pixels that the tiles must cover from the scroll offset: the whole viewport, or
     * less near the end of the content. Example at density 2 with content of 500 logical units
     * (1000 px), scroll 800 and viewport 600: only 200 px remain, so 200 are required. Before any
     * height is known, the whole viewport is required.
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
     * May run on an engine callback thread. Each call overwrites the single pending entry and
     * takes a new sequence number. Only the call that finds no frame scheduled posts to the main
     * thread, so a burst of height changes collapses into one application.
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
        if (shouldPost) {
            mainHandler.post(scheduleHeightCallbackFrameRunnable)
        }
    }

    /**
     * Releases a slot only when the stored version matches, so a late completion from older
     * content cannot release a newer request for the same URL.
     */
    internal fun completeImageRequest(src: String, version: Int) {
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
     * Removing the runnable and resetting the delay restarts the backoff at 16 ms for the next
     * retry.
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
     * Drops the queued flush together with its captured engine, so a later schedule posts a fresh
     * one.
     */
    private fun cancelPendingImageBatchFlush() {
        imageBatchFlushPosted = false
        pendingImageBatchFlushEngine = null
        pendingImageBatchFlushVersion = 0
        mainHandler.removeCallbacks(imageBatchFlushRunnable)
    }

    /**
     * Leaves heightCallbackFrameScheduled set; scheduleHeightCallbackFrame clears it once it finds
     * no pending engine.
     */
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
     * Drops the queued callback when a direct sync has already read the height it would deliver.
     * That holds when the engine and content version are the same and the callback's sequence is
     * no newer than the one captured before the sync read the height. A callback queued after that
     * capture is kept.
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

    /**
     * Reports the selection state after the change, so a clear reports false and a start reports
     * true.
     */
    private fun dispatchSelectionChange(reason: String) {
        val changeListener = selectionChangeListener ?: return
        changeListener.onSelectionChange(engine?.hasSelection() == true, reason)
    }

    private fun dispatchSelectionMenuHide(reason: String) {
        selectionMenuHideListener?.onSelectionMenuHide(reason)
    }

    /**
     * Nothing is computed when no listener is registered.
     */
    private fun dispatchSelectionMenuRequest(reason: String) {
        val requestListener = selectionMenuRequestListener ?: return
        val contentRect = Rect()
        computeSelectionMenuContentRect(contentRect)
        requestListener.onSelectionMenuRequest(contentRect.toSelectionMenuAnchor(), reason)
    }

    /**
     * Detaches the engine from the view before releasing it, so posted work that compares engine
     * identity drops out. appliedStyleConfig is reset so the next engine receives the full style.
     * The trimmed flag and the overlay are reset even when there is no engine.
     */
    private fun disposeEngine() {
        renderResourcesTrimmed = false
        scroller?.abortAnimation()
        removeSelectionHandleOverlay()
        val engine = this.engine ?: return
        cancelPendingHeightCallback()
        this.engine = null
        appliedStyleConfig = null
        this.releaseEngine(engine, "disposeEngine")
    }

    /**
     * Platform text-select handle drawables are used when the theme provides both of them;
     * otherwise the handles are drawn as rounded rectangles in the handle color.
     */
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

    /**
     * The contrast outline is drawn first, so the handle covers it except for a 1 dp rim. A radius
     * of half the height turns the 22 dp square into a circle.
     */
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

    /**
     * The drawable is reused across draws, so its state, tint, alpha and bounds are all set each
     * time. The tint is applied after the outline because the outline pass retints the same
     * drawable.
     */
    private fun drawPlatformSelectionHandle(
        canvas: Canvas,
        anchor: SelectionHandleAnchor,
        handles: PlatformSelectionHandleDrawables
    ) {
        val drawable = handles.drawableFor(anchor)
        val bounds = platformSelectionHandleBounds(anchor, drawable)
        drawable.state = drawableState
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
        // Draws the same drawable 1 dp larger in the translucent contrast color, then restores its
        // bounds and alpha; the caller resets the tint afterwards.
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

    /**
     * Anchors are in this view's coordinates, so the canvas is shifted by this view's screen
     * offset relative to the overlay. When no anchor remains, a sync is posted, and it removes the
     * overlay outside this draw pass.
     */
    private fun drawSelectionHandlesOnOverlay(canvas: Canvas) {
        val anchors = selectionHandleAnchors()
        if (anchors.isEmpty()) {
            selectionHandleOverlay?.post(RichTextViewRunnable(this, 8))
            return
        }
        val offset = selectionOverlayOffsetPx() ?: return
        val saveCount = canvas.save()
        canvas.translate(offset.x, offset.y)
        drawSelectionHandles(canvas, anchors)
        canvas.restoreToCount(saveCount)
    }

    /**
     * Overlay touches arrive in overlay coordinates, so raw screen coordinates are mapped back to
     * this view. An ACTION_DOWN outside every handle returns false and the touch falls through to
     * the views under the overlay. Only a down on a handle starts a drag, and later events are
     * consumed only while that drag is active.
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

    /**
     * Tap detection in external mode. ACTION_DOWN is consumed so the rest of the gesture arrives
     * here, and movement past touchSlop hands the gesture back to ancestors for scrolling.
     * ACTION_UP becomes a tap only when no such movement happened. Moves return false so ancestors
     * still see them.
     */
    private fun handleExternalContainerTouch(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pendingExternalTap = true
                downTouchX = event.x
                downTouchY = event.y
                true
            }

            MotionEvent.ACTION_MOVE -> {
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

    /**
     * Reuses the overlay while it still sits in the current host. Otherwise the old overlay is
     * removed and a new match-parent overlay is added, which has to happen before
     * syncSelectionHandleOverlay brings it to the front.
     */
    private fun ensureSelectionHandleOverlay(): SelectionHandleOverlayView? {
        val host = findSelectionHandleOverlayHost() ?: return null
        val existing = selectionHandleOverlay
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

    /**
     * Prefers the activity's content FrameLayout, then the root itself if it is a FrameLayout. Any
     * other root yields null, no overlay is created, and onDraw then draws the handles inside this
     * view.
     */
    private fun findSelectionHandleOverlayHost(): ViewGroup? {
        val root = rootView ?: return null
        val content = root.findViewById<ViewGroup>(android.R.id.content) as? FrameLayout
        if (content != null) {
            return content
        }
        return root as? FrameLayout
    }

    /**
     * Fallback handle: a 22 dp square whose top sits on the line bottom. The start handle extends
     * to the left of its anchor and the end handle to the right. Example at density 2: the radius
     * is 44, so a start anchor at x 100 gives 56..100.
     */
    private fun fallbackSelectionHandleBounds(anchor: SelectionHandleAnchor): RectF {
        val radius = 22f * density
        val textY = selectionHandleTextAnchorY(anchor)
        val left = if (anchor.handle == RichTextSelectionHandle.START) {
            anchor.x - radius
        } else {
            anchor.x
        }
        return RectF(left, textY, left + radius, textY + radius)
    }

    /**
     * Touch area at least 40 dp wide, starting at the drawn handle's top; a start handle grows
     * further left by the extra width. Example at density 2: an 80 px touch width and a 44 px
     * handle leave 36 px extra. A start handle at 56..100 is then hit across 20..100, and an end
     * handle at 100..144 across 100..180.
     */
    private fun fallbackSelectionHandleHitBounds(anchor: SelectionHandleAnchor): RectF {
        val drawable = fallbackSelectionHandleBounds(anchor)
        val touchSize = selectionHandleMinTouchSizePx()
        val touchWidth = selectionHandleMinTouchSizePx()
        val hitLeft = drawable.left - selectionHandleHorizontalOffset(
            anchor = anchor,
            drawableWidth = drawable.width(),
            preferredWidth = touchSize
        )
        return RectF(hitLeft, drawable.top, hitLeft + touchSize, drawable.top + touchWidth)
    }

    // Picks the scrolling ancestor with the tallest visible area.
    private fun findResumeViewportContainer(): ViewGroup? {
        // Only ancestors whose shouldDelayChildPressedState() returns true are considered, which
        // is the platform convention for scrolling containers. The result is cached while the
        // container stays attached because recycleResumePriority may be called repeatedly.
        val cached = recycleResumeViewportContainer
        if (cached != null && cached.isAttachedToWindow) {
            return cached
        }
        var node: ViewParent? = parent
        var best: ViewGroup? = null
        var bestHeight = 0
        while (node is ViewGroup) {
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

    /**
     * Nearest ancestor that follows the scrolling-container convention. Having one routes engine
     * creation and detach through the recycle resume and retention paths.
     */
    private fun findScrollingContainer(): ViewGroup? {
        var node: ViewParent? = parent
        while (node is ViewGroup) {
            if (node.shouldDelayChildPressedState()) {
                return node
            }
            node = node.parent
        }
        return null
    }

    /**
     * Nearest ancestor that can still scroll in the given direction; external-mode selection
     * auto-scroll moves that view with scrollBy.
     */
    private fun findSelectionScrollTarget(direction: Int): View? {
        var node: View? = parent as? View ?: return null
        while (node != null) {
            if (node.canScrollVertically(direction)) {
                return node
            }
            node = node.parent as? View
        }
        return null
    }

    /**
     * Ends the system menu while keeping the selection; used when the menu is hidden for a drag or
     * a scroll.
     */
    private fun finishSelectionActionModePreservingSelection() {
        val mode = selectionActionMode ?: return
        skipNextActionModeDestroyClear = true
        mode.finish()
        if (selectionActionMode === mode) {
            selectionActionMode = null
        }
    }

    /**
     * Picks the topmost visible line of the selection and merges every rect on that line into one
     * rect for the menu. If no line is visible, all lines are candidates. Example: rects with tops
     * at 100 and 102 and similar heights merge into one band from the leftmost left edge to the
     * rightmost right edge.
     */
    private fun firstSelectionLineLocalRect(): Rect? {
        val renderViewport = resolveSelectionRenderViewport()
        val offsetPx = selectionRectOffsetPx(renderViewport)
        val lineRects = selectionRects
            .mapNotNull { rect -> rect.toLocalSelectionRect(offsetPx) }
        if (lineRects.isEmpty()) return null
        val bounds = selectionVisibleBoundsPx()
        val candidateRects = if (bounds == null) {
            emptyList()
        } else {
            lineRects.filter { rect -> rect.bottom > bounds.top && rect.top < bounds.bottom }
        }.ifEmpty { lineRects }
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
     * Runs 32 ms after the first schedule. It applies the engine's queued image updates only if
     * the content version and engine captured at the last schedule are still current.
     */
    private fun flushPendingImageBatch() {
        imageBatchFlushPosted = false
        val pendingEngine = pendingImageBatchFlushEngine ?: return
        pendingImageBatchFlushEngine = null
        if (!isClosed && !hostDestroyPending && contentVersion == pendingImageBatchFlushVersion &&
            engine === pendingEngine
        ) {
            pendingEngine.flushPendingImageUpdates()
            refreshTilesAfterImageStateChanged()
        }
    }

    /**
     * Creates the engine when the view is attached, not closed or destroying, and the viewport has
     * a size. It returns true when an engine already exists; for a new engine it returns whether
     * rendering the stored content succeeded. The logical viewport size is recorded even when the
     * engine already exists.
     */
    private fun ensureEngine(): Boolean {
        if (isClosed || hostDestroyPending || !isAttachedToWindow()) {
            traceRecycle("engine.skip", "closed=" + isClosed + " destroy=" + hostDestroyPending)
            return false
        } else {
            val viewportSizePx = viewportWidthPx()
            // External mode uses the root view's height instead of the view height, since in that
            // mode this view may be as tall as its whole content.
            val pxViewportHeight = resolveViewportHeightPx()
            return if (viewportSizePx <= 0 || pxViewportHeight <= 0) {
                traceRecycle("engine.skip", "viewport=" + viewportSizePx + "x" + pxViewportHeight)
                false
            } else {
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
                        devicePixelRatio = density,
                        disableSplitScreenRender = disableSplitScreenRender
                    )
                    config.useDirectMutableTileBitmap = shouldUseDirectMutableTileBitmap()
                    val richTextEngine = RichTextEngine(config)
                    val generation = richTextEngine.setViewportSizeForView(viewportWidthLogical, viewportHeightLogical, viewportSizePx)
                    // A non-positive generation means the engine rejected the viewport, so the new
                    // engine is closed before the field ever points at it.
                    if (generation <= 0L) {
                        richTextEngine.close()
                        return false
                    } else {
                        targetRasterGeneration = generation
                        targetCompositionOffsetX = 0f
                        activeCompositionOffsetX = targetCompositionOffsetX
                        targetCompositionOffsetY = 0f
                        activeCompositionOffsetY = targetCompositionOffsetY
                        // Reads contentVersion when the callback fires, so queued height work can
                        // be matched to the content current at that moment.
                        // Height changes are queued with the contentVersion read when the callback
                        // fires; clicks are posted to the main thread (EngineTargetRunnable).
                        val callbacks = ViewCallbackAdapter(this, richTextEngine)
                        // Callbacks are installed before the engine is stored and rendered, so
                        // height changes and image requests from the first render reach this view.
                        richTextEngine.setHeightChangedCallback(callbacks)
                        richTextEngine.setLinkClickedCallback(callbacks)
                        richTextEngine.setImageClickedCallback(callbacks)
                        val imageRequests = ImageRequestAdapter(this)
                        richTextEngine.setImageRequestCallback(imageRequests)
                        richTextEngine.setImageRequestV2Callback(imageRequests)
                        engine = richTextEngine
                        renderResourcesTrimmed = false
                        traceRecycle("engine.created", "viewport=" + viewportSizePx + "x" + pxViewportHeight)
                        val rendered = renderCurrentContent(false)
                        traceRecycle("engine.createResult", "rendered=" + rendered)
                        return rendered
                    }
                }
            }
        }
    }

    /**
     * Ensures an engine, except inside a scrolling container, where creation is handed to
     * RichTextViewRecycleResumeScheduler with the current resume generation.
     * performScheduledRecycleResume, which takes that generation, then creates the engine through
     * resumeRetainedContentImmediately. While a resume is pending, nothing else is started.
     */
    private fun ensureEngineOrScheduleForScrollingContainer() {
        if (isClosed || hostDestroyPending || recycleSuspended || !isAttachedToWindow()) {
            traceRecycle("ensure.skip", "closed=" + isClosed + " destroy=" + hostDestroyPending)
            return
        }
        if (recycleResumePending) {
            traceRecycle("ensure.skip", "reason=resumePending")
            return
        }
        if (isInsideScrollingContainer()) {
            recycleResumePending = true
            traceRecycle("ensure.schedule", "reason=scrollingContainer")
            scheduleRecycleResume()
            return
        }
        ensureEngine()
    }

    /**
     * Selection layer of onTouchEvent, run before tap and scroll handling; returning true consumes
     * the event. A down on a handle starts a drag. A down elsewhere while text is selected arms a
     * clear tap and returns false so scrolling still works. A down with no selection posts the
     * long-press runnable.
     */
    private fun handleSelectionTouchEvent(event: MotionEvent): Boolean {
        if (!selectionEnabled || isClosed) {
            cancelPendingSelectionLongPress()
            stopSelectionAutoScroll()
            pendingSelectionClearTap = false
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downTouchX = event.x
                downTouchY = event.y
                lastSelectionScreenX = event.rawX
                lastSelectionScreenY = event.rawY
                selectionGestureActive = false
                pendingSelectionClearTap = false
                selectionDragTouchOffsetX = 0f
                selectionDragTouchOffsetY = 0f
                selectionDragStartedFromHandle = false
                pendingExternalTap = false
                if (engine?.hasSelection() == true) {
                    val anchor = hitSelectionHandleAnchor(event.x, event.y)
                    if (anchor != null) {
                        beginSelectionHandleDrag(anchor, event.x, event.y)
                        return true
                    }
                    pendingSelectionClearTap = true
                    return false
                }
                // No long press when the view is not selectable, or while a tap is still
                // suppressed after a selection was cleared.
                if (selectableInternal && !suppressTapAfterSelectionClear) {
                    mainHandler.postDelayed(selectionLongPressRunnable, longPressTimeoutMs)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                lastSelectionScreenX = event.rawX
                lastSelectionScreenY = event.rawY
                if (selectionGestureActive) {
                    updateSelectionDragAtScreen(event.rawX, event.rawY)
                    return true
                }
                // Movement past touchSlop means a scroll, so neither a clear tap nor a long press
                // may follow.
                if (abs(event.x - downTouchX) > touchSlop || abs(event.y - downTouchY) > touchSlop) {
                    pendingSelectionClearTap = false
                    cancelPendingSelectionLongPress()
                }
            }
            MotionEvent.ACTION_UP -> {
                cancelPendingSelectionLongPress()
                if (selectionGestureActive) {
                    selectionGestureActive = false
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
                // A clean tap outside the handles clears the selection and is consumed, so it is
                // not also delivered as a click.
                if (pendingSelectionClearTap) {
                    pendingSelectionClearTap = false
                    pendingExternalTap = false
                    clearSelectionFromConfirmedTap()
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancel needs menu and listener events only when a selection gesture was
                // running; the return value tells onTouchEvent whether the event was used.
                val shouldDispatchMenuHide = selectionGestureActive
                cancelPendingSelectionLongPress()
                stopSelectionAutoScroll()
                selectionGestureActive = false
                pendingSelectionClearTap = false
                selectionDragTouchOffsetX = 0f
                selectionDragTouchOffsetY = 0f
                selectionDragStartedFromHandle = false
                dismissSelectionMagnifier()
                parent?.requestDisallowInterceptTouchEvent(false)
                if (shouldDispatchMenuHide) {
                    dispatchSelectionMenuHide("cancel")
                    dispatchSelectionChange("cancel")
                }
                return shouldDispatchMenuHide
            }
        }
        return false
    }

    /**
     * Debounces the menu during scrolling. Each call hides the menu and re-posts the settle
     * runnable, so onSelectionViewportScrollSettled runs 120 ms after the last scroll event and
     * shows the menu again.
     */
    private fun handleSelectionViewportScrolled() {
        if (engine?.hasSelection() != true || isClosed) {
            cancelSelectionScrollSettle()
            return
        }
        selectionScrollInProgress = true
        hideSelectionMenuForScroll()
        syncSelectionHandleOverlay()
        mainHandler.removeCallbacks(selectionScrollSettleRunnable)
        mainHandler.postDelayed(selectionScrollSettleRunnable, 120L)
    }

    /**
     * Hit-tests a tap given in view coordinates. The point is converted to logical content
     * coordinates and passed to the engine, which returns true when it handled a link or an image;
     * otherwise the tap becomes a click. Example at density 2 with 16 px padding and a self-scroll
     * offset of 400: a tap at (116, 216) becomes (50, 300).
     */
    private fun handleTap(rawX: Float, rawY: Float): Boolean {
        if (suppressTapAfterSelectionClear) {
            resetSelectionClearTapSuppression()
            return true
        }
        val contentPaddingLeft = paddingLeft
        val contentPaddingTop = paddingTop
        val contentWidth = viewportWidthPx()
        val contentHeight = viewportHeightPx()
        val localX = rawX - contentPaddingLeft
        val localY = rawY - contentPaddingTop
        if (contentWidth <= 0 || contentHeight <= 0 || localX < 0f || localY < 0f || localX > contentWidth || localY > contentHeight) {
            // Taps on the padding are not hit-tested against the content.
            return performClick()
        }
        val scrolledY = if (internalScrollEnabled) scrollOffsetPx else 0
        if (engine?.handleClick((localX) / density, ((localY + scrolledY)) / density) == true) {
            return true
        }
        return performClick()
    }

    private fun hideSelectionMenuForDrag(reason: String) {
        dispatchSelectionMenuHide(reason)
        finishSelectionActionModePreservingSelection()
    }

    /**
     * A system menu is finished without clearing the selection, a listener-driven menu gets a hide
     * event, and NONE needs nothing.
     */
    private fun hideSelectionMenuForScroll() {
        when (selectionMenuModeInternal) {
            RichTextSelectionMenuMode.NONE -> Unit
            RichTextSelectionMenuMode.SYSTEM -> finishSelectionActionModePreservingSelection()
            RichTextSelectionMenuMode.UTS -> dispatchSelectionMenuHide("scroll")
        }
    }

    /**
     * Among the handles whose hit area contains the point, picks the one with the lowest score:
     * 1000 times the squared distance to the drawn handle, plus the squared distance to its
     * center. Example: when the start and end hit areas overlap on a short selection, a finger
     * inside one handle's drawing scores 0 on the first term and wins over the other handle.
     */
    private fun hitSelectionHandleAnchor(x: Float, y: Float): SelectionHandleAnchor? {
        var closest: SelectionHandleAnchor? = null
        var closestDistance = Float.MAX_VALUE
        selectionHandleAnchors().forEach { anchor ->
            val hitBounds = selectionHandleHitBounds(anchor)
            if (!hitBounds.contains(x, y)) return@forEach
            val visualBounds = selectionHandleVisualBounds(anchor)
            val visualDistance = squaredDistanceToRect(x, y, visualBounds)
            val centerDistance = squaredDistanceToPoint(x, y, visualBounds.centerX(), visualBounds.centerY())
            // Distance outside the visual handle weighs far more than distance to its center.
            val distance = centerDistance + visualDistance * 1000f
            if (distance < closestDistance) {
                closestDistance = distance
                closest = anchor
            }
        }
        return closest
    }

    /**
     * Refreshes both the menu items and the menu's position.
     */
    private fun invalidateSelectionActionMode() {
        val actionMode = selectionActionMode ?: return
        actionMode.invalidate()
        invalidateSelectionActionModeContentRect(actionMode)
    }

    private fun invalidateSelectionActionModeContentRect(actionMode: ActionMode) {
        actionMode.invalidateContentRect()
    }

    private fun invalidateSelectionHandleOverlay() {
        selectionHandleOverlay?.postInvalidateOnAnimation()
    }

    private fun isInsideScrollingContainer(): Boolean {
        return findScrollingContainer() != null
    }

    /**
     * Requires every non-translation entry to be within 0.001 of the identity, so scaled, rotated,
     * skewed or perspective ancestors are rejected.
     */
    private fun isPureTranslationMatrix(values: FloatArray): Boolean {
        val epsilon = 0.001f
        return kotlin.math.abs(values[Matrix.MSCALE_X] - 1f) <= epsilon &&
            kotlin.math.abs(values[Matrix.MSCALE_Y] - 1f) <= epsilon &&
            kotlin.math.abs(values[Matrix.MSKEW_X]) <= epsilon &&
            kotlin.math.abs(values[Matrix.MSKEW_Y]) <= epsilon &&
            kotlin.math.abs(values[Matrix.MPERSP_0]) <= epsilon &&
            kotlin.math.abs(values[Matrix.MPERSP_1]) <= epsilon &&
            kotlin.math.abs(values[Matrix.MPERSP_2] - 1f) <= epsilon
    }

    /**
     * Tracing is on when the tag is loggable at VERBOSE or the debug system property holds a
     * true-like word; the result is reused for 500 ms.
     */
    private fun isRecycleTraceEnabled(): Boolean {
        val now = SystemClock.uptimeMillis()
        if (now - recycleTracePropertyCheckUptimeMs >= 500L) {
            recycleTracePropertyEnabled =
                Log.isLoggable("RichTextView", Log.VERBOSE) ||
                    readAndroidSystemProperty("debug.uniapp.richtext.recycle_trace")
                        .trim()
                        .lowercase(Locale.US)
                        .let { value ->
                            value == "1" || value == "true" || value == "yes" || value == "on" || value == "enabled"
                        }
            recycleTracePropertyCheckUptimeMs = now
        }
        return recycleTracePropertyEnabled
    }

    /**
     * Two rects share a line when their vertical centers differ by at most half the taller height,
     * and never by less than 2 dp. Example at density 2: heights 40 and 36 allow 20 px, so centers
     * at 120 and 135 count as one line.
     */
    private fun Rect.isSameSelectionLineAs(anchor: Rect): Boolean {
        val selectionCenter = (top + bottom) * 0.5f
        val anchorCenter = (anchor.top + anchor.bottom) * 0.5f
        val lineTolerance = max(density * 2f, max(height(), anchor.height()) * 0.5f)
        return abs(selectionCenter - anchorCenter) <= lineTolerance
    }

    private fun isVisibleResumeOnDrawEnabled(): Boolean {
        val now = SystemClock.uptimeMillis()
        if (now - visibleResumeOnDrawPropertyCheckUptimeMs >= 500L) {
            visibleResumeOnDrawPropertyEnabled = resolveVisibleResumeOnDrawEnabled()
            visibleResumeOnDrawPropertyCheckUptimeMs = now
        }
        return visibleResumeOnDrawPropertyEnabled
    }

    /**
     * Converts raw screen coordinates to this view's local coordinates; used for overlay events
     * and for delayed work that stored raw positions.
     */
    private fun localPointFromScreen(screenX: Float, screenY: Float): SelectionViewportPoint {
        getLocationOnScreen(viewLocationOnScreen)
        return SelectionViewportPoint(
            screenX - viewLocationOnScreen[0],
            screenY - viewLocationOnScreen[1],
        )
    }

    /**
     * Rate-limited to one warning per second.
     */
    private fun logIncompleteTileFrame(scrollPx: Int, heightPx: Int, tiles: List<RichTextTileSnapshot>) {
        val now = SystemClock.uptimeMillis()
        if (now - lastIncompleteTileFrameLogUptimeMs < 1_000L) return
        lastIncompleteTileFrameLogUptimeMs = now
        Log.w(
            "RichTextView",
            "incomplete tile frame: scroll=$scrollPx height=$heightPx contentVersion=$contentVersion retry=$tileSnapshotRetryPending tiles=[${tiles.joinToString(",", transform = ::describeIncompleteTileFrame)}]"
        )
    }

    /**
     * Warns when a main-thread step took longer than the threshold; onDetachedFromWindow uses 16
     * ms.
     */
    private fun logSlowMainThreadOperation(operation: String, startedAtMs: Long, thresholdMs: Long) {
        val durationMs = SystemClock.uptimeMillis() - startedAtMs
        if (durationMs > thresholdMs) {
            Log.w("RichTextView", "$operation took ${durationMs}ms on main thread")
        }
    }

    /**
     * Starts waiting for the frame that will show newly published tiles, only on API 29 and later
     * while attached. The generation bump invalidates older callbacks. Without hardware
     * acceleration nothing is registered, and awaitTileFrameCommitIfNeeded in onDraw ends the wait
     * instead. A redraw is requested here only when the call comes from a draw.
     */
    private fun markTileFrameAwaitingCommit(invalidateOnCommit: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !isAttachedToWindow) return
        tileFrameCommitGeneration += 1L
        tileFrameAwaitingCommit = true
        tileRefreshPendingAfterCommit = false
        if (isHardwareAccelerated && registerTileFrameCommitCallback() && invalidateOnCommit) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * The engine's maximum scroll in logical units, converted to pixels with ceil; without an
     * engine, the content height minus the viewport height. Example at density 2: a maximum of
     * 250.2 gives 501 px. The result is never negative.
     */
    private fun maxScrollOffsetPx(): Int {
        return engine?.maxScrollY()
            ?.let { ceil(it.toDouble() * density).toInt() }
            ?.coerceAtLeast(0)
            ?: (ceil(contentHeightLogical.toDouble() * density).toInt() - viewportHeightPx())
                .coerceAtLeast(0)
    }

    /**
     * Returns the shift that moves a coordinate onto the nearest whole pixel: 10.3 gives −0.3,
     * 10.7 gives 0.3, and anything within 0.001 of a pixel gives 0.
     */
    private fun nearestPixelOffset(value: Float): Float {
        val pixelValue = value.roundToInt()
        val delta = pixelValue - value
        return if (abs(delta) <= 0.001f) 0f else delta
    }

    /**
     * Clamps a menu rect into the view and widens it to max(1, round(2 dp)) pixels in each
     * dimension, so the floating toolbar gets a non-empty anchor. Example at density 2: a
     * zero-width rect at x 50 becomes 48..52.
     */
    private fun normalizedMenuRect(left: Int, top: Int, right: Int, bottom: Int): Rect {
        val minimumExtentPx = max(1, (density * 2f).roundToInt())
        val clampedLeft = left.coerceIn(0, width.coerceAtLeast(0))
        val clampedRight = right.coerceIn(0, width.coerceAtLeast(0))
        val clampedTop = top.coerceIn(0, height.coerceAtLeast(0))
        val clampedBottom = bottom.coerceIn(0, height.coerceAtLeast(0))
        var normalizedLeft = min(clampedLeft, clampedRight)
        var normalizedRight = max(clampedLeft, clampedRight)
        var normalizedTop = min(clampedTop, clampedBottom)
        var normalizedBottom = max(clampedTop, clampedBottom)

        if (normalizedRight - normalizedLeft < minimumExtentPx) {
            val centerX = (normalizedLeft + normalizedRight) / 2
            normalizedLeft = (centerX - minimumExtentPx / 2).coerceAtLeast(0)
            normalizedRight = normalizedLeft + minimumExtentPx
            normalizedRight = normalizedRight.coerceAtMost(width.coerceAtLeast(minimumExtentPx))
        }
        if (normalizedBottom - normalizedTop < minimumExtentPx) {
            val centerY = (normalizedTop + normalizedBottom) / 2
            normalizedTop = (centerY - minimumExtentPx / 2).coerceAtLeast(0)
            normalizedBottom = normalizedTop + minimumExtentPx
            normalizedBottom = normalizedBottom.coerceAtMost(height.coerceAtLeast(minimumExtentPx))
        }

        return Rect(normalizedLeft, normalizedTop, normalizedRight, normalizedBottom)
    }

    /**
     * Copy and Select all are added first, so an external callback can change or remove them. The
     * external callback's return value decides whether the mode starts, and it defaults to true.
     */
    private fun onSelectionActionModeCreate(actionMode: ActionMode, menu: Menu): Boolean {
        menu.add(Menu.NONE, android.R.id.copy, 0, context.getString(android.R.string.copy))
            .setShowAsAction(SELECTION_MENU_SHOW_AS_PRIMARY_ACTION)
        menu.add(Menu.NONE, android.R.id.selectAll, 1, context.getString(android.R.string.selectAll))
            .setShowAsAction(SELECTION_MENU_SHOW_AS_PRIMARY_ACTION)
        return externalTextSelectionActionModeCallback?.onCreateActionMode(actionMode, menu) ?: true
    }

    /**
     * Also runs when the system dismisses the menu. The selection is cleared to match unless the
     * dismissal came from this class (the skip flag), from a pending clear tap that will clear the
     * selection itself, or from a scroll that hid the menu only for a while.
     */
    private fun onSelectionActionModeDestroy(actionMode: ActionMode) {
        externalTextSelectionActionModeCallback?.onDestroyActionMode(actionMode)
        if (selectionActionMode === actionMode) selectionActionMode = null
        if (skipNextActionModeDestroyClear) {
            skipNextActionModeDestroyClear = false
            return
        }
        if (!pendingSelectionClearTap && !selectionScrollInProgress) {
            clearSelectionInternal(finishActionMode = false)
        }
    }

    /**
     * The external callback gets the first chance at the item. Copy clears the selection and ends
     * the mode only when something was copied. Select all keeps the mode open and reports the item
     * as handled.
     */
    private fun onSelectionActionModeItemClicked(actionMode: ActionMode, item: MenuItem): Boolean {
        if (externalTextSelectionActionModeCallback?.onActionItemClicked(actionMode, item) == true) return true
        return when (item.itemId) {
            android.R.id.copy -> copySelectionToClipboard().also { copied ->
                if (copied) {
                    clearSelectionInternal(finishActionMode = false)
                    actionMode.finish()
                }
            }
            android.R.id.selectAll -> selectAll().let { true }
            else -> false
        }
    }

    /**
     * Copy is enabled only while there is a selection. The external callback may adjust the menu,
     * but its return value is ignored.
     */
    private fun onSelectionActionModePrepare(actionMode: ActionMode, menu: Menu): Boolean {
        menu.findItem(android.R.id.copy)?.isEnabled = hasSelection()
        externalTextSelectionActionModeCallback?.onPrepareActionMode(actionMode, menu)
        return true
    }

    /**
     * Shows the menu again once scrolling has stopped, unless selection is off, the view is gone,
     * a drag is running or the selection has vanished.
     */
    private fun onSelectionViewportScrollSettled() {
        selectionScrollInProgress = false
        if (
            !selectionEnabled ||
            isClosed ||
            !isAttachedToWindow ||
            selectionGestureActive ||
            engine?.hasSelection() != true
        ) {
            return
        }
        syncSelectionHandleOverlay()
        showSelectionActionMode("scrollEnd")
    }

    /**
     * Hands the URI to whatever activity handles ACTION_VIEW. NEW_TASK allows starting it from a
     * non-activity context, and a missing handler or a denied permission leaves the click without
     * effect.
     */
    private fun openLink(href: String) {
        val uri = runCatching { Uri.parse(href) }.getOrNull() ?: return
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
        } catch (_: SecurityException) {
        }
    }

    /**
     * Case-insensitive. "custom" and "uts" map to UTS; "off", "none" and "disabled" map to NONE;
     * null and anything else map to SYSTEM.
     */
    private fun parseSelectionMenuMode(mode: String?): RichTextSelectionMenuMode {
        return when (mode?.lowercase(Locale.US)) {
            "custom" -> RichTextSelectionMenuMode.UTS
            "off" -> RichTextSelectionMenuMode.NONE
            "uts" -> RichTextSelectionMenuMode.UTS
            "none" -> RichTextSelectionMenuMode.NONE
            "disabled" -> RichTextSelectionMenuMode.NONE
            else -> RichTextSelectionMenuMode.SYSTEM
        }
    }

    /**
     * Places the drawable below the line with its hotspot on the anchor: 75% across for the start
     * handle and 25% for the end handle. Example: an 88 px wide start handle at anchor x 200 spans
     * 134..222.
     */
    private fun platformSelectionHandleBounds(anchor: SelectionHandleAnchor, drawable: Drawable): RectF {
        val drawableWidth = selectionHandleIntrinsicWidthPx(drawable).toFloat()
        val drawableHeight = selectionHandleIntrinsicHeightPx(drawable).toFloat()
        val left = anchor.x - platformSelectionHandleHotspotX(anchor, drawableWidth)
        val top = selectionHandleTextAnchorY(anchor)
        return RectF(left, top, drawableWidth + left, drawableHeight + top)
    }

    // Cached system text-select handle drawables, rebuilt when the tint color changes.
    private fun platformSelectionHandleDrawableSet(): PlatformSelectionHandleDrawables? {
        // Reads two handle drawables from the theme and mutates them, so tinting does not affect
        // other users of the same drawable. A theme without both yields null and the fallback
        // handles. The null result is stored too, so the theme is queried again on the next call.
        val tintColor = selectionHandleColor()
        val cached = platformSelectionHandleDrawables
        if (cached != null && cached.tintColor == tintColor) {
            return cached
        }
        val typedArray = context.obtainStyledAttributes(WEBVIEW_SELECTION_HANDLE_ATTRS)
        val drawables: PlatformSelectionHandleDrawables?
        try {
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
        platformSelectionHandleDrawables = drawables
        return drawables
    }

    /**
     * Touch area at least 40 dp in each dimension; for the start handle it extends to the left by
     * the width it adds beyond the drawable.
     */
    private fun platformSelectionHandleHitBounds(anchor: SelectionHandleAnchor, drawable: Drawable): RectF {
        val drawableWidth = selectionHandleIntrinsicWidthPx(drawable).toFloat()
        val touchWidth = selectionHandleTouchWidthPx(drawable).toFloat()
        val touchHeight = selectionHandleTouchHeightPx(drawable).toFloat()
        val left = anchor.x - platformSelectionHandleHotspotX(anchor, drawableWidth) -
            selectionHandleHorizontalOffset(anchor, drawableWidth, touchWidth)
        val top = selectionHandleTextAnchorY(anchor)
        return RectF(left, top, touchWidth + left, touchHeight + top)
    }

    private fun platformSelectionHandleHotspotX(anchor: SelectionHandleAnchor, drawableWidth: Float): Float {
        return drawableWidth * (if (anchor.handle == RichTextSelectionHandle.START) 0.75f else 0.25f)
    }

    /**
     * Offset from the handle's center to the middle of the line at the anchor's x. Dragging by the
     * center then points at text on the line rather than below it.
     */
    private fun preferredSelectionHandleDragOffset(anchor: SelectionHandleAnchor): SelectionViewportPoint {
        val bounds = selectionHandleVisualBounds(anchor)
        return SelectionViewportPoint(anchor.x - bounds.centerX(), selectionHandleTextHitY(anchor) - bounds.centerY())
    }

    // Publishes a new set of tile snapshots for the viewport when needed; returns the effective scroll offset.
    private fun prepareTilesForDraw(
        richTextEngine: RichTextEngine,
        renderViewport: RenderViewport,
        allowRender: Boolean = true,
        fromDraw: Boolean = false
    ): Int {
        // Publishes a new tile snapshot set when the viewport changed, when nothing is published
        // yet, when the marker asks for it, when the tiles miss the viewport or when a retry is
        // pending. It returns the scroll offset the draw should use, and does nothing while
        // destroying, suspended or trimmed. A set is published only when every tile matches
        // targetRasterGeneration and the viewport width and the tiles together cover the required
        // height; otherwise a retry runs on the next animation frame and the old tiles stay.
        if (!hostDestroyPending && !recycleSuspended && !renderResourcesTrimmed) {
            val logicalWidth = max(1, (viewportWidthPx() / density).roundToInt())
            val logicalHeight = max(1, (renderViewport.heightPx / density).roundToInt())
            val viewportChanged = logicalWidth != viewportWidthLogical || logicalHeight != viewportHeightLogical
            val scrollPx = if (internalScrollEnabled) {
                this.scrollOffsetPx
            } else {
                renderViewport.scrollPx.coerceAtLeast(0)
            }
            // While the previous frame is still waiting for commit, no snapshots are fetched. A
            // later refresh is remembered, unless this is a routine draw with the same viewport
            // and tiles that are already rendered.
            if (Build.VERSION.SDK_INT >= 29 && tileFrameAwaitingCommit) {
                if (!fromDraw || viewportChanged || lastRenderedScrollOffsetPx == Int.MIN_VALUE) {
                    tileRefreshPendingAfterCommit = true
                }
                traceRecycle("tile.prepare.waitCommit", "scroll=$scrollPx pending=$tileRefreshPendingAfterCommit", true)
                return scrollPx
            }
            // A draw that may not render leaves the resize to a scheduled refresh.
            if (viewportChanged && !allowRender) {
                scheduleTileRefresh()
                return scrollPx
            }
            if (viewportChanged) {
                viewportWidthLogical = logicalWidth
                viewportHeightLogical = logicalHeight
                val generation = richTextEngine.setViewportSizeForView(logicalWidth, logicalHeight, viewportWidthPx())
                // The engine rejected the size. The logical size is already stored, so the retry
                // flag is what forces a fetch on the next attempt.
                if (generation <= 0L) {
                    tileSnapshotRetryPending = true
                    scheduleTileRefresh()
                    return scrollPx
                }
                targetRasterGeneration = generation
                syncHeightFromEngine()
            }
            // Nothing to draw for empty content before any height or tiles exist.
            if (currentTiles.isEmpty() && contentHeightLogical <= 0f && !contentHasRenderableBody()) {
                traceRecycle("tile.prepare.emptyContent", onlyOnStateChange = true)
                return scrollPx
            }
            val coverHeightPx = effectiveTileCoverHeightPx(scrollPx, renderViewport.heightPx)
            val noTiles = currentTiles.isEmpty()
            val neverRendered = lastRenderedScrollOffsetPx == Int.MIN_VALUE
            val tilesMissViewport = !noTiles && !currentTilesCoverViewport(scrollPx, coverHeightPx)
            // The existing tiles stay valid: the viewport is the same, they are already rendered,
            // they still cover it and no retry is pending.
            if (!viewportChanged && !noTiles && !neverRendered && !tilesMissViewport && !tileSnapshotRetryPending) {
                return scrollPx
            }
            if (allowRender) {
                // Snapshots are requested at the logical scroll offset. A set made with another
                // generation or width would show an outdated raster.
                val tiles = richTextEngine.tileSnapshotsForScrollY(scrollPx / density)
                val covers = tiles.isNotEmpty() &&
                    tiles.all { it.rasterGeneration == targetRasterGeneration && it.rasterWidthPx == viewportWidthPx() } &&
                    tileSnapshotsCoverViewport(tiles, scrollPx, coverHeightPx)
                val emptyBody = tiles.isEmpty() && !contentHasRenderableBody()
                // Blank content legitimately has no tiles, so it counts as complete.
                if (!covers && !emptyBody) {
                    tileSnapshotRetryPending = true
                    traceRecycle("tile.retry", "scroll=$scrollPx count=${tiles.size} covers=$covers", true)
                    logIncompleteTileFrame(scrollPx, coverHeightPx, tiles)
                    lastRenderedScrollOffsetPx = Int.MIN_VALUE
                    scheduleTileRefresh()
                    return scrollPx
                }
                // Publishing switches the composition offsets together with the tiles, so both
                // come from the same raster.
                currentTiles = tiles
                activeCompositionOffsetX = targetCompositionOffsetX
                activeCompositionOffsetY = targetCompositionOffsetY
                lastRenderedScrollOffsetPx = scrollPx
                tileSnapshotRetryPending = false
                traceRecycle("tile.publish", "scroll=$scrollPx count=${tiles.size} covers=$covers empty=$emptyBody", true)
                // Only a non-empty set waits for a frame commit.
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
        // Even when skipped, the caller still gets a usable offset.
        if (internalScrollEnabled) {
            return this.scrollOffsetPx
        }
        return renderViewport.scrollPx.coerceAtLeast(0)
    }

    /**
     * Reads the XML attributes once, during construction. Dimensions are converted to logical
     * units with the current density, firstScreenChars is kept at 1 or more, and an out-of-range
     * menu mode ordinal falls back to SYSTEM. When both markdown and HTML are given, markdown
     * wins. Nothing is rendered here; the content is rendered once the engine is created after
     * attach.
     */
    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichTextView, defStyleAttr, 0)
        try {
            val density = this.density
            styleConfig = styleConfig.copy(
                baseFontSize = typedArray.readLogicalDimension(
                    R.styleable.RichTextView_richTextBaseFontSize,
                    styleConfig.baseFontSize,
                    density
                ),
                padding = typedArray.readLogicalDimension(
                    R.styleable.RichTextView_richTextPadding,
                    styleConfig.padding,
                    density
                ),
                paragraphSpacing = typedArray.readLogicalDimension(
                    R.styleable.RichTextView_richTextParagraphSpacing,
                    styleConfig.paragraphSpacing,
                    density
                ),
                defaultTextColor = typedArray.readColorLong(
                    R.styleable.RichTextView_richTextTextColor,
                    styleConfig.defaultTextColor
                ),
                backgroundColor = typedArray.readColorLong(
                    R.styleable.RichTextView_richTextBackgroundColor,
                    styleConfig.backgroundColor
                ),
                defaultLinkColor = typedArray.readColorLong(
                    R.styleable.RichTextView_richTextLinkColor,
                    styleConfig.defaultLinkColor
                ),
                selectionColor = typedArray.readColorLong(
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
            // The override is set only when the attribute is present, so otherwise the handles
            // follow the selection highlight color.
            if (typedArray.hasValue(R.styleable.RichTextView_richTextSelectionHandleColor)) {
                selectionHandleColorOverride = typedArray.readColorLong(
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

    /**
     * After a drag flips the handles, the old touch offset belonged to the other handle, so the
     * offset is rebased onto the new active handle's center.
     */
    private fun reanchorSelectionDragOffsetToHandleCenter() {
        val anchor = selectionHandleAnchors().firstOrNull { it.handle == activeSelectionHandle } ?: return
        val offset = preferredSelectionHandleDragOffset(anchor)
        selectionDragTouchOffsetX = offset.x
        selectionDragTouchOffsetY = offset.y
    }

    /**
     * Selection changes alter the tile rasters, so tiles are fetched again along with the overlay
     * and the menu.
     */
    private fun refreshSelectionVisuals() {
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        refreshTiles()
        syncSelectionHandleOverlay()
        invalidateSelectionActionMode()
    }

    /**
     * Main-thread refresh entry, blocked while destroying, suspended or trimmed. While a frame
     * waits for commit, the request is recorded and a redraw is requested instead. Otherwise tiles
     * are prepared now, the overlay follows, and a redraw is posted.
     */
    private fun refreshTiles() {
        if (hostDestroyPending || recycleSuspended || renderResourcesTrimmed) return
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

    /**
     * Images change tile content without moving the layout, so the marker is needed to force a
     * fetch.
     */
    internal fun refreshTilesAfterImageStateChanged() {
        if (hostDestroyPending) return
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        if (isAttachedToWindow) {
            refreshTiles()
        }
    }

    // Completes the pending tile frame on the main thread once the frame has been committed.
    private fun registerTileFrameCommitCallback(): Boolean {
        // Registers at most one frame-commit callback, tagged with the current generation; the
        // companion's onTileFrameCommitted posts completion for that generation to the main
        // thread. It returns false below API 29, when a callback is already registered, or when
        // the tree observer is no longer alive.
        if (tileFrameCommitCallback == null && Build.VERSION.SDK_INT >= 29) {
            val observer = viewTreeObserver
            if (observer.isAlive) {
                val generation = tileFrameCommitGeneration
                val callback = ViewLongRunnable(this, generation, 0)
                tileFrameCommitCallback = callback
                observer.registerFrameCommitCallback(callback)
                return true
            }
        }
        return false
    }

    /**
     * Runs from the runnable posted at detach. It returns early if meanwhile the view was
     * re-attached, closed, suspended or retained, or release on detach was turned off. Otherwise
     * the content version bump invalidates in-flight image and height work, tiles and commit state
     * are dropped, and the engine is released. The stored content stays for a later attach.
     */
    private fun releaseDetachedEngineIfNeeded() {
        if (isClosed || isAttachedToWindow || recycleSuspended || scrollingContainerDetachRetained || !releaseEngineOnDetach) {
            return
        }
        contentVersion++
        resetImageRequests()
        firstDrawReported = false
        resetTileFrameCommitState()
        currentTiles = emptyList()
        scroller?.abortAnimation()
        removeSelectionHandleOverlay()
        val engine = engine ?: return
        cancelPendingHeightCallback()
        this.engine = null
        appliedStyleConfig = null
        releaseEngine(engine, "disposeDetachedEngine")
    }

    // Engine release is moved off the main thread when called from it.
    private fun releaseEngine(richTextEngine: RichTextEngine, operation: String) {
        // On the main thread the close runs on the shared single-thread executor, so closes run
        // one after another in request order; on other threads it runs inline. The elapsed time
        // includes waiting in the queue as well as the close itself.
        val requestedAtMs = SystemClock.uptimeMillis()
        val release = Runnable {
            richTextEngine.close()
            val elapsedMs = SystemClock.uptimeMillis() - requestedAtMs
            // Trace state belongs to the main thread, so the trace is posted there.
            mainHandler.post { traceRecycle(operation, "elapsedMs=$elapsedMs", false) }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            detachedEngineReleaseExecutor.execute(release)
            return
        }
        release.run()
    }

    /**
     * The field is cleared first, so nothing reuses an overlay that is being removed. Removal is
     * posted while detaching or while the overlay is dispatching its own touch.
     */
    private fun removeSelectionHandleOverlay() {
        val overlay = selectionHandleOverlay ?: return
        val parent = overlay.parent
        val parentView = parent as? ViewGroup
        selectionHandleOverlay = null
        if (parentView == null) return
        if (detachingFromWindow || dispatchingSelectionOverlayTouch) {
            parentView.post(DispatchRunnable(2, overlay, parentView))
        } else {
            parentView.removeView(overlay)
        }
    }

    /**
     * Pushes the stored content into the current engine, then refreshes height and tiles.
     * First-screen priority applies only in self-scrolling mode. If trimmed render resources
     * cannot be restored, the engine is disposed and a retry is requested. Returns true only when
     * the same engine is still installed and not trimmed afterwards.
     */
    private fun renderCurrentContent(
        resetScroll: Boolean
    ): Boolean {
        val richTextEngine = engine ?: return false
        traceRecycle(
            stage = "render.begin",
            detail = "type=$contentType len=${content.length} resetScroll=$resetScroll"
        )
        contentRenderDeferred = false
        if (resetScroll) {
            scrollOffsetPx = 0
        }
        val firstScreenMode = useFirstScreenPriority && internalScrollEnabled
        applyStyleConfigIfChanged(richTextEngine)
        // Blank content is sent as empty HTML, whatever the content type.
        if (content.isBlank()) {
            richTextEngine.setHtmlContent("")
        } else if (
            contentType == RichTextContentType.MARKDOWN
        ) {
            if (firstScreenMode) {
                richTextEngine.setMarkdownContentFirstScreenPriority(
                    content,
                    firstScreenChars
                )
            } else {
                richTextEngine.setMarkdownContent(content)
            }
        } else {
            if (firstScreenMode) {
                richTextEngine.setHtmlContentFirstScreenPriority(
                    content,
                    firstScreenChars
                )
            } else {
                richTextEngine.setHtmlContent(content)
            }
        }
        if (!restoreRenderResourcesIfNeeded(richTextEngine)) {
            requestRecycleResumeRetry()
            traceRecycle(stage = "render.end", detail = "result=false reason=resources")
            return false
        }
        syncHeightFromEngine()
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        refreshTiles()
        completeRecycleResume()
        traceRecycle(
            stage = "render.end",
            detail = "result=true height=$contentHeightPx tiles=${currentTiles.size}"
        )
        return this.engine === richTextEngine && !renderResourcesTrimmed
    }

    /**
     * Defers while suspended or detached; contentRenderDeferred makes the resume paths render the
     * content later.
     */
    private fun renderCurrentContentOrDefer(
        resetScroll: Boolean
    ) {
        if (recycleSuspended || !isAttachedToWindow) {
            contentRenderDeferred = true
            traceRecycle(
                stage = "render.defer",
                detail = "suspended=$recycleSuspended attached=$isAttachedToWindow"
            )
            return
        }
        renderCurrentContent(resetScroll = resetScroll)
    }

    /**
     * Serves engine image requests, possibly off the main thread. A bitmap cache hit is returned
     * synchronously. Otherwise at most one load per URL is started, the result arrives later
     * through RequestImageTarget, and the return value is null. A visible request made before the
     * first draw is recorded as protected, together with its content version.
     */
    private fun requestImage(url: String, visibility: Int = 0): RichTextImageRequestResult? {
        if (hostDestroyPending) return null
        val richTextEngine = engine ?: return null
        val targetContentVersion = contentVersion
        val isFirstScreen = visibility == 1 && !firstDrawReported
        val cachedBitmap = RichTextBitmapCache.get(url, isFirstScreen)
        if (cachedBitmap != null) {
            return RichTextImageRequestResult(cachedBitmap)
        }
        val shouldLoad = synchronized(this) {
            if (isFirstScreen) {
                protectedImageVersions[url] = targetContentVersion
            }
            if (inFlightImageVersions.containsKey(url)) {
                false
            } else {
                inFlightImageVersions[url] = targetContentVersion
                true
            }
        }
        if (!shouldLoad) return null
        val loader = imageLoader ?: defaultImageLoader
        val target = RequestImageTarget(this, url, targetContentVersion, richTextEngine)
        // A request that went stale before it ran only releases its in-flight slot.
        val runnable = Runnable {
            if (!isClosed && contentVersion == targetContentVersion && engine === richTextEngine) {
                runCatching { loader.load(url, target) }.exceptionOrNull()?.let { error ->
                    target.onLoadFailed(error.message ?: "Image load failed: $url")
                }
            } else {
                completeImageRequest(url, targetContentVersion)
            }
        }
        // Loaders are started on the main thread; calls from other threads post the start there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
        return null
    }

    /**
     * Marks the resume as pending and posts a single retry with exponential backoff: 16, 32, 64
     * and 128 ms, then 256 ms between attempts.
     */
    private fun requestRecycleResumeRetry() {
        if (isClosed || hostDestroyPending || recycleSuspended || !isAttachedToWindow) return
        recycleResumePending = true
        if (recycleResumeRetryPosted) return
        recycleResumeRetryPosted = true
        val delayMs = recycleResumeRetryDelayMs
        recycleResumeRetryDelayMs =
            (recycleResumeRetryDelayMs * 2)
                .coerceAtMost(RECYCLE_RESUME_RETRY_MAX_DELAY_MS)
        mainHandler.postDelayed(recycleResumeRetryRunnable, delayMs)
    }

    /**
     * Replaces the maps rather than clearing them, under the same lock the image callbacks use.
     */
    private fun resetImageRequests() {
        synchronized(this) {
            inFlightImageVersions = mutableMapOf()
            protectedImageVersions = mutableMapOf()
        }
    }

    private fun resetSelectionClearTapSuppression() {
        suppressTapAfterSelectionClear = false
        mainHandler.removeCallbacks(selectionClearTapSuppressRunnable)
    }

    /**
     * Unregisters the callback and bumps the generation, so completeCommittedTileFrame ignores any
     * commit callback already queued for the main thread.
     */
    private fun resetTileFrameCommitState() {
        val callback = tileFrameCommitCallback
        if (callback != null &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            viewTreeObserver.isAlive
        ) {
            viewTreeObserver.unregisterFrameCommitCallback(callback)
        }
        tileFrameCommitGeneration++
        tileFrameCommitCallback = null
        tileFrameAwaitingCommit = false
        tileRefreshPendingAfterCommit = false
    }

    // Sums translations up the ancestor chain; any non-translation transform yields null.
    private fun resolveRasterOrigin(): Pair<Float, Float>? {
        // Walks from this view up to the root, adding each view's position and translation and
        // subtracting each parent's scroll. Example: a view at top 50 with translationY 0.25
        // inside a parent scrolled by 20.5 contributes 50 + 0.25 − 20.5 = 29.75.
        var rootX = 0f
        var rootY = 0f
        var current: View? = this
        while (current != null) {
            current.matrix.getValues(rasterMatrixValues)
            if (!isPureTranslationMatrix(rasterMatrixValues)) return null
            rootX += current.left + rasterMatrixValues[Matrix.MTRANS_X]
            rootY += current.top + rasterMatrixValues[Matrix.MTRANS_Y]
            current = current.parent as? View
            if (current != null) {
                rootX -= current.scrollX
                rootY -= current.scrollY
            }
        }
        return Pair(rootX, rootY)
    }

    /**
     * Self-scrolling mode uses its own offset and the view height. External mode takes the offset
     * from the top of the locally visible rect minus the top padding, and uses the root height as
     * the height, so tiles cover a full screen however much of the view is visible. Example: a
     * view whose top is 300 px above the visible area, with padding 16, gets offset 284. A view
     * with no visible part renders from offset 0.
     */
    private fun resolveRenderViewport(): RenderViewport {
        val viewportHeight = viewportHeightPx().coerceAtLeast(1)
        if (internalScrollEnabled) {
            return RenderViewport(
                scrollOffsetPx,
                viewportHeight
            )
        }
        val rasterViewportHeight = resolveStableExternalViewportHeightPx()
        val rasterViewport = Rect()
        if (getLocalVisibleRect(rasterViewport) && rasterViewport.height() > 0) {
            val rect = (rasterViewport.top - paddingTop).coerceAtLeast(0)
            return RenderViewport(rect, rasterViewportHeight)
        }
        return RenderViewport(0, rasterViewportHeight)
    }

    /**
     * Clamps the render offset to the engine's maximum scroll, so selection math near the end of
     * the content stays inside the layout.
     */
    private fun resolveSelectionRenderViewport(): RenderViewport {
        val viewport = resolveRenderViewport()
        val heightPx = engine?.maxScrollY()
            ?.times(density)
            ?.roundToInt()
            ?.coerceAtLeast(0)
        val scrollPx = heightPx?.let { maxScrollPx ->
            viewport.scrollPx.coerceIn(0, maxScrollPx)
        } ?: viewport.scrollPx
        return viewport.copy(scrollPx = scrollPx)
    }

    /**
     * Root height, or the display height before the root has been laid out; never below 1.
     */
    private fun resolveStableExternalViewportHeightPx(): Int {
        val rootHeight = rootView?.height ?: 0
        if (rootHeight > 0) return rootHeight.coerceAtLeast(1)
        return resources.displayMetrics.heightPixels.coerceAtLeast(1)
    }

    private fun resolveViewportHeightPx(): Int {
        val viewportHeight = viewportHeightPx()
        return when {
            internalScrollEnabled -> viewportHeight
            else -> resolveStableExternalViewportHeightPx()
        }
    }

    /**
     * The system property overrides the companion flag when it holds a recognized true or false
     * word.
     */
    private fun resolveVisibleResumeOnDrawEnabled(): Boolean {
        when (readAndroidSystemProperty(VISIBLE_RESUME_ON_DRAW_PROPERTY).trim().lowercase(Locale.US)) {
            "1", "true", "yes", "on", "enabled" -> return true
            "0", "false", "no", "off", "disabled" -> return false
        }
        return visibleResumeOnDrawEnabled
    }

    /**
     * Negative heights become 0; in self-scrolling mode the content is at least one viewport tall.
     */
    private fun resolvedContentHeight(nativeHeightPx: Float): Float {
        val finiteNative = nativeHeightPx.coerceAtLeast(0f)
        return if (internalScrollEnabled) {
            finiteNative.coerceAtLeast(viewportHeightLogical.toFloat())
        } else {
            finiteNative
        }
    }

    private fun resolvedSelectionHighlightColor(): Long {
        return resolvedSelectionHighlightColor(resolveThemeStyleConfig(styleConfig))
    }

    /**
     * Resolves theme colors, masks the selection color to 32 bits and replaces the built-in
     * image-failure text with the localized string; a custom failure text is kept as it is.
     */
    private fun resolvedStyleConfig(): RichTextStyleConfig {
        val resolved = resolveThemeStyleConfig(styleConfig)
        val resolvedWithSelection = resolved.copy(
            selectionColor = resolvedSelectionHighlightColor(resolved)
        )
        if (styleConfig.imageLoadFailedText != builtInImageLoadFailedText) {
            return resolvedWithSelection
        }
        return resolvedWithSelection.copy(
            imageLoadFailedText = context.getString(R.string.richtext_image_load_failed)
        )
    }

    /**
     * Returns true when nothing was trimmed or the engine restored its resources. On failure the
     * engine is disposed, so the next attempt builds a new one.
     */
    private fun restoreRenderResourcesIfNeeded(
        richTextEngine: RichTextEngine
    ): Boolean {
        if (!renderResourcesTrimmed) {
            return true
        }
        val restored = richTextEngine.restoreRenderResources()
        if (restored) {
            renderResourcesTrimmed = false
            return true
        }
        disposeEngine()
        return false
    }

    /**
     * Resume after a detach that kept the engine inside a scrolling container. Any scheduled
     * resume is dropped and the content resumes right away, with a retry if that fails.
     */
    private fun resumeAfterScrollingContainerDetach() {
        recycleResumePending = false
        recycleResumeScheduled = false
        RichTextViewRecycleResumeScheduler.cancel(this)
        cancelRecycleResumeRetry()
        if (resumeRetainedContentImmediately()) {
            completeRecycleResume()
        } else {
            requestRecycleResumeRetry()
        }
    }

    /**
     * Tries the cheapest resume first: reuse tiles that still cover the viewport, then a scheduled
     * resume if one is pending, then an immediate render or refresh with retries.
     */
    private fun resumeRetainedContent() {
        traceRecycle(stage = "resumeRetained.begin")
        engine?.rebindPlatformCallbacks()
        if (canReuseRetainedTiles()) {
            completeRecycleResume()
            traceRecycle(stage = "resumeRetained.end", detail = "result=reused")
            return
        }
        if (recycleResumePending) {
            scheduleRecycleResume()
            traceRecycle(stage = "resumeRetained.end", detail = "result=scheduled")
            return
        }
        if (!resumeRetainedContentImmediately()) {
            requestRecycleResumeRetry()
            traceRecycle(stage = "resumeRetained.end", detail = "result=retry")
            return
        }
        traceRecycle(stage = "resumeRetained.end", detail = "result=rendered")
    }

    /**
     * Without an engine it creates one, and with deferred content it renders. Otherwise it
     * restores trimmed resources, syncs the height and fetches tiles again. Returns false when the
     * view must retry.
     */
    private fun resumeRetainedContentImmediately(): Boolean {
        val richTextEngine = engine
        if (richTextEngine == null) {
            val ensured = ensureEngine()
            traceRecycle(stage = "resumeImmediate", detail = "engineMissing ensured=$ensured")
            return ensured
        }
        richTextEngine.rebindPlatformCallbacks()
        if (contentRenderDeferred) {
            traceRecycle(stage = "resumeImmediate", detail = "reason=contentDeferred")
            return renderCurrentContent(resetScroll = false)
        }
        if (!restoreRenderResourcesIfNeeded(richTextEngine)) {
            requestRecycleResumeRetry()
            traceRecycle(stage = "resumeImmediate", detail = "result=false reason=resources")
            return false
        }
        syncHeightFromEngine()
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        refreshTiles()
        traceRecycle(stage = "resumeImmediate", detail = "result=true tiles=${currentTiles.size}")
        return true
    }

    /**
     * The retry goes back through the scheduler rather than resuming directly.
     */
    private fun runRecycleResumeRetry() {
        recycleResumeRetryPosted = false
        if (isClosed || hostDestroyPending || recycleSuspended || !isAttachedToWindow) return
        scheduleRecycleResume()
    }

    /**
     * One auto-scroll frame. It scrolls by the computed step and re-applies the drag at the
     * unchanged finger position, so the selection extends into the newly exposed text. The next
     * frame is scheduled only while the finger stays in an edge zone and this step actually
     * scrolled.
     */
    private fun runSelectionAutoScrollFrame() {
        if (
            !selectionAutoScrollEnabled ||
            !selectionAutoScrollActive ||
            !selectionGestureActive ||
            isClosed
        ) {
            selectionAutoScrollActive = false
            return
        }
        val deltaPx = computeSelectionAutoScrollDeltaPx()
        if (deltaPx == 0) {
            selectionAutoScrollActive = false
            return
        }
        val consumedPx = scrollSelectionViewportBy(deltaPx)
        if (consumedPx == 0) {
            selectionAutoScrollActive = false
            return
        }
        updateSelectionDragAtScreen(
            screenX = lastSelectionScreenX,
            screenY = lastSelectionScreenY,
            updateAutoScroll = false
        )
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        postInvalidateOnAnimation()
        if (!selectionGestureActive || computeSelectionAutoScrollDeltaPx() == 0) {
            selectionAutoScrollActive = false
            return
        }
        mainHandler.postDelayed(selectionAutoScrollRunnable, SELECTION_AUTO_SCROLL_INTERVAL_MS)
    }

    /**
     * NaN never matches, so the first measured offset always starts a new candidate; the tolerance
     * is 0.001 px.
     */
    private fun sameRasterPhase(first: Float, second: Float): Boolean {
        return !first.isNaN() && abs(first - second) <= RASTER_PHASE_EPSILON_PX
    }

    /**
     * Posted rather than run now, so an attach that happens before the post runs cancels the
     * release in onAttachedToWindow.
     */
    private fun scheduleDetachedEngineRelease() {
        if (isClosed) return
        mainHandler.removeCallbacks(detachedEngineReleaseRunnable)
        mainHandler.post(detachedEngineReleaseRunnable)
    }

    /**
     * Returns the distance actually scrolled, which is smaller near the ends; zero ends
     * auto-scroll.
     */
    private fun scrollSelectionViewportBy(deltaPx: Int): Int {
        if (deltaPx == 0) return 0
        if (internalScrollEnabled) {
            val oldScroll = scrollOffsetPx
            updateScroll(oldScroll + deltaPx)
            return scrollOffsetPx - oldScroll
        }
        val target = findSelectionScrollTarget(if (deltaPx > 0) 1 else -1) ?: return 0
        val oldScrollY = target.scrollY
        target.scrollBy(0, deltaPx)
        return target.scrollY - oldScrollY
    }

    /**
     * Batches image updates. The first call posts a flush 32 ms ahead; later calls made before it
     * runs only replace the engine and version the flush will check.
     */
    internal fun schedulePendingImageBatchFlush(richTextEngine: RichTextEngine) {
        if (isClosed || hostDestroyPending) return
        pendingImageBatchFlushEngine = richTextEngine
        pendingImageBatchFlushVersion = contentVersion
        if (imageBatchFlushPosted) return
        imageBatchFlushPosted = true
        mainHandler.postDelayed(imageBatchFlushRunnable, 32L)
    }

    /**
     * Keeps one outstanding scheduler request at a time, tagged with the current generation.
     */
    private fun scheduleRecycleResume() {
        if (recycleResumeScheduled) return
        recycleResumeScheduled = true
        RichTextViewRecycleResumeScheduler.schedule(this, recycleResumeGeneration)
    }

    /**
     * At most one tile refresh is posted until it runs; suspended, trimmed, destroying and closed
     * views post none.
     */
    private fun scheduleTileRefresh() {
        if (isClosed || hostDestroyPending || recycleSuspended || renderResourcesTrimmed || tileRefreshPosted) return
        tileRefreshPosted = true
        postOnAnimation(RichTextViewRunnable(this, 0))
    }

    private fun runScheduledTileRefresh() {
        tileRefreshPosted = false
        if (!isClosed && !hostDestroyPending && isAttachedToWindow) {
            refreshTiles()
        }
    }

    /**
     * Retention applies only to live views that would otherwise release on detach and that sit
     * inside a scrolling container.
     */
    private fun shouldRetainForScrollingContainerDetach(): Boolean =
        !isClosed && releaseEngineOnDetach && !recycleSuspended && isInsideScrollingContainer()

    /**
     * Keeps the overlay in step with the selection. It is removed when selection is off or absent,
     * when the view is detached, or when no handle is visible. Otherwise it is created if needed,
     * raised above its siblings and redrawn. Returns whether an overlay is showing.
     */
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
        overlay.bringToFront()
        overlay.postInvalidateOnAnimation()
        return true
    }

    /**
     * The start handle sits at the left edge of the first selection rect, and the end handle at
     * the right edge of the last. A handle whose line lies outside the visible bounds is left out.
     */
    private fun selectionHandleAnchors(): List<SelectionHandleAnchor> {
        if (!selectionEnabled) return emptyList()
        val engine = engine
        if (engine === null || !engine.hasSelection()) return emptyList()
        val rects = selectionLocalRects()
        if (rects.isEmpty()) return emptyList()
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

    /**
     * Float rects keep sub-pixel handle positions, unlike the rounded rects used for the menu.
     */
    private fun selectionLocalRects(): List<RectF> {
        val offset = selectionRectOffsetPx(resolveSelectionRenderViewport())
        return selectionRects.mapNotNull { it.toLocalSelectionRectF(offset) }
    }

    /**
     * Offset from the overlay's origin to this view's origin, in screen pixels.
     */
    private fun selectionOverlayOffsetPx(): SelectionViewportPoint? {
        val overlay = selectionHandleOverlay ?: return null
        getLocationOnScreen(viewLocationOnScreen)
        overlay.getLocationOnScreen(selectionOverlayLocationOnScreen)
        return SelectionViewportPoint(
            x = (viewLocationOnScreen[0] - selectionOverlayLocationOnScreen[0]).toFloat(),
            y = (viewLocationOnScreen[1] - selectionOverlayLocationOnScreen[1]).toFloat()
        )
    }

    /**
     * Selection rects from the engine are relative to the engine's own scroll; in self-scrolling
     * mode the view's own offset is removed as well.
     */
    private fun selectionRectOffsetPx(renderViewport: RenderViewport): Int {
        val engineScrollPx = ((engine?.getScrollY() ?: 0f) * density).roundToInt()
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
        // Example in external mode at density 2, with padding 0, engine scroll 0 and render offset
        // 300: a touch at view y 500 becomes viewport y 200, content y 500 and logical y 250. With
        // clamping, points outside the viewport are pulled to its edge instead of rejected, which
        // drag updates depend on.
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
        val engineScrollPx = (engine?.getScrollY() ?: 0f) * density
        val contentY = viewportY + renderViewport.scrollPx - engineScrollPx
        return SelectionViewportPoint(localX / density, contentY / density)
    }

    /**
     * Visible part of the content area in view pixels. In self-scrolling mode it is the padded
     * box; in external mode it is that box intersected with the locally visible rect. Returns null
     * when nothing is visible.
     */
    private fun selectionVisibleBoundsPx(): SelectionVisibleBounds? =
        if (internalScrollEnabled) {
            SelectionVisibleBounds(
                top = paddingTop.toFloat(),
                bottom = (height - paddingBottom).toFloat()
            ).takeIf { it.bottom > it.top }
        } else {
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
        resolveThemeAccentColor(context)

    /**
     * Unknown ordinals fall back to SYSTEM.
     */
    private fun selectionMenuModeFromOrdinal(value: Int): RichTextSelectionMenuMode =
        RichTextSelectionMenuMode.values().getOrNull(value) ?: RichTextSelectionMenuMode.SYSTEM

    /**
     * Shows the menu for the current mode. A running system action mode is only invalidated, and a
     * new one is started only when none is running.
     */
    private fun showSelectionActionMode(reason: String) {
        if (!selectionEnabled) return
        val engine = engine
        if (engine === null || !engine.hasSelection()) return
        when (selectionMenuModeInternal) {
            RichTextSelectionMenuMode.UTS -> dispatchSelectionMenuRequest(reason)
            RichTextSelectionMenuMode.SYSTEM -> {
                selectionActionMode?.invalidate()
                if (selectionActionMode == null) {
                    selectionActionMode = startFloatingSelectionActionMode()
                }
            }
            RichTextSelectionMenuMode.NONE -> Unit
        }
    }

    /**
     * The platform magnifier exists from API 28 on; the controller is reused across moves.
     */
    private fun showSelectionMagnifier(sourceX: Float, sourceY: Float) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val controller = selectionMagnifierController ?: RichTextSelectionMagnifier(this)
        selectionMagnifierController = controller
        controller.show(sourceX, sourceY)
    }

    private fun stopSelectionAutoScroll() {
        selectionAutoScrollActive = false
        mainHandler.removeCallbacks(selectionAutoScrollRunnable)
    }

    /**
     * One-shot check: returns true and clears the mark only when the URL was protected for exactly
     * this request version.
     */
    internal fun takeImageProtection(url: String, requestVersion: Int): Boolean {
        synchronized(this) {
            val taken = protectedImageVersions[url] == requestVersion
            if (taken) {
                protectedImageVersions.remove(url)
            }
            return taken
        }
    }

    /**
     * A drawable without an intrinsic size is treated as 44 × 22 dp.
     */
    private fun selectionHandleIntrinsicWidthPx(drawable: Drawable): Int {
        val width = drawable.intrinsicWidth
        return if (width > 0) width else (44f * density).roundToInt().coerceAtLeast(1)
    }

    private fun selectionHandleIntrinsicHeightPx(drawable: Drawable): Int {
        val height = drawable.intrinsicHeight
        return if (height > 0) height else (22f * density).roundToInt().coerceAtLeast(1)
    }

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

    /**
     * Grows the rect by 1 dp on every side.
     */
    private fun selectionHandleOutlineBounds(bounds: RectF): RectF {
        val radius = 1f * density
        return RectF(bounds.left - radius, bounds.top - radius, bounds.right + radius, bounds.bottom + radius)
    }

    /**
     * Extra width the touch area adds beyond the drawing. It is applied to the left of start
     * handles only, so both handles grow away from the selected text.
     */
    private fun selectionHandleHorizontalOffset(
        anchor: SelectionHandleAnchor,
        drawableWidth: Float,
        preferredWidth: Float
    ): Float {
        val extra = max(0f, preferredWidth - drawableWidth)
        return if (anchor.handle == RichTextSelectionHandle.START) {
            extra
        } else {
            0f
        }
    }

    /**
     * Handles hang from the bottom of their line.
     */
    private fun selectionHandleTextAnchorY(anchor: SelectionHandleAnchor): Float =
        anchor.lineBottom

    /**
     * A grab inside the hit area keeps the exact distance from the finger to the text target; any
     * other start uses the centered offset.
     */
    private fun selectionHandleDragOffset(
        anchor: SelectionHandleAnchor,
        localX: Float,
        localY: Float
    ): SelectionViewportPoint {
        val bounds = selectionHandleHitBounds(anchor)
        val targetY = selectionHandleTextHitY(anchor)
        return if (bounds.contains(localX, localY)) {
            SelectionViewportPoint(
                x = anchor.x - localX,
                y = targetY - localY
            )
        } else {
            preferredSelectionHandleDragOffset(anchor)
        }
    }

    private fun selectionHandleTextHitY(anchor: SelectionHandleAnchor): Float =
        (anchor.lineTop + anchor.lineBottom) * 0.5f

    /**
     * Hit bounds and visual bounds use the same source as drawing: platform drawables when
     * available, fallback shapes otherwise.
     */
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
     * Squared distance from a point to a rect; 0 inside the rect.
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

    /**
     * Black outline for light handles and white for dark ones, split at a perceived luma of 0.5,
     * always with alpha 0x66.
     */
    private fun selectionHandleContrastOutlineColor(): Int {
        val handleColor = opaqueSelectionColor(selectionHandleColor)
        val outlineColor = if (perceivedLuma(handleColor) >= 0.5) Color.BLACK else Color.WHITE
        return (0x66 shl 24) or (outlineColor and 0x00FFFFFF)
    }

    /**
     * Reads the height directly from the engine. The callback sequence is captured before the
     * read, so a queued callback older than the read is discarded while a newer one still applies.
     * Listeners are told about changes, and external mode requests a layout.
     */
    private fun syncHeightFromEngine() {
        val richTextEngine = engine ?: return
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
        if (changed) {
            heightChangedListener?.onHeightChanged(contentHeightPx)
            if (!internalScrollEnabled) requestLayout()
        }
    }

    private fun startFloatingSelectionActionMode(): ActionMode? =
        startActionMode(createFloatingSelectionActionModeCallback(), ActionMode.TYPE_FLOATING)

    /**
     * A finite positive height is accepted and remembered, and blank content confirms 0. For
     * non-blank content with a zero or non-finite height, the last confirmed value is kept.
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
     * Checks, in logical units, that the tiles leave no gap larger than one physical pixel between
     * the scroll offset and offset plus height. Tiles are sorted by y only when they are not
     * already in order. Any tile with a negative index or y, or a height of zero or less, fails
     * the check. Example at density 2 with scroll 400 and height 600: 200..500 must be covered,
     * and tiles 0+256 and 256+256 reach 512.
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
        val bottomExact = (scrollPx.toLong() + heightPx) / density
        val epsilon = 1f / density
        var orderedTiles = tiles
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
            if (snapshot.tileIndex < 0 || snapshot.y < 0 || snapshot.height <= 0) return false
            val top = snapshot.y.toFloat()
            val bottom = (snapshot.y.toLong() + snapshot.height).toFloat()
            if (bottom + epsilon < topExact) continue
            if (top > coveredBottom + epsilon) return false
            coveredBottom = max(coveredBottom, bottom)
            if (coveredBottom + epsilon >= bottomExact) return true
        }
        return false
    }

    /**
     * Same effect as resetTileFrameCommitState: any waiting frame is abandoned and its callback is
     * ignored.
     */
    private fun suspendTileFrameCommitCallback() {
        val callback = tileFrameCommitCallback
        if (callback !== null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val observer = viewTreeObserver
            if (observer.isAlive) {
                observer.unregisterFrameCommitCallback(callback)
            }
        }
        tileFrameCommitGeneration += 1L
        tileFrameCommitCallback = null
        tileFrameAwaitingCommit = false
        tileRefreshPendingAfterCommit = false
    }

    /**
     * Old tiles stay on screen when the new HTML is a streaming append of the old HTML, so
     * appended text does not blank the view; every other change drops them.
     */
    private fun shouldPreserveCommittedTileFrame(type: RichTextContentType, newContent: String): Boolean =
        if (isClosed || hostDestroyPending || recycleSuspended || contentRenderDeferred || renderResourcesTrimmed || engine === null || currentTiles.isEmpty()) {
            false
        } else if (type != RichTextContentType.HTML || contentType != RichTextContentType.HTML || content.isBlank() || newContent.isBlank()) {
            false
        } else {
            RichTextEngine.isStreamingAppendHtmlStatic(content, newContent)
        }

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
     * Same conversion as above, without rounding.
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
        val placement = if (anchorTop - visibleTop >= visibleBottom - anchorBottom) "above" else "below"
        return RichTextSelectionMenuAnchor(this.left.toFloat(), anchorTop.toFloat(), this.right.toFloat(), anchorBottom.toFloat(), placement)
    }

    /**
     * Does nothing unless tracing is enabled; while it is enabled, the state key is built on every
     * call.
     */
    private fun traceRecycle(
        stage: String,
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
                    "event=$stage $stateKey$suffix",
        )
    }

    /**
     * Frees what a detached view holds. Tiles and commit state always go. Then either the engine's
     * render resources go, keeping the engine and its layout, or, when trimming fails, the whole
     * engine goes along with a content version bump.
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

    /**
     * Entry point for setHtml and setMarkdown. Identical content is ignored unless a host destroy
     * is pending. While suspended, blank content is ignored, so a recycled view keeps showing its
     * text. Otherwise the selection ends, state is reset, and the content is sent to an existing
     * engine, stored for a pending resume, or used to create an engine.
     */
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
        if (recycleSuspended && !newHasBody) {
            return
        }

        if (
            !hostDestroyPending &&
            contentType == type &&
            content == newContent
        ) {
            return
        }
        // Decided before the fields change, because it compares the old content with the new.
        val preserveTilesForStreaming =
            shouldPreserveCommittedTileFrame(type, newContent)

        hostDestroyPending = false
        cancelPendingImageBatchFlush()
        clearSelectionInternal(true)
        contentType = type
        content = newContent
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
        // Retained tiles still need fresh snapshots, so the retry flag forces a fetch.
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
     * Returns true when the pixel height changed; logical changes smaller than one pixel are not
     * reported.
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
        // Example: an origin x of 10.3 gives offset −0.3. The first pre-draw stores it as the
        // candidate and requests another frame. The second pre-draw, seeing −0.3 again, commits it
        // with configureRaster unless it is already the target. A transformed ancestor chain gives
        // offset 0.
        if (!isAttachedToWindow || isClosed || hostDestroyPending) {
            return
        }

        val contentLocation = resolveRasterOrigin()

        // 将亚像素偏移对齐到像素边界。
        val nextOffsetX = if (contentLocation != null) nearestPixelOffset(contentLocation.first) else 0f
        val nextOffsetY = if (contentLocation != null) nearestPixelOffset(contentLocation.second) else 0f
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
        // A rejected raster keeps the old target, and the same candidate is tried again on the
        // next pre-draw.
        if (generation <= 0L) {
            return
        }

        targetRasterGeneration = generation
        targetCompositionOffsetX = nextOffsetX
        targetCompositionOffsetY = nextOffsetY
        // lastRenderedScrollOffsetPx 重置为 INT 最小值，让后续 refreshTiles 检测到变化并刷新
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        tileSnapshotRetryPending = true
        scheduleTileRefresh()
    }

    /**
     * Self-scrolling only: clamps the target to the valid range and does nothing when the offset
     * stays the same.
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
        // Scrollbars and the overscroll glow belong to self-scrolling mode only.
        isVerticalScrollBarEnabled = internalScrollEnabled
        overScrollMode = if (internalScrollEnabled) {
            OVER_SCROLL_IF_CONTENT_SCROLLS
        } else {
            OVER_SCROLL_NEVER
        }
    }

    /**
     * Starts the per-frame loop only when dragging near an edge with auto-scroll enabled, and
     * stops it otherwise.
     */
    private fun updateSelectionAutoScroll() {
        if (
            !selectionAutoScrollEnabled ||
            !selectionGestureActive ||
            computeSelectionAutoScrollDeltaPx() == 0
        ) {
            stopSelectionAutoScroll()
            return
        }

        if (!selectionAutoScrollActive) {
            selectionAutoScrollActive = true
            mainHandler.post(selectionAutoScrollRunnable)
        }
    }

    /**
     * Moves the active end of the selection to the finger position plus the stored offset, clamped
     * into the viewport. The engine may report a different active handle when the two ends cross;
     * NONE or null keeps the current one.
     */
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
        var nextHandle: RichTextSelectionHandle? = result.activeHandle
        if (nextHandle == RichTextSelectionHandle.NONE) {
            nextHandle = null
        }
        if (nextHandle == null) {
            nextHandle = activeSelectionHandle
        }
        val handleChanged = nextHandle != activeSelectionHandle
        activeSelectionHandle = nextHandle

        // A drag that empties the selection needs every tile repainted.
        if (!result.hasSelection) {
            activeEngine.markAllTilesDirty()
        }
        if (result.changed || result.handleFlipped || !result.hasSelection) {
            refreshSelectionVisuals()
        }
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

    /**
     * The magnifier shows the point the handle targets, clamped to the content area. It is hidden
     * whenever no drag is active or the view is not visible.
     */
    private fun updateSelectionMagnifierAtScreen(
        screenX: Float,
        screenY: Float,
    ) {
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

    /**
     * Leaving UTS tells listeners to hide their menu, and leaving SYSTEM finishes the action mode
     * without clearing the selection. Entering UTS with a selection asks listeners to show their
     * menu.
     */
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

        if (mode != RichTextSelectionMenuMode.SYSTEM) {
            val activeActionMode = selectionActionMode
            if (activeActionMode != null) {
                skipNextActionModeDestroyClear = true
            }
            activeActionMode?.finish()
            selectionActionMode = null
        }

        if (
            mode == RichTextSelectionMenuMode.UTS &&
            engine?.hasSelection() == true
        ) {
            dispatchSelectionMenuRequest(reason = "modeChange")
        }
    }

    /**
     * Records the logical viewport. When it changed, or a rerender is forced, it sends the size to
     * the engine and fetches tiles again. Without an engine it tries to create one instead.
     */
    private fun updateViewport(forceRerender: Boolean) {
        if (!isAttachedToWindow || isClosed) {
            return
        }

        val widthPx = viewportWidthPx()
        val heightPx = resolveViewportHeightPx()
        if (widthPx <= 0 || heightPx <= 0) {
            return
        }

        val newWidth = (widthPx / density).roundToInt().coerceAtLeast(1)
        val newHeight = (heightPx / density).roundToInt().coerceAtLeast(1)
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
        if (generation <= 0L) {
            return
        }

        targetRasterGeneration = generation
        syncHeightFromEngine()
        lastRenderedScrollOffsetPx = Int.MIN_VALUE
        refreshTiles()
    }

    /**
     * Content box size in pixels, never negative.
     */
    private fun viewportHeightPx(): Int {
        return (height - paddingTop - paddingBottom).coerceAtLeast(0)
    }

    private fun viewportWidthPx(): Int {
        return (width - paddingLeft - paddingRight).coerceAtLeast(0)
    }

    /**
     * Static helper that needs no engine instance.
     */
    @Keep
    fun analyzeHtmlUpdate(previousHtml: String, html: String): RichTextHtmlUpdateInfo {
        return RichTextEngine.analyzeHtmlUpdateStatic(previousHtml, html)
    }

    /**
     * External mode reports no scrolling, so ancestors handle all scroll gestures.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        if (!internalScrollEnabled) {
            return false
        }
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
        // Cuts the view off from its host. Callbacks and listeners are dropped and the version
        // bump invalidates queued work, but the engine and the content stay. updateContent or
        // reload clears the flag.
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

    /**
     * Advances a running fling; each step goes through updateScroll, which clamps the offset and
     * refreshes tiles.
     */
    override fun computeScroll() {
        val localScroller = scroller ?: return
        if (!localScroller.computeScrollOffset()) {
            return
        }
        updateScroll(localScroller.currY)
        postInvalidateOnAnimation()
    }

    /**
     * In self-scrolling mode the scrollbar range is the content height, at least one viewport;
     * external mode reports no scrollable range.
     */
    override fun computeVerticalScrollRange(): Int {
        if (!internalScrollEnabled) {
            return viewportHeightPx()
        }
        return maxOf(viewportHeightPx(), contentHeightPx)
    }

    override fun computeVerticalScrollExtent(): Int = viewportHeightPx()

    override fun computeVerticalScrollOffset(): Int = if (internalScrollEnabled) scrollOffsetPx else 0

    /**
     * Order matters. Retention and any pending release are cancelled before the base attach, and
     * the listeners are installed. Then exactly one resume path runs: nothing while suspended, an
     * immediate resume after a scrolling-container detach, a pending resume, engine creation, or
     * reuse of the kept engine.
     */
    override fun onAttachedToWindow() {
        traceRecycle("attach.begin")
        recycleResumeViewportContainer = null
        val wasRetainedByScrollingContainer = scrollingContainerDetachRetained
        scrollingContainerDetachRetained = false
        RichTextViewRetentionPool.release(this)
        cancelDetachedEngineRelease()
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(rasterPhasePreDrawListener)
        // With no tiles, a frame still marked as waiting for commit has nothing to wait for.
        if (currentTiles.isEmpty()) {
            completeTileFrameWithoutHardwareRead()
        }
        if (!internalScrollEnabled) {
            lastObservedExternalScrollPx = Int.MIN_VALUE
            lastObservedViewScreenX = Int.MIN_VALUE
            lastObservedViewScreenY = Int.MIN_VALUE
            viewTreeObserver.addOnScrollChangedListener(externalScrollChangedListener)
        }
        when {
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

    /**
     * Tears down the selection UI and observers, then decides what happens to the engine: schedule
     * its release, keep it while suspended, or keep it for a scrolling container. Suspended and
     * retained views are handed to the retention pool with their resource size after the base
     * detach.
     */
    override fun onDetachedFromWindow() {
        val detachStartMs = SystemClock.uptimeMillis()
        traceRecycle("detach.begin")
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
                dispatchSelectionMenuHide("detach")
            }
            selectionActionMode?.finish()
            removeSelectionHandleOverlay()
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnScrollChangedListener(externalScrollChangedListener)
                viewTreeObserver.removeOnPreDrawListener(rasterPhasePreDrawListener)
            }
            RichTextViewRecycleResumeScheduler.cancel(this)
            cancelRecycleResumeRetry()
            // Release path: the tiles go now, and the engine goes in a posted runnable that an
            // attach can still cancel.
            if (releaseEngineOnDetach && !recycleSuspended && !shouldWaitForScrollingContainerRetention) {
                resetTileFrameCommitState()
                currentTiles = emptyList()
                lastRenderedScrollOffsetPx = Int.MIN_VALUE
                scheduleDetachedEngineRelease()
            } else if (recycleSuspended) {
                suspendTileFrameCommitCallback()
                dropCommittedTileFrame()
            } else {
                // Release on detach is turned off here, so the engine stays for a re-attach.
                suspendTileFrameCommitCallback()
                if (shouldWaitForScrollingContainerRetention) {
                    dropCommittedTileFrame()
                }
            }
            super.onDetachedFromWindow()
            if (recycleSuspended || shouldWaitForScrollingContainerRetention) {
                RichTextViewRetentionPool.retain(this, retainedResourceBytes())
            }
        } finally {
            detachingFromWindow = false
            logSlowMainThreadOperation("onDetachedFromWindow", detachStartMs, 16L)
            traceRecycle("detach.end")
        }
    }

    /**
     * A change from 0 × 0 is the first layout and needs no forced rerender.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateViewport(oldw != 0 || oldh != 0)
    }

    /**
     * External mode measures its height from the content. EXACTLY specs are honored, AT_MOST caps
     * the content height, and UNSPECIFIED uses it as is; the width keeps the base measurement.
     * Example at density 2 with 300.2 logical units of content and padding 8 on each side:
     * ceil(600.4) + 16 = 617.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (internalScrollEnabled) {
            traceRecycle("measure", "mode=internal", true)
            return
        }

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

    /**
     * Draw pipeline: resume work if needed, prepare the tiles, then paint each tile bitmap inside
     * the padded clip. In self-scrolling mode tiles are shifted up by the offset; in external mode
     * no shift is applied, because the view is laid out at the full content height.
     */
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
            // A view with trimmed resources, a deferred resume, or no engine for real content
            // resumes during draw when the visible-resume switch allows it; if that fails, it
            // retries later and draws nothing now.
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
        // The engine may render only when the cached tiles do not cover the viewport or a fetch
        // was requested; otherwise the draw reuses what is already published.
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
        val translateY = if (internalScrollEnabled) {
            paddingTop.toFloat() - scrollOffset
        } else {
            paddingTop.toFloat()
        }
        canvas.translate(paddingLeft.toFloat(), translateY)

        // Each tile bitmap carries rasterInsetPx extra pixels on every side. The source is cut to
        // the rendered width and content height plus the insets, and drawn so the inset falls
        // outside the tile. It is clipped to the tile's own content band, at least 1 px high, so
        // neighbouring tiles do not draw over each other.
        for (tile in currentTiles) {
            val rasterInsetPx = tile.rasterInsetPx.coerceAtLeast(0)
            val tileTopPx = tile.contentTopPx + activeCompositionOffsetY
            val tileBottomPx = tile.contentBottomPx + activeCompositionOffsetY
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
        // Without an overlay, the handles are drawn directly on this view.
        if (selectionHandleOverlay == null) {
            drawSelectionHandles(canvas)
        } else {
            selectionHandleOverlay?.postInvalidateOnAnimation()
        }
        // Reported once per content; updateContent, reload, unbind, trims and releases reset the
        // flag.
        if (!firstDrawReported) {
            firstDrawReported = true
            engine?.notifyFirstDrawComplete()
        }
    }

    /**
     * Without an engine the base class handles touches. Otherwise selection handling goes first,
     * and the remaining events go to external tap detection or, in self-scrolling mode, to the
     * gesture detector.
     */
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
        if (event.actionMasked == MotionEvent.ACTION_DOWN && localScroller != null && !localScroller.isFinished) {
            localScroller.abortAnimation()
        }
        val handled = gestureDetector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            parent?.requestDisallowInterceptTouchEvent(false)
        }
        return handled || super.onTouchEvent(event)
    }

    /**
     * Always reports the click as handled.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    val firstScreenPriorityEnabled: Boolean
        get() = useFirstScreenPriority

    val firstScreenPriorityChars: Int
        get() = firstScreenChars

    /**
     * Returns a deep copy, so callers cannot change the live configuration.
     */
    val richTextStyleConfig: RichTextStyleConfig
        get() = styleConfig.deepCopy()

    @get:Keep
    val isSelectable: Boolean
        get() = selectableInternal

    @get:Keep
    val selectable: Boolean
        get() = selectableInternal

    /**
     * Lowercased enum name, such as "uts", "system" or "none".
     */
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

    /**
     * An override is passed through resolveSelectionHandleColor with the current style; without
     * one, the selection highlight color is made opaque.
     */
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
        if (engine?.hasSelection() == true) {
            invalidateSelectionHandleOverlay()
            postInvalidateOnAnimation()
        }
    }

    /**
     * Copies HTML together with plain text when the engine provides an HTML fragment, otherwise
     * plain text alone, falling back to selectedText when the plain text is empty. Returns false
     * when nothing is selected or no clipboard service is available.
     */
    fun copySelectionToClipboard(): Boolean {
        val selectionContent = selectionCopyContent
        val plainText = selectionContent.plainText.ifEmpty { selectedText }
        if (plainText.isEmpty() && selectionContent.htmlFragment.isEmpty()) {
            return false
        }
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

    /**
     * Callable from any thread; off the main thread it re-posts itself. It applies queued image
     * updates immediately and cancels the batched flush.
     */
    @Keep
    fun flushPendingImageUpdates() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(RichTextViewRunnable(this, 9))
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

    /**
     * Final release. Retention, scheduled resumes, retries and batches are cancelled; the resume
     * generation bump makes any queued scheduler callback stale, and the version bump does the
     * same for image and height work. Then the selection UI, the engine and all listeners are let
     * go.
     */
    override fun close() {
        RichTextViewRetentionPool.release(this)
        RichTextViewRecycleResumeScheduler.cancel(this)
        cancelDetachedEngineRelease()
        cancelPendingImageBatchFlush()
        isClosed = true
        recycleSuspended = false
        scrollingContainerDetachRetained = false
        contentRenderDeferred = false
        renderResourcesTrimmed = false
        // 关闭表示业务侧不再需要恢复，旧 recycle 回调也必须同步失效。
        recycleResumeGeneration++
        recycleResumePending = false
        recycleResumeScheduled = false
        cancelRecycleResumeRetry()
        contentVersion++
        resetImageRequests()
        cancelPendingSelectionLongPress()
        stopSelectionAutoScroll()
        cancelSelectionScrollSettle()
        dismissSelectionMagnifier()
        if (engine?.hasSelection() == true) {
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

    // Intentionally a no-op.
    fun setSelfScrollEnabled(value: Boolean) {
    }

    /**
     * Turning release off also cancels a release that a detach has already scheduled.
     */
    fun setReleasesNativeEngineOnDetach(enabled: Boolean) {
        releaseEngineOnDetach = enabled
        if (!enabled) {
            cancelDetachedEngineRelease()
        }
    }

    /**
     * Scheduler callback. It ignores an old generation; otherwise it resumes now and retries on
     * failure. Returns whether the request was acted on.
     */
    internal fun performScheduledRecycleResume(generation: Int): Boolean {
        if (generation != recycleResumeGeneration) {
            return false
        }
        recycleResumeScheduled = false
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

    /**
     * Returns Int.MIN_VALUE for stale or inactive requests, and 0 for views that are not shown or
     * have no visible container. Otherwise it delegates to calculateRecycleResumeViewportPriority
     * with the view's visible span, or with its full on-screen span when none of it is visible.
     */
    internal fun recycleResumePriority(generation: Int): Int {
        if (generation != recycleResumeGeneration || isClosed || recycleSuspended || !isAttachedToWindow ||
            !recycleResumePending
        ) {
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

    /**
     * Renders the stored content again with fresh image requests. It leaves the content deferred
     * while a resume is pending, and goes through engine creation when no engine exists.
     */
    fun reload() {
        hostDestroyPending = false
        cancelPendingImageBatchFlush()
        contentVersion++
        resetImageRequests()
        firstDrawReported = false
        if (engine == null) {
            if (recycleResumePending) {
                contentRenderDeferred = true
                return
            }
            ensureEngineOrScheduleForScrollingContainer()
        } else {
            renderCurrentContentOrDefer(false)
        }
    }

    /**
     * Undoes suspendForRecycle: restores the saved release-on-detach choice, leaves the retention
     * pool and resumes now if attached. If detached, onAttachedToWindow resumes later because
     * recycleResumePending is set.
     */
    @Keep
    fun resumeFromRecycle() {
        if (isClosed || !recycleSuspended) return
        traceRecycle("resume.begin", "attached=$isAttachedToWindow")
        recycleSuspended = false
        recycleResumePending = true
        releaseEngineOnDetach = releaseEngineOnDetachBeforeRecycle
        cancelRecycleResumeRetry()
        RichTextViewRetentionPool.release(this)
        cancelDetachedEngineRelease()
        if (!isAttachedToWindow) {
            traceRecycle("resume.defer", "reason=detached")
            return
        }
        resumeRetainedContent()
        traceRecycle("resume.end")
    }

    /**
     * Estimated bytes held, for the retention pool: the larger of the tile bitmap sizes and half
     * the engine's slot memory, plus the slot memory. Example: 8 MB of tiles and 10 MB of slots
     * give 8 + 10 = 18 MB.
     */
    internal fun retainedResourceBytes(): Long {
        var sum = 0L
        for (s in currentTiles) {
            sum += s.bitmap.allocationByteCount.toLong()
        }
        val slotMemory = runCatching {
            engine?.getTilePoolStats()?.totalSlotMemory ?: 0L
        }.getOrDefault(0L)
        return maxOf(sum, slotMemory / 2L) + slotMemory
    }

    /**
     * Called when the pool trims; only detached live views are trimmed.
     */
    internal fun trimRetainedResourcesFromPool() {
        if (isClosed || isAttachedToWindow) return
        trimDetachedResources()
    }

    fun release() {
        close()
    }

    /**
     * The visuals, listeners and menu are refreshed even when selectAll returns false, as long as
     * a selection exists.
     */
    fun selectAll(): Boolean {
        val selected = engine?.selectAll() == true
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

    /**
     * Switches to an explicit dark or light preference and stops following the system theme. A
     * change re-renders the content, or only invalidates when there is no engine.
     */
    @Keep
    fun setDarkThemeEnabled(enabled: Boolean) {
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

    /**
     * The flag is fixed when the engine is created, so a change rebuilds the engine and
     * re-renders.
     */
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
        disposeEngine()
        dropCommittedTileFrame()
        ensureEngineOrScheduleForScrollingContainer()
        invalidate()
    }

    /**
     * Matters only while first-screen priority is on.
     */
    fun setFirstScreenPriorityChars(chars: Int) {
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

    /**
     * A new loader triggers a reload, so every image is requested again through it.
     */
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

    /**
     * Padding changes the content box, so the viewport is always sent again.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        updateViewport(true)
    }

    @Keep
    fun setPrefersDarkTheme(prefersDarkTheme: Boolean) {
        setDarkThemeEnabled(prefersDarkTheme)
    }

    /**
     * The stored copy has followSystemTheme off; a config equal to the current one is ignored.
     */
    fun setRichTextStyleConfig(config: RichTextStyleConfig) {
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

    /**
     * Turning selection off cancels a pending long press and clears any current selection.
     */
    @Keep
    fun setSelectable(selectable: Boolean) {
        if (selectableInternal == selectable) return
        selectableInternal = selectable
        if (!selectable) {
            cancelPendingSelectionLongPress()
            if (selectionGestureActive || engine?.hasSelection() == true) {
                clearSelection()
            }
        }
    }

    /**
     * Masked to 32-bit ARGB and applied to the engine at once.
     */
    @Keep
    fun setSelectionBackgroundColor(argb: Long) {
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

    /**
     * A running action mode is invalidated so the new callback can adjust the menu.
     */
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

    /**
     * Prepares the view for reuse by a host. It saves and disables release on detach and
     * invalidates scheduled resumes with a new generation. A view that is already detached drops
     * its tiles and goes to the retention pool.
     */
    @Keep
    fun suspendForRecycle() {
        if (isClosed || recycleSuspended) return
        traceRecycle("suspend.begin")
        scrollingContainerDetachRetained = false
        releaseEngineOnDetachBeforeRecycle = releaseEngineOnDetach
        recycleSuspended = true
        recycleResumeGeneration += 1
        recycleResumePending = false
        recycleResumeScheduled = false
        RichTextViewRecycleResumeScheduler.cancel(this)
        cancelRecycleResumeRetry()
        releaseEngineOnDetach = false
        cancelDetachedEngineRelease()
        if (!isAttachedToWindow) {
            dropCommittedTileFrame()
            RichTextViewRetentionPool.retain(this, retainedResourceBytes())
        }
        traceRecycle("suspend.end")
    }

    /**
     * Host-requested trim: the view leaves the pool and, if detached, drops its tiles and render
     * resources.
     */
    @Keep
    fun trimRetainedResources() {
        RichTextViewRetentionPool.release(this)
        if (!isClosed && !isAttachedToWindow) {
            trimDetachedResources()
        }
    }

    /**
     * Empties the view for rebinding while keeping the engine: the selection and content are
     * cleared, heights drop to zero and the engine receives empty HTML.
     */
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
        contentHeightLogical = resolvedContentHeight(0f)
        engine?.setHtmlContent("")
        if (!internalScrollEnabled) requestLayout()
        invalidate()
        traceRecycle("unbind.end")
    }

    /**
     * Masks to 32 bits, so values with extra high bits compare and convert consistently.
     */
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

    /**
     * Gesture handling for self-scrolling mode only.
     */
    inner class RichTextGestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Ancestors may intercept only when this view cannot scroll in either direction; a running
         * fling stops on touch.
         */
        override fun onDown(e: MotionEvent): Boolean {
            if (internalScrollEnabled) {
                parent?.requestDisallowInterceptTouchEvent(
                    canScrollVertically(-1) || canScrollVertically(1)
                )
            }
            val localScroller = scroller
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
            // distanceY is positive when the finger moves up, which increases the offset and moves
            // the content up.
            updateScroll((scrollOffsetPx + distanceY).roundToInt())
            return true
        }

        /**
         * Starts a fling within 0..max. The velocity is negated because a downward finger fling
         * moves toward smaller offsets. Returns false when there is nothing to scroll.
         */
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
            if (maxY <= 0) {
                return false
            }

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

    companion object {
        /**
         * Read once, when each view is constructed.
         */
        @JvmStatic
        var defaultSelectable: Boolean = true

        /** Engine callbacks of ViewCallbackAdapter and ImageRequestAdapter. */
        @JvmStatic
        fun onEngineHeightChanged(view: RichTextView, engine: RichTextEngine, heightDp: Float) {
            // The dp value is ignored, and the height is read again on the main thread;
            // contentVersion is read at callback time.
            view.enqueueHeightCallback(engine, view.contentVersion)
        }

        /**
         * Click callbacks are posted with the engine, so delivery can check that the engine is
         * still the current one.
         */
        @JvmStatic
        fun onEngineLinkClicked(view: RichTextView, engine: RichTextEngine, href: String) {
            view.mainHandler.post(EngineTargetRunnable(view, href, 0, engine))
        }

        @JvmStatic
        fun onEngineImageClicked(view: RichTextView, engine: RichTextEngine, src: String) {
            view.mainHandler.post(EngineTargetRunnable(view, src, 1, engine))
        }

        /**
         * Image requests are answered on the calling thread; see requestImage.
         */
        @JvmStatic
        fun onEngineImageRequested(view: RichTextView, src: String): RichTextImageRequestResult? =
            view.requestImage(src)

        @JvmStatic
        fun onEngineImageRequestedWithId(view: RichTextView, src: String, visibility: Int): RichTextImageRequestResult? =
            view.requestImage(src, visibility)

        /**
         * A posted link click does nothing if this engine was replaced or closed, or the view was
         * detached, in the meantime. A listener that returns true consumes the link; otherwise it
         * opens in the browser only when that option is on.
         */
        @JvmStatic
        fun deliverLinkClick(view: RichTextView, engine: RichTextEngine, href: String) {
            if (!view.isClosed && view.engine === engine && view.isAttachedToWindow()) {
                val listener = view.linkClickListener
                if (listener != null && listener.onLinkClicked(href)) {
                    return
                }
                if (view.openLinksInBrowser) {
                    view.openLink(href)
                }
            }
        }

        @JvmStatic
        fun deliverImageClick(view: RichTextView, engine: RichTextEngine, src: String) {
            if (!view.isClosed && view.engine === engine && view.isAttachedToWindow()) {
                view.imageClickListener?.onImageClicked(src)
            }
        }

        /** A posted overlay removal leaves the overlay alone if it has moved to another parent. */
        @JvmStatic
        fun removeSelectionOverlay(overlay: SelectionHandleOverlayView, parentView: ViewGroup) {
            if (overlay.parent === parentView) {
                parentView.removeView(overlay)
            }
        }

        /** The deferred work of RichTextViewRunnable and ViewLongRunnable. */
        @JvmStatic
        fun runScheduledTileRefresh(view: RichTextView) = view.runScheduledTileRefresh()

        @JvmStatic
        fun runRecycleResumeRetry(view: RichTextView) = view.runRecycleResumeRetry()

        @JvmStatic
        fun flushPendingImageBatch(view: RichTextView) = view.flushPendingImageBatch()

        /** Ends the window in which a tap that cleared a selection is suppressed. */
        @JvmStatic
        fun endSelectionClearTapSuppression(view: RichTextView) {
            view.suppressTapAfterSelectionClear = false
        }

        @JvmStatic
        fun beginSelectionFromLongPress(view: RichTextView) = view.beginSelectionFromLongPress()

        @JvmStatic
        fun applyPendingHeightCallback(view: RichTextView) = view.applyPendingHeightCallback()

        @JvmStatic
        fun onSelectionViewportScrollSettled(view: RichTextView) = view.onSelectionViewportScrollSettled()

        @JvmStatic
        fun scheduleHeightCallbackFrame(view: RichTextView) = view.scheduleHeightCallbackFrame()

        @JvmStatic
        fun syncSelectionHandleOverlay(view: RichTextView) {
            view.syncSelectionHandleOverlay()
        }

        @JvmStatic
        fun flushPendingImageUpdates(view: RichTextView) = view.flushPendingImageUpdates()

        @JvmStatic
        fun releaseDetachedEngineIfNeeded(view: RichTextView) = view.releaseDetachedEngineIfNeeded()

        /**
         * The frame-commit callback: completion of the generation registered with it is posted to
         * the main thread, because the commit callback is not invoked through mainHandler.
         */
        @JvmStatic
        fun onTileFrameCommitted(view: RichTextView, generation: Long) {
            view.mainHandler.post(ViewLongRunnable(view, generation, 1))
        }

        @JvmStatic
        fun completeCommittedTileFrame(view: RichTextView, generation: Long) =
            view.completeCommittedTileFrame(generation)

        /** One tile of an incomplete-frame warning: index@y+height, in logical units. */
        @JvmStatic
        fun describeIncompleteTileFrame(tile: RichTextTileSnapshot): String =
            "${tile.tileIndex}@${tile.y}+${tile.height}"

        /**
         * Global switch for resuming during draw; the system property can override it each time it
         * is read.
         */
        @Keep
        @JvmField
        @Volatile
        var visibleResumeOnDrawEnabled: Boolean = true

        /**
         * One thread shared by all views, so engine closes never run in parallel.
         */
        private val detachedEngineReleaseExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        /**
         * Lower bound of the retry backoff, which RECYCLE_RESUME_RETRY_MAX_DELAY_MS caps at 256
         * ms.
         */
        private const val RICH_TEXT_RECYCLE_RESUME_RETRY_INITIAL_DELAY_MS = 16L

        /**
         * About one frame at 60 Hz between auto-scroll steps.
         */
        private const val SELECTION_AUTO_SCROLL_INTERVAL_MS = 16L

        private const val RASTER_PHASE_EPSILON_PX = 0.001f

        private const val VISIBLE_RESUME_ON_DRAW_PROPERTY =
            "debug.uniapp.richtext.visible_resume_on_draw"

        private const val RECYCLE_RESUME_RETRY_MAX_DELAY_MS = 256L
    }
}
