package io.dcloud.uniapp.richtext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

@Keep
open class RichTextView(context: Context) : View(context), AutoCloseable {

  @Keep
  open var selectionAutoScrollEnabled: Boolean = false

  private var styleConfig = RichTextStyleConfig()

  private var content: String = ""

  private var contentType: RichTextContentType = RichTextContentType.HTML

  private var scrollOffsetPx: Int = 0

  private var viewportHeightLogical: Int = 0

  internal var engine: RichTextEngine? = null

  @Volatile
  internal var contentVersion: Int = 0

  private var imageLoader: RichTextImageLoader? = null

  /**
   * Int.MIN_VALUE never equals a real offset, so assigning it forces the next tile refresh to
   * treat the scroll position as changed.
   */
  private var lastRenderedScrollOffsetPx: Int = Int.MIN_VALUE

  private var currentTiles: List<RichTextTileSnapshot> = emptyList()

  private var heightCallbackFrameScheduled: Boolean = false
  @Keep
  open var internalScrollEnabled: Boolean = false

  private val mainHandler = Handler(Looper.getMainLooper())

  private var pendingHeightCallbackEngine: RichTextEngine? = null

  private val pendingHeightCallbackLock = Any()

  private val applyPendingHeightCallbackRunnable = Runnable {
      applyPendingHeightCallback()
  }

  // Posts the pending height callback on the next animation frame, or clears the
  // scheduled flag when nothing is pending any more.
  private val scheduleHeightCallbackFrameRunnable = Runnable {
      // The flag check and reset share the lock with the writer of the pending engine, so a
      // request made concurrently is not lost.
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

  private val rasterMatrixValues = FloatArray(9)

  private var recycleSuspended: Boolean = false

  private var recycleResumePending: Boolean = false

  private var recycleResumeScheduled: Boolean = false

  private var recycleResumeRetryPosted: Boolean = false

  private var contentRenderDeferred: Boolean = false

  private var renderResourcesTrimmed: Boolean = false

  private var isClosed: Boolean = false

  private var hostDestroyPending: Boolean = false

  @Volatile
  private var firstDrawReported: Boolean = false

  private var useFirstScreenPriority: Boolean = false

  private var firstScreenChars: Int = 0

  private var suppressTapAfterSelectionClear: Boolean = false

  private val selectionClearTapSuppressRunnable = Runnable {
      suppressTapAfterSelectionClear = false
  }

  private var selectionGestureActive: Boolean = false

  private var selectionHandleOverlay: SelectionHandleOverlayView? = null

  private var dispatchingSelectionOverlayTouch: Boolean = false

  private val detachedEngineReleaseRunnable = Runnable {
      releaseDetachedEngineIfNeeded()
  }

  private val selectionAutoScrollRunnable = object : Runnable {
      override fun run() {
          runSelectionAutoScrollFrame()
      }
  }

  private val recycleResumeRetryRunnable = Runnable {
      recycleResumeRetryPosted = false
      if (isClosed || hostDestroyPending || recycleSuspended || !isAttachedToWindow) return@Runnable
      scheduleRecycleResume()
  }

  /**
   * Backoff for resume retries: doubles after each post, 8, 16, 32, 64, 128, then stays at 256 ms.
   */
  private var recycleResumeRetryDelayMs: Long = 8L

  private var detachingFromWindow: Boolean = false

  /**
   * Keyed by URL and holding the content version that started the load; a URL already present is
   * not requested again. Guarded by this instance's monitor, because requestImage may run off the
   * main thread.
   */
  private var inFlightImageVersions = mutableMapOf<String, Int>()

  private var protectedImageVersions = mutableMapOf<String, Int>()

  private val defaultImageLoader = DefaultRichTextImageLoader()

  private var lastSelectionScreenX: Float = 0f

  private var lastSelectionScreenY: Float = 0f

  private var selectionAutoScrollActive: Boolean = false

  private var tileRefreshPendingAfterCommit: Boolean = false

  private var tileFrameAwaitingCommit: Boolean = false

  private var tileFrameCommitCallback: Runnable? = null

  private var tileFrameCommitGeneration: Long = 0L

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
          // Set while the overlay handles a touch, so removing the overlay during that dispatch is
          // deferred with a post instead of done directly.
          dispatchingSelectionOverlayTouch = true
          try {
              return handleSelectionOverlayTouchEvent(event)
          } finally {
              dispatchingSelectionOverlayTouch = false
          }
      }
  }

  private fun removeSelectionHandleOverlay() {
      val overlay = selectionHandleOverlay ?: return
      val parent = overlay.parent
      val parentView = parent as? ViewGroup
      selectionHandleOverlay = null
      if (parentView == null) return
      // While detaching or handling the overlay's own touch, the removal is posted. The post
      // checks that the overlay still has the same parent, so a later re-add elsewhere is left
      // alone.
      if (detachingFromWindow || dispatchingSelectionOverlayTouch) {
          parentView.post {
              if (overlay.parent === parentView) {
                  parentView.removeView(overlay)
              }
          }
      } else {
          parentView.removeView(overlay)
      }
  }

  private fun renderCurrentContent(
      resetScroll: Boolean
  ): Boolean {
      // Without an engine nothing renders, and the deferred flag is left as it was.
      val richTextEngine = engine ?: return false
      traceRecycle(
          stage = "render.begin",
          detail = "type=$contentType len=${content.length} resetScroll=$resetScroll"
      )
      contentRenderDeferred = false
      if (resetScroll) {
          scrollOffsetPx = 0
      }
      // First-screen priority applies only with internal scrolling; otherwise the full content is
      // set.
      val firstScreenMode = useFirstScreenPriority && internalScrollEnabled
      applyStyleConfigIfChanged(richTextEngine)
      // Blank content of either type is cleared through the HTML path.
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
      // Tiles must be rebuilt for the new content even when the scroll offset did not change.
      lastRenderedScrollOffsetPx = Int.MIN_VALUE
      refreshTiles()
      completeRecycleResume()
      traceRecycle(
          stage = "render.end",
          detail = "result=true height=$contentHeightPx tiles=${currentTiles.size}"
      )
      // True only if this call's engine was not replaced during rendering and resources were not
      // trimmed again in the meantime.
      return this.engine === richTextEngine && !renderResourcesTrimmed
  }

  private fun renderCurrentContentOrDefer(
      resetScroll: Boolean
  ) {
      // While suspended or detached, the render is remembered and carried out on resume.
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

  private fun requestImage(url: String, visibility: Int = 0): RichTextImageRequestResult? {
      if (hostDestroyPending) return null
      val richTextEngine = engine ?: return null
      // Captured now so that results arriving after the content changed can be recognised and
      // dropped.
      val targetContentVersion = contentVersion
      // A visibility of 1 marks an on-screen image. It counts as first-screen only until the first
      // draw has been reported, and those URLs are recorded as protected.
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
      // The result is always null unless the bitmap was cached; loaded bitmaps reach the engine
      // through the target.
      if (!shouldLoad) return null
      val loader = imageLoader ?: defaultImageLoader
      val target = object : RichTextImageTarget {
          // The loader may call back more than once, or the runnable may report a thrown error
          // after a callback. Only the first outcome is used.
          private var delivered = false

          override fun onLoadSucceeded(bitmap: Bitmap) {
              if (delivered) return
              delivered = true
              completeImageRequest(url, targetContentVersion)
              if (!isClosed &&
                  contentVersion == targetContentVersion &&
                  engine === richTextEngine
              ) {
                  val currentEngine = engine
                  // The engine may no longer reference the URL after re-layout; the bitmap is then
                  // ignored.
                  if (currentEngine !== null && currentEngine.isImageUrlReferenced(url)) {
                      val accepted = currentEngine.notifyImageLoadSuccessSafely(url, bitmap)
                      if (accepted) {
                          if (isHostVisible()) {
                              scheduleTileRefresh()
                          }
                      }
                  }
              }
          }

          override fun onLoadFailed(errorMessage: String) {
              if (delivered) return
              delivered = true
              completeImageRequest(url, targetContentVersion)
              if (!isClosed &&
                  contentVersion == targetContentVersion &&
                  engine === richTextEngine
              ) {
                  val currentEngine = engine
                  if (currentEngine !== null && currentEngine.isImageUrlReferenced(url)) {
                      val accepted = currentEngine.notifyImageLoadFailureSafely(url, errorMessage)
                      if (accepted) {
                          if (isHostVisible()) {
                              scheduleTileRefresh()
                          }
                      }
                  }
              }
          }
      }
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
      // Loads always start on the main thread: directly when already there, otherwise posted.
      if (Looper.myLooper() == Looper.getMainLooper()) {
          runnable.run()
      } else {
          mainHandler.post(runnable)
      }
      return null
  }

  private fun requestRecycleResumeRetry() {
      // No retry while closed, being destroyed, suspended or detached. A later resume path
      // schedules its own.
      if (isClosed || hostDestroyPending || recycleSuspended || !isAttachedToWindow) return
      recycleResumePending = true
      // Only one retry is in flight. Further requests just keep the pending flag set.
      if (recycleResumeRetryPosted) return
      recycleResumeRetryPosted = true
      val delayMs = recycleResumeRetryDelayMs
      recycleResumeRetryDelayMs =
          (recycleResumeRetryDelayMs * 2)
              .coerceAtMost(RECYCLE_RESUME_RETRY_MAX_DELAY_MS)
      mainHandler.postDelayed(recycleResumeRetryRunnable, delayMs)
  }

  private fun resetImageRequests() {
      synchronized(this) {
          // The maps are replaced, not cleared, so every earlier in-flight entry is forgotten at
          // once.
          inFlightImageVersions = mutableMapOf()
          protectedImageVersions = mutableMapOf()
      }
  }

  private fun resetSelectionClearTapSuppression() {
      suppressTapAfterSelectionClear = false
      mainHandler.removeCallbacks(selectionClearTapSuppressRunnable)
  }

  private fun resetTileFrameCommitState() {
      val callback = tileFrameCommitCallback
      // Frame-commit callbacks exist only from API 29, and a dead observer cannot unregister. The
      // generation still advances on every call.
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
      var rootX = 0f
      var rootY = 0f
      var current: View? = this
      while (current != null) {
          // Any scale, rotation or skew in this view or an ancestor makes the origin unknown, and
          // null is returned.
          current.matrix.getValues(rasterMatrixValues)
          if (!isPureTranslationMatrix(rasterMatrixValues)) return null
          rootX += current.left + rasterMatrixValues[Matrix.MTRANS_X]
          rootY += current.top + rasterMatrixValues[Matrix.MTRANS_Y]
          current = current.parent as? View
          if (current != null) {
              // A parent's scroll moves its children the other way on screen, so it is subtracted.
              rootX -= current.scrollX
              rootY -= current.scrollY
          }
      }
      return Pair(rootX, rootY)
  }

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
      // With an external scroller, the scroll position is where the visible part starts, below top
      // padding and never negative. Its height is the stable root or screen height, not the
      // visible slice.
      if (getLocalVisibleRect(rasterViewport) && rasterViewport.height() > 0) {
          val rect = (rasterViewport.top - paddingTop).coerceAtLeast(0)
          return RenderViewport(rect, rasterViewportHeight)
      }
      return RenderViewport(0, rasterViewportHeight)
  }

  private fun resolveSelectionRenderViewport(): RenderViewport {
      val viewport = resolveRenderViewport()
      // Clamps scroll to the engine's maximum, converted to pixels. For example, maxScrollY 100 at
      // density 2.5 gives at most 250 px. Without an engine the offset is left unclamped.
      val heightPx = engine?.maxScrollY()
          ?.times(density)
          ?.roundToInt()
          ?.coerceAtLeast(0)
      val scrollPx = heightPx?.let { maxScrollPx ->
          viewport.scrollPx.coerceIn(0, maxScrollPx)
      } ?: viewport.scrollPx
      return viewport.copy(scrollPx = scrollPx)
  }

  private fun resolveStableExternalViewportHeightPx(): Int {
      val rootHeight = rootView?.height ?: 0
      // Falls back to the display height before the root has been laid out.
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

  private fun resolveVisibleResumeOnDrawEnabled(): Boolean {
      // The system property overrides the companion flag. Any value not listed, including an unset
      // one, keeps the flag.
      when (readAndroidSystemProperty(VISIBLE_RESUME_ON_DRAW_PROPERTY).trim().lowercase(Locale.US)) {
          "1", "true", "yes", "on", "enabled" -> return true
          "0", "false", "no", "off", "disabled" -> return false
      }
      return visibleResumeOnDrawEnabled
  }

  private fun resolvedContentHeight(nativeHeightPx: Float): Float {
      // Negative heights become 0. With internal scrolling the content is never shorter than the
      // viewport.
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

  private fun resolvedStyleConfig(): RichTextStyleConfig {
      val resolved = resolveThemeStyleConfig(styleConfig)
      val resolvedWithSelection = resolved.copy(
          selectionHighlightColorRgba = resolvedSelectionHighlightColor(resolved)
      )
      // Only the built-in failure text is replaced with the localized resource; a caller-supplied
      // text is kept unchanged.
      if (styleConfig.imageLoadFailedText != builtInImageLoadFailedText) {
          return resolvedWithSelection
      }
      return resolvedWithSelection.copy(
          imageLoadFailedText = context.getString(R.string.richtext_image_load_failed)
      )
  }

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
      // If restoring fails, the engine is disposed, so a later retry starts from a fresh engine.
      disposeEngine()
      return false
  }

  private fun resumeAfterScrollingContainerDetach() {
      recycleResumePending = false
      recycleResumeScheduled = false
      RichTextViewRecycleResumeScheduler.cancel(this)
      cancelRecycleResumeRetry()
      // Success completes the resume at once; failure falls back to the backoff retry.
      if (resumeRetainedContentImmediately()) {
          completeRecycleResume()
      } else {
          requestRecycleResumeRetry()
      }
  }

  private fun resumeRetainedContent() {
      traceRecycle(stage = "resumeRetained.begin")
      engine?.rebindPlatformCallbacks()
      // Retained tiles are reused without re-rendering when they still fit.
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

  private fun resumeRetainedContentImmediately(): Boolean {
      val richTextEngine = engine
      if (richTextEngine == null) {
          // Without an engine, success depends only on creating one.
          val ensured = ensureEngine()
          traceRecycle(stage = "resumeImmediate", detail = "engineMissing ensured=$ensured")
          return ensured
      }
      richTextEngine.rebindPlatformCallbacks()
      // A render skipped while suspended is done now, keeping the current scroll.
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

  private fun runRecycleResumeRetry() {
      // Cleared first so that a failed attempt can post another retry.
      recycleResumeRetryPosted = false
      if (isClosed || hostDestroyPending || recycleSuspended || !isAttachedToWindow) return
      scheduleRecycleResume()
  }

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
      // The content moved under a stationary finger, so the selection end is recomputed at the
      // last screen point. Auto-scroll is not restarted from inside the frame.
      updateSelectionDragAtScreen(
          screenX = lastSelectionScreenX,
          screenY = lastSelectionScreenY,
          updateAutoScroll = false
      )
      lastRenderedScrollOffsetPx = Int.MIN_VALUE
      postInvalidateOnAnimation()
      // Frames continue about every 16 ms only while the gesture lasts and the finger stays in the
      // scroll zone.
      if (!selectionGestureActive || computeSelectionAutoScrollDeltaPx() == 0) {
          selectionAutoScrollActive = false
          return
      }
      mainHandler.postDelayed(selectionAutoScrollRunnable, SELECTION_AUTO_SCROLL_INTERVAL_MS)
  }

  private fun sameRasterPhase(first: Float, second: Float): Boolean {
      // A NaN first phase never matches, so an unset phase always counts as changed.
      return !first.isNaN() && abs(first - second) <= RASTER_PHASE_EPSILON_PX
  }

  private fun scheduleDetachedEngineRelease() {
      if (isClosed) return
      // Removing before posting keeps at most one release queued.
      mainHandler.removeCallbacks(detachedEngineReleaseRunnable)
      mainHandler.post(detachedEngineReleaseRunnable)
  }

  companion object {

    private const val SELECTION_AUTO_SCROLL_INTERVAL_MS = 16L

    private const val RASTER_PHASE_EPSILON_PX = 0.001f

    private const val VISIBLE_RESUME_ON_DRAW_PROPERTY =
        "debug.uniapp.richtext.visible_resume_on_draw"

    @Keep
    @Volatile
    @JvmField
    var visibleResumeOnDrawEnabled: Boolean = true

    private const val RECYCLE_RESUME_RETRY_MAX_DELAY_MS = 256L
  }
}
