package io.dcloud.uniapp.richtext

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.Keep
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A View that is also AutoCloseable. isClosed makes the touch, selection and long-press paths
 * below do nothing once set.
 */
@Keep
open class RichTextView @JvmOverloads constructor(context: Context) : View(context),
  AutoCloseable {
  internal val mainHandler = Handler(Looper.getMainLooper())
  private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
  private val longPressTimeoutMs = ViewConfiguration.getLongPressTimeout().toLong()
  private val viewLocationOnScreen = IntArray(2)
  internal var engine: RichTextEngine? = null
  internal var isClosed = false
  /**
   * Volatile, so a value written on one thread is seen by readers on other threads.
   */
  @Volatile
  internal var contentVersion = 0
  private var contentHeightLogical = 0f
  private var internalScrollEnabled = false
  private var scrollOffsetPx = 0
  private var downTouchX = 0f
  private var downTouchY = 0f
  private var pendingExternalTap = false
  private var selectionEnabled = false
  private var selectableInternal = false
  private var selectionMenuModeInternal = RichTextSelectionMenuMode.UTS
  private var externalTextSelectionActionModeCallback: ActionMode.Callback? = null
  private var selectionGestureActive = false
  private var pendingSelectionClearTap = false
  private var suppressTapAfterSelectionClear = false
  private var selectionScrollInProgress = false
  private var selectionActionMode: ActionMode? = null
  private var skipNextActionModeDestroyClear = false
  private var selectionDragTouchOffsetX = 0f
  private var selectionDragTouchOffsetY = 0f
  private var lastSelectionScreenX = 0f
  private var lastSelectionScreenY = 0f
  private var selectionDragStartedFromHandle = false
  private var selectionHandleOverlay: SelectionHandleOverlayView? = null
  private var tileFrameCommitGeneration = 0L
  private var tileFrameAwaitingCommit = false
  private var tileRefreshPendingAfterCommit = false
  private var tileSnapshotRetryPending = false
  private var lastIncompleteTileFrameLogUptimeMs = 0L
  private var recycleTracePropertyCheckUptimeMs = 0L
  private var recycleTracePropertyEnabled = false
  private var visibleResumeOnDrawPropertyCheckUptimeMs = 0L
  private var visibleResumeOnDrawPropertyEnabled = false

  /**
   * Returns true only when the selection logic consumes the event. When disabled or closed it
   * drops any pending long press, auto-scroll and clear tap, and consumes nothing.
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
        // With a selection, a down on a handle starts a handle drag. A down anywhere else only
        // marks a possible clearing tap and returns false, so the gesture can still become a
        // scroll.
        if (engine?.hasSelection() == true) {
          val anchor = hitSelectionHandleAnchor(event.x, event.y)
          if (anchor != null) {
            beginSelectionHandleDrag(anchor, event.x, event.y)
            return true
          }
          pendingSelectionClearTap = true
          return false
        }
        // The long press is only armed when no selection exists and the previous tap is not being
        // swallowed after a selection clear.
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
        // Moving past touch slop makes this a scroll, so it can neither clear the selection nor
        // start one.
        if (abs(event.x - downTouchX) > touchSlop || abs(event.y - downTouchY) > touchSlop) {
          pendingSelectionClearTap = false
          cancelPendingSelectionLongPress()
        }
      }
      // Ending a drag gives interception back to the parent, then reports dragEnd before the menu
      // is shown for the final selection.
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
        if (pendingSelectionClearTap) {
          pendingSelectionClearTap = false
          pendingExternalTap = false
          clearSelectionFromConfirmedTap()
          return true
        }
      }
      // The menu-hide and change events fire only if a drag was in progress, and the return value
      // says the same.
      MotionEvent.ACTION_CANCEL -> {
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
   * Debounced: every scroll restarts the 120 ms timer, so the settle step runs once, 120 ms after
   * the last scroll.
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
   * Exactly one tap is swallowed after a selection was cleared, and it is reported as handled.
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
    // Hit-testing uses logical units. For example, with density 3, localY 30 and scroll 90 px, the
    // engine gets y = 120 / 3 = 40.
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
   * Only SYSTEM mode finishes the action mode here. UTS mode just tells listeners to hide their
   * own menu.
   */
  private fun hideSelectionMenuForScroll() {
    when (selectionMenuModeInternal) {
      RichTextSelectionMenuMode.NONE -> Unit
      RichTextSelectionMenuMode.SYSTEM -> finishSelectionActionModePreservingSelection()
      RichTextSelectionMenuMode.UTS -> dispatchSelectionMenuHide("scroll")
    }
  }

  /**
   * Only handles whose hit bounds contain the point count, and null means none did.
   */
  private fun hitSelectionHandleAnchor(x: Float, y: Float): SelectionHandleAnchor? {
    var closest: SelectionHandleAnchor? = null
    var closestDistance = Float.MAX_VALUE
    selectionHandleAnchors().forEach { anchor ->
      val hitBounds = selectionHandleHitBounds(anchor)
      if (!hitBounds.contains(x, y)) return@forEach
      val visualBounds = selectionHandleVisualBounds(anchor)
      // For example, a point 1 px outside handle A and 10 px from its center scores 100 + 1000 =
      // 1100. A point inside handle B and 20 px from its center scores 400, so B wins.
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
   * Expects the 9 values from Matrix.getValues. It is true when, within 0.001, the matrix only
   * translates.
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

  private fun isRecycleTraceEnabled(): Boolean {
    val now = SystemClock.uptimeMillis()
    // The system property is read at most once every 500 ms. Values are matched without regard to
    // case, and verbose logging for the tag also enables the trace.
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

  private fun Rect.isSameSelectionLineAs(anchor: Rect): Boolean {
    val selectionCenter = (top + bottom) * 0.5f
    val anchorCenter = (anchor.top + anchor.bottom) * 0.5f
    // The tolerance is the larger of 2 dp and half the taller rect. For example, with density 2
    // and heights 40 and 30, it is max(4, 20) = 20 px.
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

  private fun localPointFromScreen(screenX: Float, screenY: Float): SelectionViewportPoint {
    // Screen coordinates minus the view's screen origin give view-local ones. The array is reused
    // so no allocation happens per call.
    getLocationOnScreen(viewLocationOnScreen)
    return SelectionViewportPoint(
      screenX - viewLocationOnScreen[0],
      screenY - viewLocationOnScreen[1],
    )
  }

  private fun logIncompleteTileFrame(scrollPx: Int, heightPx: Int, tiles: List<RichTextTileSnapshot>) {
    val now = SystemClock.uptimeMillis()
    // Rate-limited to one warning per second.
    if (now - lastIncompleteTileFrameLogUptimeMs < 1_000L) return
    lastIncompleteTileFrameLogUptimeMs = now
    Log.w(
      "RichTextView",
      "incomplete tile frame: scroll=$scrollPx height=$heightPx contentVersion=$contentVersion retry=$tileSnapshotRetryPending tiles=[${tiles.joinToString(",") { "${it.tileIndex}@${it.y}+${it.height}" }}]"
    )
  }

  private fun logSlowMainThreadOperation(operation: String, startedAtMs: Long, thresholdMs: Long) {
    val durationMs = SystemClock.uptimeMillis() - startedAtMs
    if (durationMs > thresholdMs) {
      Log.w("RichTextView", "$operation took ${durationMs}ms on main thread")
    }
  }

  private fun markTileFrameAwaitingCommit(invalidateOnCommit: Boolean) {
    // Does nothing below API 29 or while detached. Otherwise each call bumps the generation and
    // clears any refresh queued for after the commit.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !isAttachedToWindow) return
    tileFrameCommitGeneration += 1L
    tileFrameAwaitingCommit = true
    tileRefreshPendingAfterCommit = false
    if (isHardwareAccelerated && registerTileFrameCommitCallback() && invalidateOnCommit) {
      postInvalidateOnAnimation()
    }
  }

  /**
   * The engine's logical maximum is rounded up to whole pixels. For example, 100.1 at density 2.5
   * gives 251. Without an engine, content height minus viewport height is used. The result is
   * never negative.
   */
  private fun maxScrollOffsetPx(): Int {
    return engine?.maxScrollY()
      ?.let { ceil(it.toDouble() * density).toInt() }
      ?.coerceAtLeast(0)
      ?: (ceil(contentHeightLogical.toDouble() * density).toInt() - viewportHeightPx())
        .coerceAtLeast(0)
  }

  private fun nearestPixelOffset(value: Float): Float {
    val pixelValue = value.roundToInt()
    val delta = pixelValue - value
    // For example, 10.3 gives -0.3 and 10.6 gives 0.4. Within 0.001 of a whole pixel the result is
    // 0.
    return if (abs(delta) <= 0.001f) 0f else delta
  }

  /**
   * Clamps the edges into the view and orders them. Any side shorter than 2 dp (at least 1 px) is
   * widened around its center. For example, at density 3, left = right = 50 becomes 47..53.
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
   * Copy and Select All come first. An external callback may add items, and its result decides
   * whether the mode starts.
   */
  private fun onSelectionActionModeCreate(actionMode: ActionMode, menu: Menu): Boolean {
    menu.add(Menu.NONE, android.R.id.copy, 0, context.getString(android.R.string.copy))
      .setShowAsAction(SELECTION_MENU_SHOW_AS_PRIMARY_ACTION)
    menu.add(Menu.NONE, android.R.id.selectAll, 1, context.getString(android.R.string.selectAll))
      .setShowAsAction(SELECTION_MENU_SHOW_AS_PRIMARY_ACTION)
    return externalTextSelectionActionModeCallback?.onCreateActionMode(actionMode, menu) ?: true
  }

  private fun onSelectionActionModeDestroy(actionMode: ActionMode) {
    externalTextSelectionActionModeCallback?.onDestroyActionMode(actionMode)
    if (selectionActionMode === actionMode) selectionActionMode = null
    // One-shot flag: a destroy that follows this flag keeps the selection.
    if (skipNextActionModeDestroyClear) {
      skipNextActionModeDestroyClear = false
      return
    }
    // A destroy caused by a scroll, or one preceding a clearing tap, must not clear the selection
    // here.
    if (!pendingSelectionClearTap && !selectionScrollInProgress) {
      clearSelectionInternal(finishActionMode = false)
    }
  }

  private fun onSelectionActionModeItemClicked(actionMode: ActionMode, item: MenuItem): Boolean {
    // The external callback gets the first chance at every item.
    if (externalTextSelectionActionModeCallback?.onActionItemClicked(actionMode, item) == true) return true
    return when (item.itemId) {
      // The selection is cleared and the mode finished only when the copy succeeded. The copy
      // result is returned as handled.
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

  private fun onSelectionActionModePrepare(actionMode: ActionMode, menu: Menu): Boolean {
    menu.findItem(android.R.id.copy)?.isEnabled = hasSelection()
    externalTextSelectionActionModeCallback?.onPrepareActionMode(actionMode, menu)
    return true
  }

  private fun onSelectionViewportScrollSettled() {
    // The flag is cleared before the checks, so later action-mode destroys clear the selection
    // again.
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

  private fun openLink(href: String) {
    // An href that fails to parse is ignored.
    val uri = runCatching { Uri.parse(href) }.getOrNull() ?: return
    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
      // NEW_TASK lets this start from a Context that is not an Activity.
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // A missing handler or a denied launch is silently ignored.
    try {
      context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
    } catch (_: SecurityException) {
    }
  }

  private val selectionLongPressRunnable = Runnable {
    // State is checked again because it may have changed during the long-press timeout.
    if (selectionEnabled && selectableInternal && !isClosed) {
      val scrolledY = if (internalScrollEnabled) scrollOffsetPx else 0
      engine?.startSelectionAt(downTouchX / density, (downTouchY + scrolledY) / density)
      if (engine?.hasSelection() == true) {
        selectionGestureActive = true
        selectionDragStartedFromHandle = false
        selectionDragTouchOffsetX = 0f
        selectionDragTouchOffsetY = 0f
        pendingSelectionClearTap = false
        // Stops a scrolling parent from taking over the drag that follows.
        parent?.requestDisallowInterceptTouchEvent(true)
        dispatchSelectionChange("dragStart")
      }
    }
  }

  private val selectionScrollSettleRunnable = Runnable {
    onSelectionViewportScrollSettled()
  }
}
