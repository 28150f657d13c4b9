/*
 * Moves a native-view form element above the Android soft keyboard by scrolling its scrollable
 * ancestors and, when the plan calls for it, by translating the page body view upward, then undoes
 * those moves later. adjustForKeyboardHeight snapshots each scrollable ancestor and builds an
 * adjust plan and a restore plan with createAndroidAdjustPositionPlan. It then applies the scrolls
 * and the translation and stores a closure in resetPosition that reverses them. The companion
 * object holds state shared by every helper in one editing session: the active helper, the page
 * body view and that view's translationY from before any adjustment. resetElementPosition,
 * resetSessionPosition and destroy undo the moves, at different scopes.
 */
package uts.sdk.modules.DCloudUniForm

import android.view.View

import io.dcloud.uniappxv.runtime.DOMRect
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.Math
import io.dcloud.uts.UTSArray
import io.dcloud.uts.compareTo
import io.dcloud.uts.dec
import io.dcloud.uts.inc
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.times
import io.dcloud.uts.toString
import io.dcloud.uts.unaryMinus

open class UniAndroidAdjustPositionHelper {
  /**
   * Undoes this helper's last applied adjustment. It is a no-op until adjustForKeyboardHeight
   * applies a plan, and clearLocalResetPosition sets it back to a no-op.
   */
  private var resetPosition: () -> Unit = fun() {}
  /**
   * By default this returns the target height clamped at 0. adjustForKeyboardHeight then clamps
   * the result to that height, so the default makes maxAdjustDistance equal to the whole target
   * rect height.
   */
  private var resolveCursorBottomOffset: (elementHeight: Number) -> Number = fun(elementHeight: Number): Number {
    return Math.max(0, elementHeight)
  }
  /**
   * When true, resolveAdjustTargetRect may swap the element's rect for a taller ancestor's rect.
   */
  private var useLargerAncestorRect: Boolean = true
  /**
   * When false, the nearest taller ancestor wins. When true, the search keeps walking up and the
   * last taller ancestor before a scrollable one wins.
   */
  private var preferFarthestLargerAncestorRect: Boolean = false
  /**
   * Passed as-is to createAndroidAdjustPositionPlan for the adjust plan only. The restore plan
   * always gets false.
   */
  private var allowRootTranslateAfterParentScroll: Boolean = false
  // 手动调节光标受自动上移影响的系数：>0 表示在当前 adjust distance 上减去该值（内部 clamp 到正数范围）。
  private var adjustDistanceReduction: Number = 0
  private var element: UniNativeViewElement
  /**
   * Scrollable ancestors, nearest first. Plan and snapshot indexes refer to positions in this
   * array, so it must not change between an adjustment and its reset.
   */
  private var scrollAbleParents: UTSArray<UniElement> = UTSArray()
  /**
   * Makes the ancestor walk run once per helper. Only destroy resets it, so later tree changes are
   * not picked up until then.
   */
  private var hasCollectedScrollAbleParents: Boolean = false
  /**
   * Set only after a plan has been applied and resetPosition replaced.
   */
  private var hasLocalAdjustment: Boolean = false
  /**
   * The value "textarea" sends trace output to the textarea log whatever the tag name is.
   */
  private var traceCategory: String = ""

  constructor(
    element: UniNativeViewElement,
    resolveCursorBottomOffset: (elementHeight: Number) -> Number
  ) {
    this.element = element
    this.resolveCursorBottomOffset = resolveCursorBottomOffset
  }

  private fun shouldTrace(): Boolean {
    return shouldTraceAndroidInputAdjust(this.element.tagName) || shouldTraceAndroidTextareaAdjust(this.element.tagName)
  }

  private fun trace(message: String) {
    val tagName = this.element.tagName
    // The textarea log is used when the category says so or when textarea tracing is on for this
    // tag. Otherwise the input log is used.
    if (this.traceCategory == "textarea" || shouldTraceAndroidTextareaAdjust(tagName)) {
      logAndroidTextareaAdjust("helper tag=${tagName} ${message}")
    } else {
      logAndroidInputAdjust("helper tag=${tagName} ${message}")
    }
  }

  /**
   * Walks from the direct parent up to the root and records each scrollable ancestor, so index 0
   * is the nearest one.
   */
  private fun collectScrollAbleParents() {
    if (this.hasCollectedScrollAbleParents) {
      return
    }
    var parentElement = this.element.parentElement
    while (parentElement != null) {
      if (isScrollAbleTagName(parentElement.tagName)) {
        this.scrollAbleParents.push(parentElement)
      }
      parentElement = parentElement.parentElement
    }
    this.hasCollectedScrollAbleParents = true
  }

  /**
   * Climbs from the parent looking for an ancestor taller than the element, and stops at the first
   * scrollable ancestor. The height test runs before the scrollable test, so a scrollable ancestor
   * can itself be chosen. Example: element height 40, parent 40, grandparent 200, then a
   * scrollable 600. The default picks the grandparent at depth 1. preferFarthest picks the
   * scrollable at depth 2.
   */
  private fun resolveAdjustTargetRect(elementRect: DOMRect): DOMRect {
    if (!this.useLargerAncestorRect) {
      return elementRect
    }
    var parentElement = this.element.parentElement
    var ancestorDepth: Number = 0
    var ancestorTag = ""
    var selectedAncestorDepth: Number = -1
    var selectedAncestorRect: DOMRect? = null
    while (parentElement != null) {
      val currentRect = parentElement.boundingClientRect
      if (currentRect.height > elementRect.height) {
        ancestorTag = parentElement.tagName
        selectedAncestorDepth = ancestorDepth
        selectedAncestorRect = currentRect
        if (!this.preferFarthestLargerAncestorRect) {
          break
        }
      }
      // The walk never passes a scrollable ancestor, because rects above it do not move when it
      // scrolls.
      if (isScrollAbleTagName(parentElement.tagName)) {
        break
      }
      parentElement = parentElement.parentElement
      ancestorDepth = ancestorDepth + 1
    }
    if (selectedAncestorRect != null) {
      this.trace(
        "resolveAdjustTargetRect tag=${this.element.tagName} elementY=${elementRect.y.toString(10)} elementHeight=${elementRect.height.toString(10)} ancestorDepth=${selectedAncestorDepth.toString(10)} ancestorTag=${ancestorTag} ancestorY=${selectedAncestorRect.y.toString(10)} ancestorHeight=${selectedAncestorRect.height.toString(10)} preferFarthest=${this.preferFarthestLargerAncestorRect}"
      )
      return selectedAncestorRect
    }
    return elementRect
  }

  /**
   * Captures the page body once per session, so the origin translationY is recorded before any
   * helper translates it. If the page body has changed, the old one's translation is restored and
   * the session is cleared first.
   */
  private fun captureSessionPageBodyIfNeeded() {
    val resolvedPageBodyView = this.resolvePageBodyView()
    if (UniAndroidAdjustPositionHelper.sessionPageBodyView != null && UniAndroidAdjustPositionHelper.sessionPageBodyView != resolvedPageBodyView) {
      this.clearSharedSessionState(true)
    }
    if (UniAndroidAdjustPositionHelper.sessionPageBodyView != null) {
      return
    }
    UniAndroidAdjustPositionHelper.sessionPageBodyView = resolvedPageBodyView
    // With no view, the origin is 0. restoreSessionPageBodyTranslation then has nothing to restore
    // anyway.
    UniAndroidAdjustPositionHelper.sessionPageBodyOriginTranslationY = if (resolvedPageBodyView != null) resolvedPageBodyView.translationY else 0
  }

  /**
   * Undoes this helper's scrolls and its closure's translation, then restores the session page
   * body and forgets it. The next adjustment will capture it afresh.
   */
  open fun resetSessionPosition() {
    this.resetElementPosition()
    this.clearSharedSessionState(true)
  }

  /**
   * Drops the pending undo without running it. adjustForKeyboardHeight uses this on a previous
   * active helper, which means that helper's scroll restore never runs.
   */
  private fun clearLocalResetPosition() {
    this.resetPosition = fun() {}
    this.hasLocalAdjustment = false
  }

  /**
   * Pass false to forget the session without touching the page body's translationY.
   */
  private fun clearSharedSessionState(restorePageBodyTranslation: Boolean) {
    if (restorePageBodyTranslation) {
      this.restoreSessionPageBodyTranslation()
    }
    UniAndroidAdjustPositionHelper.sessionPageBodyView = null
    UniAndroidAdjustPositionHelper.sessionPageBodyOriginTranslationY = 0
    if (UniAndroidAdjustPositionHelper.activeHelper == this) {
      UniAndroidAdjustPositionHelper.activeHelper = null
    }
  }

  // Returns the view of the element directly below the root of the element tree.
  private fun resolvePageBodyView(): View? {
    var currentElement: UniElement? = this.element
    var nativeElement: UniElement? = currentElement
    // Stops at the root, so nativeElement ends on the child just below it. If the element has no
    // parent, the element itself is used.
    while (currentElement?.parentElement != null) {
      val parentElement = currentElement.parentElement
      nativeElement = currentElement
      currentElement = parentElement
    }
    return nativeElement?.getAndroidView()
  }

  /**
   * This is the decor view height, or 0 when there is no activity. It is the native side of the
   * logical-to-native conversions in adjustForKeyboardHeight.
   */
  private fun resolveNativeWindowHeight(): Number {
    val activity = this.element.androidActivity
    if (activity == null) {
      return 0
    }
    return activity.window.decorView.height
  }

  private fun restoreSessionPageBodyTranslation() {
    val pageBodyView = UniAndroidAdjustPositionHelper.sessionPageBodyView
    if (pageBodyView == null) {
      return
    }
    pageBodyView.translationY = UniAndroidAdjustPositionHelper.sessionPageBodyOriginTranslationY.toFloat()
  }

  companion object {
    /**
     * The helper whose adjustment is currently applied. Only one helper's undo is kept at a time.
     */
    private var activeHelper: UniAndroidAdjustPositionHelper? = null
    private var sessionPageBodyView: View? = null
    private var sessionPageBodyOriginTranslationY: Number = 0

    // The resetPosition bodies adjustForKeyboardHeight installs, with what they capture.
    @JvmStatic
    fun restoreParentScrollAndTranslation(
      helper: UniAndroidAdjustPositionHelper,
      pageBodyView: View?,
      pageBodyOriginTranslationY: Number,
      parentPlan: UniAndroidAdjustPositionPlan,
      parentSnapshots: UTSArray<UniAndroidAdjustPositionParentSnapshot>,
      pageBodyReturnPlan: UniAndroidAdjustPositionPlan,
      nativeWindowScaleForScroll: Number
    ) {
      // Scrolls are restored before translationY. Both use values captured when the closure was
      // built, not the current session values.
      restoreParentScrollPositions(helper, parentPlan, parentSnapshots, pageBodyReturnPlan, nativeWindowScaleForScroll)
      if (pageBodyView != null) {
        pageBodyView.translationY = pageBodyOriginTranslationY.toFloat()
      }
    }

    @JvmStatic
    fun restoreParentScrollPositions(
      helper: UniAndroidAdjustPositionHelper,
      parentPlan: UniAndroidAdjustPositionPlan,
      parentSnapshots: UTSArray<UniAndroidAdjustPositionParentSnapshot>,
      pageBodyReturnPlan: UniAndroidAdjustPositionPlan,
      nativeWindowScaleForScroll: Number
    ) {
      var restoreIndex: Number = 0
      // Each plan's index selects both the scrollable ancestor and its snapshot. Logical scroll
      // values are scaled to native by nativeWindowScaleForScroll before scrollTo.
      while (restoreIndex < parentPlan.parentPlans.length) {
        val plan = parentPlan.parentPlans[restoreIndex]
        val scrollAble = helper.scrollAbleParents[plan.index]
        val parentSnapshot = parentSnapshots[plan.index]
        val restoreScrollTop = helper.resolveRestoreScrollTop(plan.index, parentSnapshot, pageBodyReturnPlan)
        scrollAble.scrollTo(
          (parentSnapshot.scrollLeft) * (nativeWindowScaleForScroll),
          (restoreScrollTop) * (nativeWindowScaleForScroll)
        )
        restoreIndex++
      }
    }
  }

  /**
   * Does the same collection and capture as the start of adjustForKeyboardHeight, without moving
   * anything.
   */
  open fun prepareForEditing() {
    this.collectScrollAbleParents()
    this.captureSessionPageBodyIfNeeded()
  }

  /**
   * Linear search of the restore plan by ancestor index. The plan's scrollTop is used when there
   * is a match. Otherwise the snapshot's scrollTop from before the adjustment is used.
   */
  private fun resolveRestoreScrollTop(
    index: Number,
    snapshot: UniAndroidAdjustPositionParentSnapshot,
    restorePlan: UniAndroidAdjustPositionPlan
  ): Number {
    var restorePlanIndex: Number = 0
    while (restorePlanIndex < restorePlan.parentPlans.length) {
      val plan = restorePlan.parentPlans[restorePlanIndex]
      if (numberEquals(plan.index, index)) {
        return plan.scrollTop
      }
      restorePlanIndex++
    }
    return snapshot.scrollTop
  }

  open fun setAdjustDistanceReduction(reduction: Number) {
    // Negative values are clamped to 0, which turns the reduction off.
    this.adjustDistanceReduction = Math.max(0, reduction)
  }

  open fun setTraceCategory(category: String) {
    this.traceCategory = category
  }

  open fun setUseLargerAncestorRect(useLargerAncestorRect: Boolean) {
    this.useLargerAncestorRect = useLargerAncestorRect
  }

  open fun setPreferFarthestLargerAncestorRect(preferFarthestLargerAncestorRect: Boolean) {
    this.preferFarthestLargerAncestorRect = preferFarthestLargerAncestorRect
  }

  open fun setAllowRootTranslateAfterParentScroll(allowRootTranslateAfterParentScroll: Boolean) {
    this.allowRootTranslateAfterParentScroll = allowRootTranslateAfterParentScroll
  }

  open fun setCursorBottomOffsetResolver(resolver: (elementHeight: Number) -> Number) {
    this.resolveCursorBottomOffset = resolver
  }

  open fun adjustForKeyboardHeight(
    keyboardHeight: Number,
    cursorSpacing: Number
  ) {
    // Order matters here. The other active helper's undo is dropped, the page body returns to its
    // origin, and this helper's own previous adjustment is undone before new rects are measured.
    this.collectScrollAbleParents()
    this.captureSessionPageBodyIfNeeded()
    if (UniAndroidAdjustPositionHelper.activeHelper != null && UniAndroidAdjustPositionHelper.activeHelper != this) {
      UniAndroidAdjustPositionHelper.activeHelper!!.clearLocalResetPosition()
    }
    this.restoreSessionPageBodyTranslation()
    this.resetElementPosition()
    UniAndroidAdjustPositionHelper.activeHelper = this
    // A zero or negative keyboard height only resets and leaves this helper active with a no-op
    // undo.
    if (keyboardHeight <= 0) {
      return
    }
    val logicalWindowHeight = this.element.uniPage.height
    val pageBodyTop = this.element.uniPage.pageBody.top
    val pageBodyBottom = this.element.uniPage.pageBody.bottom
    val adjustWindowHeight = this.element.uniPage.pageBody.height
    val elementRect = this.element.boundingClientRect
    val rect = this.resolveAdjustTargetRect(elementRect)
    // Example: rect height 200, keyboard 300, pageBody height 800, cursorSpacing 20, default
    // resolver. maxAdjustDistance is min(200, 200) = 200. idealAdjustDistance is 800 - 300 - 200 =
    // 300. desiredAdjustDistance is min(20, 300) = 20.
    val cursorBottomOffset = this.resolveCursorBottomOffset(rect.height)
    val safeMaxAdjustDistance = Math.max(0, rect.height)
    // For a zero-height rect there is no upper clamp, only a clamp at 0.
    val maxAdjustDistance = if (safeMaxAdjustDistance > 0)
      Math.min(Math.max(0, cursorBottomOffset), safeMaxAdjustDistance)
    else
      Math.max(0, cursorBottomOffset)
    val idealAdjustDistance = adjustWindowHeight - keyboardHeight - maxAdjustDistance
    val desiredAdjustDistance = Math.min(Math.max(0, cursorSpacing), Math.max(0, idealAdjustDistance))
    val rectBottom = rect.y + rect.height
    // Root translation is allowed only when the target has height and overlaps the page body
    // vertically, from 0 up to adjustWindowHeight.
    val allowRootTranslate = rect.height > 0 && rect.y < adjustWindowHeight && rectBottom > 0
    val nativeWindowHeight = this.resolveNativeWindowHeight()
    val nativeWindowScaleForScroll = resolveAndroidLogicalToNativeScale(nativeWindowHeight, logicalWindowHeight)
    val rectYNative = convertAndroidLogicalToNativePx(rect.y, nativeWindowHeight, logicalWindowHeight)
    val rectHeightNative = convertAndroidLogicalToNativePx(rect.height, nativeWindowHeight, logicalWindowHeight)
    val keyboardHeightNative = convertAndroidLogicalToNativePx(keyboardHeight, nativeWindowHeight, logicalWindowHeight)
    val maxAdjustDistanceNative = convertAndroidLogicalToNativePx(maxAdjustDistance, nativeWindowHeight, logicalWindowHeight)
    val desiredAdjustDistanceNative = convertAndroidLogicalToNativePx(desiredAdjustDistance, nativeWindowHeight, logicalWindowHeight)
    // Computed in native px for the trace only. The plan uses the logical allowRootTranslate.
    val allowRootTranslateNative = rectHeightNative > 0 && rectYNative < nativeWindowHeight && rectYNative + rectHeightNative > 0
    val parentSnapshots: UTSArray<UniAndroidAdjustPositionParentSnapshot> = UTSArray()
    var index: Number = 0
    // Records each ancestor's rect and scroll state before anything moves. The reset closures
    // restore scrollLeft from these snapshots.
    while (index < this.scrollAbleParents.length) {
      val scrollAble = this.scrollAbleParents[index]
      val parentRect = scrollAble.boundingClientRect
      val snapshot = UniAndroidAdjustPositionParentSnapshot()
      snapshot.index = index
      snapshot.y = parentRect.y
      snapshot.height = parentRect.height
      snapshot.scrollTop = scrollAble.scrollTop
      snapshot.scrollLeft = scrollAble.scrollLeft
      snapshot.scrollHeight = scrollAble.scrollHeight
      parentSnapshots.push(snapshot)
      index++
    }
    // Example: rect y 500, height 200 gives 300. It is clamped at 0 when the rect's height is
    // greater than its y.
    val currentTop = Math.max(0, rect.y - rect.height)
    val parentPlan = createAndroidAdjustPositionPlan(
      adjustWindowHeight,
      keyboardHeight,
      rect.y,
      maxAdjustDistance,
      desiredAdjustDistance,
      parentSnapshots,
      allowRootTranslate,
      this.allowRootTranslateAfterParentScroll,
      currentTop
    )
    // A second plan with no keyboard, no spacing and no root translation. resolveRestoreScrollTop
    // prefers its per-ancestor scrollTop over the snapshot when undoing.
    val pageBodyReturnPlan = createAndroidAdjustPositionPlan(
      adjustWindowHeight,
      0,
      rect.y,
      maxAdjustDistance,
      0,
      parentSnapshots,
      false,
      false,
      currentTop
    )
    var adjustDistanceReductionValue = this.adjustDistanceReduction
    // Takes the reduction from the scroll deltas, starting with the last plan, then from
    // rootTranslateY. Example: reduction 50, last slice scrolls 30, the one before 100. They
    // become 0 and 80, and nothing is left for the root. A slice whose plan does not scroll down
    // ends at its snapshot scrollTop.
    if (adjustDistanceReductionValue > 0 && parentPlan.shouldAdjust) {
      var parentPlanIndex: Number = parentPlan.parentPlans.length - 1
      while (parentPlanIndex >= 0 && adjustDistanceReductionValue > 0) {
        val plan = parentPlan.parentPlans[parentPlanIndex]
        val snapshot = parentSnapshots[plan.index]
        val currentSliceDistance = Math.max(0, plan.scrollTop - snapshot.scrollTop)
        val reducedSliceDistance = Math.max(0, currentSliceDistance - adjustDistanceReductionValue)
        adjustDistanceReductionValue = adjustDistanceReductionValue - (currentSliceDistance - reducedSliceDistance)
        plan.scrollTop = snapshot.scrollTop + reducedSliceDistance
        parentPlanIndex--
      }
      if (adjustDistanceReductionValue > 0 && parentPlan.rootTranslateY > 0) {
        val reducedRootTranslateY = Math.max(0, parentPlan.rootTranslateY - adjustDistanceReductionValue)
        adjustDistanceReductionValue = adjustDistanceReductionValue - (parentPlan.rootTranslateY - reducedRootTranslateY)
        parentPlan.rootTranslateY = reducedRootTranslateY
      }
    }
    this.trace(
      "adjust logicalWindowHeight=${logicalWindowHeight.toString(10)} pageBodyTop=${pageBodyTop} pageBodyBottom=${pageBodyBottom} pageBodyHeight=${adjustWindowHeight} adjustWindowHeight=${adjustWindowHeight} keyboardHeight=${keyboardHeight.toString(10)} elementRectY=${elementRect.y.toString(10)} elementRectHeight=${elementRect.height.toString(10)} rectY=${rect.y.toString(10)} rectHeight=${rect.height.toString(10)} cursorBottomOffset=${maxAdjustDistance.toString(10)} cursorSpacing=${desiredAdjustDistance.toString(10)} allowRootTranslate=${allowRootTranslate} nativeWindowHeight=${nativeWindowHeight.toString(10)} rectYPx=${rectYNative.toString(10)} rectHeightPx=${rectHeightNative.toString(10)} keyboardHeightPx=${keyboardHeightNative.toString(10)} cursorBottomOffsetPx=${maxAdjustDistanceNative.toString(10)} cursorSpacingPx=${desiredAdjustDistanceNative.toString(10)} allowRootTranslateNative=${allowRootTranslateNative} maxAdjustDistance=${currentTop.toString(10)} adjustDistanceReduction=${this.adjustDistanceReduction.toString(10)} remainingReduction=${adjustDistanceReductionValue.toString(10)} parents=${summarizeAndroidParentSnapshots(parentSnapshots)} plans=${summarizeAndroidParentPlans(parentPlan.parentPlans)} restorePlans=${summarizeAndroidParentPlans(pageBodyReturnPlan.parentPlans)} rootTranslateY=${parentPlan.rootTranslateY.toString(10)} shouldAdjust=${parentPlan.shouldAdjust}"
    )
    // With no adjustment, resetPosition stays a no-op, so a later reset leaves the parents where
    // they are.
    if (!parentPlan.shouldAdjust) {
      return
    }
    var parentIndex: Number = 0
    while (parentIndex < parentPlan.parentPlans.length) {
      val plan = parentPlan.parentPlans[parentIndex]
      val scrollAble = this.scrollAbleParents[plan.index]
      // Keeps the current horizontal scroll and scales the planned logical top to native for
      // scrollTo.
      val nativeScrollLeft = (scrollAble.scrollLeft) * (nativeWindowScaleForScroll)
      val nativeScrollTop = (plan.scrollTop) * (nativeWindowScaleForScroll)
      this.trace("applyParentScroll index=${plan.index.toString(10)} logicalTop=${plan.scrollTop.toString(10)} nativeTop=${nativeScrollTop.toString(10)}")
      scrollAble.scrollTo(
        nativeScrollLeft,
        nativeScrollTop
      )
      parentIndex++
    }
    // Measured again after scrolling, for the trace only.
    val postAdjustRect = this.element.boundingClientRect
    val postAdjustTargetRect = this.resolveAdjustTargetRect(postAdjustRect)
    var postAdjustScrollTopMessage = ""
    var postAdjustParentIndex: Number = 0
    while (postAdjustParentIndex < this.scrollAbleParents.length) {
      val scrollAble = this.scrollAbleParents[postAdjustParentIndex]
      if (postAdjustParentIndex > 0) {
        postAdjustScrollTopMessage = postAdjustScrollTopMessage + ";"
      }
      postAdjustScrollTopMessage = postAdjustScrollTopMessage + "#${postAdjustParentIndex.toString(10)}(top=${scrollAble.scrollTop.toString(10)},left=${scrollAble.scrollLeft.toString(10)})"
      postAdjustParentIndex++
    }
    this.trace(
      "postAdjust elementRectY=${postAdjustRect.y.toString(10)} elementRectHeight=${postAdjustRect.height.toString(10)} targetRectY=${postAdjustTargetRect.y.toString(10)} targetRectHeight=${postAdjustTargetRect.height.toString(10)} parents=${postAdjustScrollTopMessage}"
    )
    // The scroll-only and scroll-plus-translation cases install different undo closures. Both
    // capture this call's plans, snapshots and scale.
    if (parentPlan.rootTranslateY > 0) {
      val pageBodyView = UniAndroidAdjustPositionHelper.sessionPageBodyView
      val pageBodyOriginTranslationY = UniAndroidAdjustPositionHelper.sessionPageBodyOriginTranslationY
      // The page body moves up by rootTranslateY in native px. This replaces the origin
      // translation rather than adding to it.
      val nativeTranslateY = convertAndroidLogicalToNativePx(parentPlan.rootTranslateY, nativeWindowHeight, logicalWindowHeight)
      val pageBodyDesiredTranslationY = -nativeTranslateY
      if (pageBodyView != null) {
        pageBodyView.translationY = pageBodyDesiredTranslationY.toFloat()
      }
      this.trace(
        "applyPageBodyTranslation logical=${parentPlan.rootTranslateY.toString(10)} native=${nativeTranslateY.toString(10)}"
      )
      // Restores the parents' scroll positions, then the page body's original translation.
      this.resetPosition = fun() {
        restoreParentScrollAndTranslation(this, pageBodyView, pageBodyOriginTranslationY, parentPlan, parentSnapshots, pageBodyReturnPlan, nativeWindowScaleForScroll)
      }
      this.hasLocalAdjustment = true
      return
    }
    // Restores the parents' scroll positions.
    this.resetPosition = fun() {
      restoreParentScrollPositions(this, parentPlan, parentSnapshots, pageBodyReturnPlan, nativeWindowScaleForScroll)
    }
    this.hasLocalAdjustment = true
  }

  /**
   * Runs the pending undo once and then disarms it, so a second call does nothing.
   */
  open fun resetElementPosition() {
    this.resetPosition()
    this.clearLocalResetPosition()
    if (UniAndroidAdjustPositionHelper.activeHelper == this) {
      UniAndroidAdjustPositionHelper.activeHelper = null
    }
  }

  /**
   * Resets first, while scrollAbleParents still holds the ancestors the undo closure indexes into,
   * and only then empties the cache.
   */
  open fun destroy() {
    this.resetSessionPosition()
    this.scrollAbleParents.length = 0
    this.hasCollectedScrollAbleParents = false
  }
}
