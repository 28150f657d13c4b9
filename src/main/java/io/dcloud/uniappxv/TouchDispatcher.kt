/*
 * Routes Android touch events from a page's content view to its element tree. Touchstart,
 * touchmove, touchend, touchcancel, click and longpress go to Kotlin listeners and to native
 * listeners through CEventManager codes. On ACTION_DOWN it hit-tests the tree, ranks the hits with
 * hitComparator and picks a target, which may be narrowed to a text span's element. It then
 * decides whether a native scrollable or editable view owns the gesture and gathers listener bit
 * masks from the target's ancestors. Later actions reuse that per-gesture state through
 * dispatchToElement, which refreshes offsets and builds event data with TouchEventCollector. Every
 * call returns a GestureDispatchDecision, and ACTION_UP or ACTION_CANCEL ends the gesture with
 * reset.
 */
package io.dcloud.uniappxv

import android.graphics.Matrix
import android.graphics.Rect
import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import io.dcloud.uniappxv.bridge.CEventManager
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniHoverClassElementImpl
import io.dcloud.uniappxv.runtime.UniNativeViewElementImpl
import io.dcloud.uniappxv.runtime.UniPointerEvent
import io.dcloud.uniappxv.runtime.UniScrollViewElementImpl
import io.dcloud.uniappxv.runtime.UniTextElementImpl
import io.dcloud.uniappxv.runtime.UniTouch
import io.dcloud.uniappxv.runtime.UniTouchEvent
import io.dcloud.uniappxv.utils.ValueHelper
import kotlin.math.abs
import kotlin.math.min

/**
 * One instance keeps gesture state in fields between calls, so dispatchTouchEvent must see a
 * gesture's events in order, starting with ACTION_DOWN, which clears the previous gesture.
 */
class TouchDispatcher(private val host: UniPageImpl) {

    companion object {
        // Bit flags used in the Kotlin and native listener masks.
        @JvmStatic
        private fun eventFlag(s: String): Int = when (s) {
            "touchstart" -> 1
            "touchmove" -> 2
            "touchend" -> 4
            "touchcancel" -> 8
            "click" -> 16
            "longpress" -> 32
            else -> 0
        }

        // Event type codes passed to the native side.
        @JvmStatic
        private fun nativeEventType(s: String): Int = when (s) {
            "touchstart" -> 2
            "touchend" -> 4
            "click" -> 1
            "longpress" -> 6
            "touchmove" -> 3
            "touchcancel" -> 5
            else -> 0
        }

        /**
         * Backing list for pooledLists, passed to TouchEventCollector.collectTouchEvent on each
         * Kotlin dispatch and cleared by reset.
         */
        @JvmStatic
        private fun newTouchList(): MutableList<UniTouch> = ArrayList()

        /**
         * Supplies pooledPoints with an initial capacity of 2; it differs from getSize only in
         * capacity.
         */
        @JvmStatic
        private fun get_size(): ArrayList<UniTouch> = ArrayList(2)

        /**
         * Supplies pooledIndices with an initial capacity of 4.
         */
        @JvmStatic
        private fun getSize(): ArrayList<UniTouch> = ArrayList(4)

        // Returns the element's Android view if it handles gestures on its own.
        @JvmStatic
        private fun nativeCapableView(n7: UniElementImpl): View? {
            val view = n7.nativeView?.getAndroidView()
            // A view counts as native-capable if any one of these holds: it is a ScrollableView,
            // the element is a native-view element, the tag is input or textarea (compared
            // case-insensitively), or the view reports itself as a text editor. dispatchTouchEvent
            // repeats the same test inline.
            return if (view != null && (view is ScrollableView || n7 is UniNativeViewElementImpl || n7.tagName.equals("input", true) || n7.tagName.equals("textarea", true) || view.onCheckIsTextEditor())) {
                view
            } else {
                null
            }
        }

        /**
         * True when w2 is a different candidate object from w and has the same inFixedSubtree
         * flag, so both or neither lie under a displayed host view.
         */
        @JvmStatic
        private fun isSameLayerOther(w: HitCandidate, w2: HitCandidate): Boolean =
            w2 !== w && w2.inFixedSubtree == w.inFixedSubtree

        // Orders hits by z-index path, then fixed layer, then traversal order.
        private val hitComparator = Comparator<HitCandidate> { t1, t2 ->
            val d1 = t1.zIndexPath
            val d2 = t2.zIndexPath
            // Paths are compared element by element up to the shorter length, and the first
            // difference decides.
            val n = min(d1.size, d2.size)
            var result = 0
            for (i in 0 until n) {
                val x = d1[i].compareTo(d2[i])
                if (x != 0) {
                    result = x
                    break
                }
            }
            // When one path is a prefix of the other, the sign of the longer path's next z-index
            // decides. With d1 = [1] and d2 = [1, 5], d2[1] = 5 gives 1, which is negated because
            // d1 is the shorter path, so t1 ranks below t2. With d2 = [1, -3], t1 ranks above t2.
            if (result == 0 && d1.size != d2.size) {
                result = if (d1.size > n) d1[n] else d2[n]
                result = result.compareTo(0)
                if (d1.size <= n) result = -result
            }
            if (result != 0) {
                result
            } else {
                // On equal paths a candidate in a fixed subtree ranks above one that is not. After
                // that, the candidate added later to the hit list ranks higher, so a child found
                // after its parent in the pre-order walk beats the parent.
                val cx = t1.inFixedSubtree.compareTo(t2.inFixedSubtree)
                if (cx != 0) cx else t1.order.compareTo(t2.order)
            }
        }

        /**
         * Starting z-index chain for the root hit test. hitTest copies a chain before appending to
         * it, so this shared array is never written.
         */
        private val emptyIntArray: IntArray = IntArray(0)
    }

    /**
     * Element that receives this gesture's events; while it is null, later actions of the gesture
     * only build the decision.
     */
    private var touchTarget: UniElement? = null
    /**
     * Nearest element at or above the target that has an Android view, cached by the down pass and
     * by findNativeTarget.
     */
    private var nativeTarget: UniElementImpl? = null
    /**
     * Delivery decision for the current gesture, set on ACTION_DOWN and switched to BlockState by
     * setInterceptionDisabled.
     */
    private var state: DeliveryTarget = NoneState
    /**
     * State that was in effect before a post-down switch to BlockState; it is reported in one
     * decision and then cleared.
     */
    private var previousState: DeliveryTarget? = null
    /**
     * Action currently being handled, which setInterceptionDisabled uses to recognise the down
     * event; it is -1 outside dispatchTouchEvent.
     */
    private var lastAction = -1
    /**
     * Bits from eventFlag for events that a Kotlin listener on the target or an ancestor wants;
     * nativeEventMask holds the same bits for native listeners.
     */
    private var kotlinEventMask: Int = 0
    private var nativeEventMask: Int = 0
    private val pooledLists: MutableList<UniTouch> by lazy { newTouchList() }
    /**
     * Passed to collectTouchArrays and replaced by its nextLastMoveTouchCount after each native
     * dispatch; reset sets it back to 0.
     */
    private var dispatchCount = 0
    private val pooledPoints: ArrayList<UniTouch> by lazy { get_size() }
    private val pooledIndices: ArrayList<UniTouch> by lazy { getSize() }
    /**
     * A native touchmove waiting for flushPendingTouch. hasPending marks it valid, and savedCoords
     * holds its coordinates.
     */
    private var pendingNative: UniElementImpl? = null
    private var pendingAction = 0
    private var pendingPointer = 0
    private var hasPending = false
    /**
     * Buffer filled by collectTouchArrays and passed to dispatchTouchEventToC; savedCoords
     * receives a full copy of it for the pending move.
     */
    private val coords = FloatArray(80 * 2)
    private val savedCoords = FloatArray(80 * 2)
    /**
     * Set once the long-press runnable has run; it suppresses the click on ACTION_UP.
     */
    private var longPressFired = false
    /**
     * Hover-class elements told about touchstart; later actions send the same elements move, end
     * or cancel.
     */
    private var hoverElements: ArrayList<UniHoverClassElementImpl>? = null
    /**
     * Scratch arrays. updateOffsets and isPointInView both write viewLocation, so every dispatch
     * path calls updateOffsets before reading it.
     */
    private val viewLocation = IntArray(2)
    private val rootLocation = IntArray(2)
    private val localPoint = FloatArray(2)
    /**
     * Reused by mapToLocal for the view-to-root matrix and its inverse.
     */
    private val matrix = Matrix()
    private val inverseMatrix = Matrix()
    /**
     * True once a listener result blocked parent interception in this gesture; interceptionTarget
     * is the element that reset releases.
     */
    private var interceptionDisabled: Boolean = false
    private var interceptionTarget: UniElementImpl? = null
    /**
     * Offset of the body view inside the content view, and the page scroll offset. updateOffsets
     * refreshes both before every dispatch.
     */
    private var originX = 0f
    private var originY = 0f
    private var scrollX = 0f
    private var scrollY = 0f
    private val scratchCoords = FloatArray(80)
    /**
     * Pointer ids and positions from the last down or move event, up to 10 pointers, used to skip
     * moves in which nothing moved.
     */
    private val pointerIds = IntArray(10)
    private val pointerX = FloatArray(10)
    private val pointerY = FloatArray(10)
    private val touchSlop: Int = HostEngine.TOUCH_SLOP
    /**
     * Copy of the down event, used for the slop check and as the longpress event; reset recycles
     * it.
     */
    private var lastDownEvent: MotionEvent? = null
    /**
     * True from a down with a target until the finger leaves the slop, another pointer goes down
     * or up, or a listener blocks parent interception. A click on ACTION_UP requires it.
     */
    private var tapPending = false
    /**
     * Posted 350 ms after a down on an element with a longpress listener. It is removed when the
     * finger leaves the slop, on pointer changes, on up and on cancel.
     */
    internal val longPressRunnable = Runnable { onLongPressTimeout() }
    /**
     * Tracking state for the skip-unchanged-move check. pointerChanged forces the next move to
     * dispatch after a pointer goes down or up.
     */
    private var trackedPointerCount = 0
    private var tracking = false
    private var pointerChanged = false
    private val tempRect = Rect()

    /**
     * Handles one event and returns the current state, the previous state (reported only once) and
     * whether a target exists.
     */
    internal fun dispatchTouchEvent(event: MotionEvent): GestureDispatchDecision {
        val action = event.actionMasked
        lastAction = action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // reset sets lastAction to -1, so it is set again here for setInterceptionDisabled
                // to see ACTION_DOWN.
                reset()
                lastAction = action
                val x = event.x
                val y = event.y
                val hits = ArrayList<HitCandidate>()
                val overlayRoot = host.overlayRootElement
                // Hits are collected from the overlay root when one exists, otherwise from the
                // body. They are gathered in pre-order with their layer flag and z-index chain.
                hitTest(overlayRoot ?: host.bodyElement, x, y, event.rawX, event.rawY, false, emptyIntArray, hits, false)
                var target: UniElement? = null
                // The highest-ranked hit under hitComparator becomes the initial target.
                val topHit = if (hits.isEmpty()) null else hits.maxWithOrNull(hitComparator)
                if (topHit != null) {
                    target = topHit.element
                    state = run resolve@{
                        // An overlay root blocks native handling for the whole gesture.
                        if (overlayRoot != null) return@resolve BlockState
                        val resolved = resolveTarget(topHit, hits)
                        if (resolved != null) {
                            // TargetOnly delivery skips the bounds walk below and goes straight to
                            // the resolved view, with no scroller.
                            if (resolved.delivery == HierarchyMode.TargetOnly) {
                                return@resolve DirectDeliveryTarget(resolved.view, resolved.delivery, null)
                            }
                            val touchX = event.x
                            val touchY = event.y
                            var current: View = resolved.view
                            // Walks from the resolved view up to the content view. If the point
                            // lies inside every view on the way, the loop ends at the content view
                            // and the gesture keeps NoneState.
                            while (current !== host.contentView) {
                                if (mapToLocal(current, touchX, touchY) &&
                                    !(localPoint[0] < 0f) && !(localPoint[0] >= current.width) &&
                                    !(localPoint[1] < 0f) && !(localPoint[1] >= current.height)
                                ) {
                                    // A parent that is not a View, like a failed mapping or an
                                    // out-of-bounds point, falls through to direct delivery.
                                    val parent = current.parent as? View
                                    if (parent != null) {
                                        current = parent
                                        continue
                                    }
                                }
                                // The point left an ancestor's bounds: deliver to the resolved view directly.
                                val targetView = resolved.view
                                // The nearest ScrollableView ancestor below the content view is
                                // recorded when the resolved view is not itself scrollable;
                                // otherwise it stays null.
                                var scroller: ScrollableView? = null
                                if (targetView !is ScrollableView) {
                                    var parent: ViewParent? = targetView.parent
                                    while (parent is View) {
                                        if (parent is ScrollableView) {
                                            scroller = parent
                                            break
                                        }
                                        if (parent === host.contentView) break
                                        parent = parent.parent
                                    }
                                }
                                return@resolve DirectDeliveryTarget(targetView, resolved.delivery, scroller)
                            }
                            return@resolve NoneState
                        }
                        // With no resolved native view, the top hit must still be an element
                        // implementation for the checks below.
                        val element = topHit.element as? UniElementImpl ?: return@resolve NoneState
                        val elementNative = element.nativeView
                        if (elementNative != null) {
                            val nativeView = elementNative.getAndroidView()
                            if (nativeView != null) {
                                if (element is UniNativeViewElementImpl ||
                                    nativeView is ScrollableView ||
                                    element.tagName.equals("input", true) ||
                                    element.tagName.equals("textarea", true) ||
                                    nativeView.onCheckIsTextEditor()
                                ) {
                                    return@resolve NoneState
                                }
                                // A native-capable descendant in the same layer keeps the gesture.
                                for (candidate in hits) {
                                    val candidateElement = candidate.element as? UniElementImpl ?: continue
                                    if (candidate === topHit || candidate.inFixedSubtree != topHit.inFixedSubtree) continue
                                    val candidateNative = candidateElement.nativeView ?: continue
                                    val candidateView = candidateNative.getAndroidView()
                                    if (candidateView == null ||
                                        candidateView !is ScrollableView &&
                                        candidateElement !is UniNativeViewElementImpl &&
                                        !candidateElement.tagName.equals("input", true) &&
                                        !candidateElement.tagName.equals("textarea", true) &&
                                        !candidateView.onCheckIsTextEditor()
                                    ) {
                                        continue
                                    }
                                    if (generateSequence<UniElement>(candidateElement) { it.parentElement }.any { it === element }) {
                                        return@resolve NoneState
                                    }
                                }
                                // A scrollable ancestor in the same layer keeps the gesture.
                                for (candidate in hits) {
                                    val candidateElement = candidate.element as? UniElementImpl ?: continue
                                    if (candidateElement.nativeView?.getAndroidView() is ScrollableView &&
                                        candidate.inFixedSubtree == topHit.inFixedSubtree
                                    ) {
                                        if (generateSequence<UniElement>(element) { it.parentElement }.any { it === candidateElement }) {
                                            return@resolve NoneState
                                        }
                                    }
                                }
                            }
                        }
                        // A native-capable element ranked below the hit, and not its ancestor, blocks the gesture.
                        candidates@ for (candidate in hits) {
                            if (candidate === topHit) continue
                            val candidateElement = candidate.element as? UniElementImpl ?: continue
                            val candidateNative = candidateElement.nativeView ?: continue
                            val candidateView = candidateNative.getAndroidView()
                            // Only native-capable candidates ranked strictly below the top hit are
                            // considered; one that compares equal or higher is skipped.
                            if (candidateView == null ||
                                candidateView !is ScrollableView &&
                                candidateElement !is UniNativeViewElementImpl &&
                                !candidateElement.tagName.equals("input", true) &&
                                !candidateElement.tagName.equals("textarea", true) &&
                                !candidateView.onCheckIsTextEditor() ||
                                hitComparator.compare(topHit, candidate) <= 0
                            ) {
                                continue
                            }
                            // For a hit in a fixed subtree the ancestor exemption does not apply,
                            // so even a native-capable ancestor ranked below it blocks.
                            if (!topHit.inFixedSubtree) {
                                var cursor: UniElement? = element
                                while (cursor != null) {
                                    if (cursor === candidateElement) continue@candidates
                                    cursor = cursor.parentElement
                                }
                            }
                            return@resolve BlockState
                        }
                        NoneState
                    }
                    // For a text element whose layout text is Spannable, the target is narrowed to
                    // the element in the TextElementHolder span under the finger. The state above
                    // was already decided from the text element itself.
                    val hitElement = topHit.element
                    if (hitElement is UniTextElementImpl) {
                        val layout = hitElement.textLayout?.nativeLayout
                        if (layout != null) {
                            val text = layout.text
                            if (text is Spannable) {
                                val textView = hitElement.nativeView?.getAndroidView() as? NativeTextView
                                if (textView != null) {
                                    val inside: Boolean
                                    // mapToLocal handles transformed views. When it fails, the
                                    // screen-based check is used, which returns false whenever the
                                    // view or an ancestor up to the content view has a
                                    // non-identity matrix.
                                    if (mapToLocal(textView, event.x, event.y)) {
                                        val localX = localPoint[0]
                                        inside = localX >= 0f && localX < textView.width &&
                                            localPoint[1] >= 0f && localPoint[1] < textView.height
                                    } else {
                                        var transformed = true
                                        if (textView.matrix.isIdentity) {
                                            var parent: ViewParent? = textView.parent
                                            while (true) {
                                                if (parent is View) {
                                                    if (!parent.matrix.isIdentity) break
                                                    if (parent !== host.contentView) {
                                                        parent = parent.parent
                                                        continue
                                                    }
                                                }
                                                transformed = false
                                                break
                                            }
                                        }
                                        inside = isPointInView(textView, event.rawX, event.rawY, transformed)
                                    }
                                    if (inside) {
                                        // Both branches leave the local point in localPoint, and
                                        // the padding is removed here. Example: local x 195 with
                                        // paddingLeft 10 gives contentX 185. That value is
                                        // accepted when width 200 minus paddingRight 10 leaves an
                                        // upper bound of 190.
                                        val contentX = localPoint[0].toInt() - textView.paddingLeft
                                        val contentY = localPoint[1].toInt() - textView.paddingTop
                                        if (contentX in 0..(textView.width - textView.paddingRight) &&
                                            contentY in 0..(textView.height - textView.paddingBottom)
                                        ) {
                                            // The Android Layout gives the line at contentY and
                                            // the character offset nearest contentX. When several
                                            // spans cover that offset, the last one returned wins.
                                            val offset = layout.getOffsetForHorizontal(
                                                layout.getLineForVertical(contentY),
                                                contentX.toFloat()
                                            )
                                            val spans = text.getSpans(offset, offset, TextElementHolder::class.java)
                                            if (spans.isNotEmpty()) {
                                                target = (spans.last() as TextElementHolder).element
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A null target leaves masks at 0 and skips listener dispatch for every later
                // action of the gesture.
                touchTarget = target
                if (target != null) {
                    var kotlinMask = 0
                    var nativeMask = 0
                    // Walks from the target to the root, OR-ing each element's listener bits into
                    // the masks. Bit values match eventFlag, and the CEventManager codes match
                    // nativeEventType; for example, code 2 (touchstart) sets bit 1.
                    var cursor: UniElement? = target
                    while (cursor != null) {
                        val element = cursor as? UniElementImpl
                        if (element != null) {
                            if (nativeTarget == null && element.nativeView?.getAndroidView() != null) {
                                nativeTarget = element
                            }
                            kotlinMask = kotlinMask or
                                (if (element.containsKotlinEvent("touchstart")) 1 else 0) or
                                (if (element.containsKotlinEvent("touchmove")) 2 else 0) or
                                (if (element.containsKotlinEvent("touchend")) 4 else 0) or
                                (if (element.containsKotlinEvent("touchcancel")) 8 else 0) or
                                (if (element.containsKotlinEvent("click")) 0x10 else 0) or
                                (if (element.containsKotlinEvent("longpress")) 0x20 else 0)
                            nativeMask = nativeMask or
                                (if (CEventManager.hasElementEventListener(element, 2)) 1 else 0) or
                                (if (CEventManager.hasElementEventListener(element, 3)) 2 else 0) or
                                (if (CEventManager.hasElementEventListener(element, 4)) 4 else 0) or
                                (if (CEventManager.hasElementEventListener(element, 5)) 8 else 0) or
                                (if (CEventManager.hasElementEventListener(element, 1)) 0x10 else 0) or
                                (if (CEventManager.hasElementEventListener(element, 6)) 0x20 else 0)
                            // Stops early only when a native target is known and all six bits (63)
                            // are set, since higher ancestors could add nothing.
                            if (nativeTarget != null && (kotlinMask or nativeMask) == 63) break
                        }
                        cursor = cursor.parentElement
                    }
                    kotlinEventMask = kotlinMask
                    nativeEventMask = nativeMask
                    tapPending = true
                    // A copy is kept because the incoming event object belongs to the caller;
                    // reset recycles it.
                    lastDownEvent = MotionEvent.obtain(event)
                    // Only the first 10 pointers are stored, while trackedPointerCount keeps the
                    // real count.
                    val pointerCount = min(event.pointerCount, 10)
                    for (index in 0 until pointerCount) {
                        pointerIds[index] = event.getPointerId(index)
                        pointerX[index] = event.getX(index)
                        pointerY[index] = event.getY(index)
                    }
                    trackedPointerCount = event.pointerCount
                    tracking = true
                    pointerChanged = false
                    // The longpress timer depends on containsEvent of the target alone, while the
                    // longpress mask bit comes from the whole ancestor chain.
                    if ((target as? UniElementImpl)?.containsEvent("longpress") == true) {
                        host.contentView.postDelayed(longPressRunnable, 350L)
                    }
                    // The hover list is reused. It collects hover-class elements from the target
                    // upward, tells each about touchstart, and stops after the first one whose
                    // stopPropagation is set, that one included.
                    val hover = hoverElements
                    if (hover == null) {
                        hoverElements = ArrayList()
                    } else {
                        hover.clear()
                    }
                    var hoverCursor: UniElement? = target
                    while (hoverCursor != null) {
                        if (hoverCursor is UniHoverClassElementImpl) {
                            hoverCursor.handleMotionEvent("touchstart", event)
                            hoverElements?.add(hoverCursor)
                            if (hoverCursor.stopPropagation) break
                        }
                        hoverCursor = hoverCursor.parentElement
                    }
                    // touchstart is dispatched only after the masks, tap state, timer and hover
                    // list are ready.
                    dispatchToElement(target, "touchstart", event)
                }
            }
            MotionEvent.ACTION_UP -> {
                host.contentView.removeCallbacks(longPressRunnable)
                val target = touchTarget
                if (target != null) {
                    // The pending native move is flushed first, so native listeners see it before
                    // touchend.
                    flushPendingTouch()
                    dispatchToElement(target, "touchend", event)
                    // A click needs a tap still pending and no longpress fired, and it uses the
                    // masks gathered on down.
                    if (!longPressFired && tapPending) {
                        val flag = eventFlag("click")
                        if (flag != 0) {
                            val toKotlin = (kotlinEventMask and flag) != 0
                            val toNative = (flag and nativeEventMask) != 0
                            if (toKotlin || toNative) {
                                val nativeHost = findNativeTarget(target)
                                if (nativeHost != null && nativeHost.nativeView?.getAndroidView() != null) {
                                    val element = target as? UniElementImpl
                                    if (element != null) {
                                        // Local position is the event position minus the body
                                        // origin; page position adds the page scroll to the
                                        // converted local value; screen position is the body's
                                        // screen position plus local. The local and screen values
                                        // go through ValueHelper.value2dip. Example: event.x 150
                                        // with originX 0 gives a local value of 150 before
                                        // conversion.
                                        updateOffsets()
                                        val nativeType = nativeEventType("click")
                                        var pointerPosition: PointerPosition? = if (toNative) {
                                            val screenLeft = viewLocation[0]
                                            val screenTop = viewLocation[1]
                                            val localX = event.x - originX
                                            val localY = event.y - originY
                                            val clickX = ValueHelper.value2dip(localX)
                                            val clickY = ValueHelper.value2dip(localY)
                                            val screenX = ValueHelper.value2dip(screenLeft + localX)
                                            val screenY = ValueHelper.value2dip(screenTop + localY)
                                            PointerPosition(clickX, clickY, clickX, clickY, clickX + scrollX, clickY + scrollY, screenX, screenY)
                                        } else {
                                            null
                                        }
                                        val pointerEvent: UniPointerEvent? = if (toKotlin) {
                                            val screenLeft = viewLocation[0]
                                            val screenTop = viewLocation[1]
                                            val localX = event.x - originX
                                            val localY = event.y - originY
                                            val clickX = ValueHelper.value2dip(localX)
                                            val clickY = ValueHelper.value2dip(localY)
                                            val screenX = ValueHelper.value2dip(screenLeft + localX)
                                            val screenY = ValueHelper.value2dip(screenTop + localY)
                                            UniPointerEvent("click", clickX, clickY, clickX, clickY, scrollX + clickX, scrollY + clickY, screenX, screenY)
                                        } else {
                                            null
                                        }
                                        // When only Kotlin listeners want the click, the native
                                        // call still needs a position, so one is rebuilt from the
                                        // Kotlin event's fields.
                                        if (pointerPosition == null && pointerEvent != null) {
                                            pointerPosition = PointerPosition(
                                                pointerEvent.x.toFloat(),
                                                pointerEvent.y.toFloat(),
                                                pointerEvent.clientX.toFloat(),
                                                pointerEvent.clientY.toFloat(),
                                                pointerEvent.pageX.toFloat(),
                                                pointerEvent.pageY.toFloat(),
                                                pointerEvent.screenX.toFloat(),
                                                pointerEvent.screenY.toFloat()
                                            )
                                        }
                                        if (pointerPosition != null) {
                                            // dispatchPointerEventRaw also receives the Kotlin
                                            // event. Its Boolean result goes to
                                            // setInterceptionDisabled, which can switch this
                                            // gesture to BlockState.
                                            setInterceptionDisabled(
                                                element,
                                                element.dispatchPointerEventRaw(
                                                    nativeType,
                                                    pointerPosition.x,
                                                    pointerPosition.y,
                                                    pointerPosition.clientX,
                                                    pointerPosition.clientY,
                                                    pointerPosition.pageX,
                                                    pointerPosition.pageY,
                                                    pointerPosition.screenX,
                                                    pointerPosition.screenY,
                                                    pointerEvent
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // In this branch action is ACTION_UP, so hover elements receive touchend.
                val hoverType = if (action != MotionEvent.ACTION_CANCEL) "touchend" else "touchcancel"
                hoverElements?.forEach { it.handleMotionEvent(hoverType, event) }
            }
            MotionEvent.ACTION_MOVE -> {
                val target = touchTarget
                if (target != null) {
                    if (tapPending) {
                        // Slop is checked on each axis separately against the down position. With
                        // a slop of 8, a move of 10 px in x cancels the tap and the pending
                        // longpress even if y did not change.
                        val dx = abs((lastDownEvent?.x ?: 0f) - event.x)
                        val dy = abs((lastDownEvent?.y ?: 0f) - event.y)
                        val slop = touchSlop.toFloat()
                        if (dx > slop || dy > slop) {
                            tapPending = false
                            host.contentView.removeCallbacks(longPressRunnable)
                        }
                    }
                    // Hover elements get every move, including moves skipped below.
                    hoverElements?.forEach { it.handleMotionEvent("touchmove", event) }
                    // Skip the move when no tracked pointer changed position.
                    var unchanged = false
                    // A move is skipped only when tracking is on, no pointer went down or up since
                    // the last event, and the count is unchanged and at most 10. Every pointer id
                    // must also be found with exactly its stored x and y.
                    if (tracking && !pointerChanged && event.pointerCount == trackedPointerCount && event.pointerCount <= 10) {
                        unchanged = true
                        for (index in 0 until event.pointerCount) {
                            val pointerId = event.getPointerId(index)
                            val limit = min(trackedPointerCount, 10)
                            var slot = -1
                            for (tracked in 0 until limit) {
                                if (pointerIds[tracked] == pointerId) {
                                    slot = tracked
                                    break
                                }
                            }
                            if (slot < 0 || event.getX(index) != pointerX[slot] || event.getY(index) != pointerY[slot]) {
                                unchanged = false
                                break
                            }
                        }
                    }
                    if (!unchanged) {
                        dispatchToElement(target, "touchmove", event)
                    }
                    // Stored positions are refreshed after every move, whether it was dispatched
                    // or skipped.
                    val pointerCount = min(event.pointerCount, 10)
                    for (index in 0 until pointerCount) {
                        pointerIds[index] = event.getPointerId(index)
                        pointerX[index] = event.getX(index)
                        pointerY[index] = event.getY(index)
                    }
                    trackedPointerCount = event.pointerCount
                    tracking = true
                    pointerChanged = false
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                host.contentView.removeCallbacks(longPressRunnable)
                val target = touchTarget
                if (target != null) {
                    flushPendingTouch()
                    dispatchToElement(target, "touchcancel", event)
                }
                // In this branch action is ACTION_CANCEL, so hover elements receive touchcancel.
                val hoverType = if (action != MotionEvent.ACTION_CANCEL) "touchend" else "touchcancel"
                hoverElements?.forEach { it.handleMotionEvent(hoverType, event) }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val target = touchTarget
                if (target != null) {
                    // A further pointer ends any tap or longpress, and pointerChanged makes the
                    // next move dispatch even if the positions match.
                    tapPending = false
                    host.contentView.removeCallbacks(longPressRunnable)
                    pointerChanged = true
                    dispatchToElement(target, "touchstart", event)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val target = touchTarget
                if (target != null) {
                    tapPending = false
                    host.contentView.removeCallbacks(longPressRunnable)
                    pointerChanged = true
                    // As on ACTION_UP, the pending native move is flushed before touchend.
                    flushPendingTouch()
                    dispatchToElement(target, "touchend", event)
                }
            }
        }
        // The decision is built before reset, so it still reflects this gesture; previousState is
        // reported once and then cleared.
        val decision = GestureDispatchDecision(state, previousState, touchTarget != null)
        previousState = null
        lastAction = -1
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            reset()
        }
        return decision
    }

    /**
     * originX and originY are the body view's screen position minus the content view's. For
     * example, body at y 300 and content at y 100 give originY 200. A null bodyView leaves
     * viewLocation as last written. Scroll comes from the body's first child only when it is a
     * scroll view element tagged page, case-insensitively; otherwise it is 0.
     */
    private fun updateOffsets() {
        host.contentView.bodyView?.getLocationOnScreen(viewLocation)
        host.contentView.getLocationOnScreen(rootLocation)
        originX = (viewLocation[0] - rootLocation[0]).toFloat()
        originY = (viewLocation[1] - rootLocation[1]).toFloat()
        val page = host.bodyElement.firstElementChild as? UniScrollViewElementImpl
        if (page != null && page.tagName.equals("page", true)) {
            scrollX = page.scrollLeft.toFloat()
            scrollY = page.scrollTop.toFloat()
        } else {
            scrollX = 0f
            scrollY = 0f
        }
    }

    /**
     * Ends a gesture: lifts any parent-interception block, drops the pending move, target, masks,
     * pooled lists, pointer tracking and tap state, and recycles the stored down event. It does
     * not remove longPressRunnable; the up and cancel paths do that before calling it.
     */
    fun reset() {
        if (interceptionDisabled) {
            interceptionTarget?.preventParentInterception(false)
            interceptionDisabled = false
            interceptionTarget = null
        }
        pendingNative = null
        pendingAction = 0
        pendingPointer = 0
        hasPending = false
        hoverElements?.clear()
        touchTarget = null
        nativeTarget = null
        state = NoneState
        previousState = null
        lastAction = -1
        kotlinEventMask = 0
        nativeEventMask = 0
        pooledLists.clear()
        dispatchCount = 0
        tracking = false
        trackedPointerCount = 0
        pointerChanged = false
        pooledPoints.clear()
        pooledIndices.clear()
        tapPending = false
        longPressFired = false
        lastDownEvent?.recycle()
        lastDownEvent = null
    }

    /**
     * Sends the saved move to native code with type 3, the touchmove code from nativeEventType.
     * The result may block parent interception. The pending fields are cleared whether or not an
     * element was stored.
     */
    private fun flushPendingTouch() {
        if (!hasPending) return
        val element = pendingNative
        if (element == null) {
            pendingNative = null
            pendingAction = 0
            pendingPointer = 0
            hasPending = false
            return
        }
        setInterceptionDisabled(
            element,
            element.dispatchTouchEventToC(3, pendingAction, savedCoords, pendingPointer, 1)
        )
        pendingNative = null
        pendingAction = 0
        pendingPointer = 0
        hasPending = false
    }

    /**
     * Returns the cached native target while it still has an Android view. Otherwise it searches
     * upward from touchTarget through element implementations, stopping at the first parent that
     * is not one, and caches the result, null included.
     */
    private fun findNativeTarget(touchTarget: UniElement): UniElementImpl? {
        val current = nativeTarget
        if (current?.nativeView?.getAndroidView() != null) return current
        var cursor = touchTarget as? UniElementImpl
        while (cursor != null) {
            if (cursor.nativeView?.getAndroidView() != null) {
                nativeTarget = cursor
                return cursor
            }
            cursor = cursor.parentElement as? UniElementImpl
        }
        nativeTarget = null
        return null
    }

    /**
     * longPressFired is set before the target checks, so a fired timer suppresses the click even
     * when nothing is dispatched.
     */
    private fun onLongPressTimeout() {
        longPressFired = true
        val target = touchTarget ?: return
        val event = lastDownEvent ?: return
        dispatchToElement(target, "longpress", event)
    }

    /**
     * Acts only on the first true result of a gesture. It blocks parent interception on that
     * element, cancels the tap and switches state to BlockState. After the down event, the old
     * state is kept in previousState so the next decision can report the change; during
     * ACTION_DOWN it is simply replaced.
     */
    private fun setInterceptionDisabled(element: UniElementImpl, disabled: Boolean) {
        if (!disabled || interceptionDisabled) return
        interceptionDisabled = true
        interceptionTarget = element
        element.preventParentInterception(true)
        tapPending = false
        val current = state
        if (current == BlockState) return
        if (lastAction != MotionEvent.ACTION_DOWN) {
            previousState = current
        }
        state = BlockState
    }

    /**
     * Picks the native view that owns the gesture, in this order. First, the hit element itself if
     * it is native-capable. Next, the highest-ranked native-capable hit inside it in the same
     * layer. Last, the nearest ancestor that was also hit in the same layer and whose Android view
     * is a ScrollableView. Returns null when none applies.
     */
    private fun resolveTarget(topHit: HitCandidate, hits: ArrayList<HitCandidate>): NativeDefaultTarget? {
        val element = topHit.element as? UniElementImpl ?: return null
        val directNativeView = nativeCapableView(element)
        if (directNativeView != null) return NativeDefaultTarget(directNativeView)
        val bestScrollable = hits.asSequence()
            .filter { isSameLayerOther(topHit, it) }
            .filter { isWithin(element, it) }
            .maxWithOrNull(hitComparator)
        val candidate = bestScrollable?.element as? UniElementImpl
        val nativeView = candidate?.let(::nativeCapableView)
        if (nativeView != null) return NativeDefaultTarget(nativeView)
        var ancestor = element.parentElement as? UniElementImpl
        while (ancestor != null) {
            val ancestorHit = hits.firstOrNull { it.element === ancestor && it.inFixedSubtree == topHit.inFixedSubtree }
            val scroll = ancestor.nativeView?.getAndroidView()
            if (ancestorHit != null && scroll is ScrollableView) {
                // Another native-capable hit ranked below, and not an ancestor, limits delivery to the target.
                var mode = HierarchyMode.Hierarchy
                hitsLoop@ for (hit in hits) {
                    val hitEl = hit.element as? UniElementImpl ?: continue
                    val hitView = nativeCapableView(hitEl)
                    // Skipped here: hits that are not native-capable, the top hit, the scroller
                    // itself, and hits ranked equal to or above the top hit.
                    if (hitView == null || hit === topHit || hitView === scroll || hitComparator.compare(topHit, hit) <= 0) {
                        continue
                    }
                    // As in dispatchTouchEvent, a native-capable ancestor is exempt only when the
                    // top hit is outside a fixed subtree.
                    if (!topHit.inFixedSubtree) {
                        var cursor: UniElement? = element
                        while (cursor != null) {
                            if (cursor === hitEl) continue@hitsLoop
                            cursor = cursor.parentElement
                        }
                    }
                    mode = HierarchyMode.TargetOnly
                    break
                }
                return NativeDefaultTarget(scroll, mode)
            }
            ancestor = ancestor.parentElement as? UniElementImpl
        }
        return null
    }

    /**
     * Sends one event to the target if any Kotlin or native listener in its chain wants it and a
     * native target with an Android view exists. Native data is built first, then the Kotlin
     * event, and native code always receives the event before Kotlin listeners.
     */
    private fun dispatchToElement(touchTarget: UniElement, eventType: String, event: MotionEvent) {
        val flag = eventFlag(eventType)
        if (flag == 0) return
        val toKotlin = (kotlinEventMask and flag) != 0
        var native = (flag and nativeEventMask) != 0
        if (!toKotlin && !native) return
        val nativeHost = findNativeTarget(touchTarget) ?: return
        if (nativeHost.nativeView?.getAndroidView() == null) return
        val element = touchTarget as? UniElementImpl ?: return
        updateOffsets()
        val action = nativeEventType(eventType)
        var nativeAction = 0
        var nativeCount = 0
        // collectTouchArrays fills coords and returns counts, and its nextLastMoveTouchCount
        // carries over to the next call through dispatchCount.
        if (native) {
            val result =
                TouchEventCollector.collectTouchArrays(
                    eventType,
                    event,
                    scratchCoords,
                    dispatchCount,
                    coords,
                    viewLocation[0],
                    viewLocation[1],
                    originX,
                    originY,
                    scrollX,
                    scrollY
                )
            dispatchCount = result.nextLastMoveTouchCount
            nativeAction = result.touchCount
            nativeCount = result.changedTouchCount
            // A native touchmove with zero changed touches is not sent, though Kotlin listeners
            // can still receive it.
            if (eventType == "touchmove" && nativeCount == 0) {
                native = false
            }
        }
        var touchEvent: UniTouchEvent? = null
        if (toKotlin) {
            touchEvent =
                TouchEventCollector.collectTouchEvent(
                    eventType,
                    event,
                    pooledLists,
                    pooledPoints,
                    pooledIndices,
                    viewLocation[0],
                    viewLocation[1],
                    originX,
                    originY,
                    scrollX,
                    scrollY
                )
        }
        // Moves go through the pending slot and are flushed at once, so native moves use
        // flushPendingTouch's call with savedCoords.
        if (native && eventType == "touchmove") {
            pendingNative = element
            pendingAction = nativeAction
            pendingPointer = nativeCount
            hasPending = true
            System.arraycopy(coords, 0, savedCoords, 0, coords.size)
            flushPendingTouch()
            touchEvent?.let { element.dispatchTouchEventToKotlin(it) }
            return
        }
        if (native) {
            // For other event types, the Boolean from dispatchTouchEventToC can block parent
            // interception.
            setInterceptionDisabled(element, element.dispatchTouchEventToC(action, nativeAction, coords, nativeCount, 1))
        }
        touchEvent?.let { element.dispatchTouchEventToKotlin(it) }
    }

    // Screen-based hit check, only usable when no transform applies to the view.
    private fun isPointInView(view: View, x: Float, y: Float, hasMatrixAncestor: Boolean): Boolean {
        // Returns false without writing localPoint when a transform applies, so callers treat the
        // point as outside.
        if (hasMatrixAncestor) return false
        // Overwrites viewLocation and leaves the local point in localPoint for callers such as the
        // text-span code.
        view.getLocationOnScreen(viewLocation)
        localPoint[0] = x - viewLocation[0]
        localPoint[1] = y - viewLocation[1]
        return localPoint[0] >= 0f && localPoint[0] < view.width &&
            localPoint[1] >= 0f && localPoint[1] < view.height
    }

    // Maps a point from the content view into the view's local coordinates.
    private fun mapToLocal(view: View, x: Float, y: Float): Boolean {
        // The forward matrix is rebuilt from identity on every call. The method returns false when
        // mapToAncestor fails or the matrix cannot be inverted, and localPoint is then left
        // unchanged.
        val root = host.contentView
        matrix.reset()
        if (!ViewMatrixUtils.mapToAncestor(view, root, matrix)) return false
        if (!matrix.invert(inverseMatrix)) return false
        localPoint[0] = x
        localPoint[1] = y
        inverseMatrix.mapPoints(localPoint)
        return true
    }

    /**
     * True when the element or any descendant has a displayed host view; the depth-first search
     * returns at the first one found.
     */
    private fun hasInterceptingHost(element: UniElement): Boolean {
        val elementImpl = element as? UniElementImpl ?: return false
        val hostView = elementImpl.nativeView?.getHostView()
        if (hostView != null && hostView.isDisplayed()) return true
        val children = element.children
        var index = 0
        while (true) {
            val child = children.getOrNull(index) as UniElement? ?: return false
            if (hasInterceptingHost(child)) return true
            index++
        }
    }

    /**
     * Adds candidates for the element and its descendants in pre-order. An element is added only
     * when its Android view has a size and contains the point. Each candidate records its
     * traversal index, whether it lies under a displayed host view, and its z-index chain.
     */
    private fun hitTest(
        l: UniElement,
        x: Float,
        y: Float,
        rawX: Float,
        rawY: Float,
        inFixedLayer: Boolean,
        chain: IntArray,
        output: ArrayList<HitCandidate>,
        allowWhenCovered: Boolean
    ) {
        val element = l as? UniElementImpl ?: return
        val overflowLayer = element.nativeView?.getHostView()
        val nextFixed =
            inFixedLayer ||
                (overflowLayer != null && overflowLayer.isDisplayed())
        // A non-zero host z-index extends the chain on a copy, so siblings keep the parent's
        // chain. For example, chain [2] with zIndex 3 becomes [2, 3].
        val zIndex = overflowLayer?.getZIndex() ?: 0
        val nextChain =
            if (zIndex == 0) {
                chain
            } else {
                chain.copyOf(chain.size + 1)
                    .also { it[it.lastIndex] = zIndex }
            }
        // A hidden element, pointer-events none, or a native pointer-events value of 1 removes the
        // whole subtree from the search.
        if (element.getStyleString("display") == "none") return
        val pointerEventsStyle = element.getStyleString("pointer-events")
        val pointerEvents = element.nativeView?.getPointerEvents() ?: 0
        if (pointerEventsStyle == "none" || pointerEvents == 1) return
        // Non-virtual elements need a host view whose visibility is 0; virtual nodes skip this
        // check.
        if (!element.isVirtualNode && (overflowLayer == null || overflowLayer.visibility != 0)) return
        // In forced mode, an element without a displayed host view is never hit itself; only its
        // children are searched, still in forced mode.
        if (allowWhenCovered && (overflowLayer == null || !overflowLayer.isDisplayed())) {
            val children = l.children
            var index = 0
            while (true) {
                val child = children.getOrNull(index) as UniElement? ?: return
                hitTestSubtreeForced(child, x, y, rawX, rawY, nextFixed, nextChain, output)
                index++
            }
        }
        val nativeView = element.nativeView?.getAndroidView()
        var searchFixedOnly = false
        if (nativeView != null) {
            if (nativeView.visibility != 0) return
            // A zero-sized view is never added, but its children are still searched.
            val hasSize = nativeView.width != 0 && nativeView.height != 0
            var containsLocal = false
            if (hasSize) {
                // transformed stays true if the view or any ancestor up to the content view has a
                // non-identity matrix, which disables the screen-based fallback.
                var transformed = true
                if (nativeView.matrix.isIdentity) {
                    var parent: ViewParent? = nativeView.parent
                    while (true) {
                        if (parent is View) {
                            if (!parent.matrix.isIdentity) break
                            if (parent !== host.contentView) {
                                parent = parent.parent
                                continue
                            }
                        }
                        transformed = false
                        break
                    }
                }
                containsLocal = if (!mapToLocal(nativeView, x, y)) {
                    isPointInView(nativeView, rawX, rawY, transformed)
                } else {
                    localPoint[0] >= 0f && localPoint[0] < nativeView.width &&
                        localPoint[1] >= 0f && localPoint[1] < nativeView.height
                }
            }
            if (hasSize && containsLocal) {
                // The candidate's order is the list size at insertion, so descendants get larger
                // values than their ancestors.
                output.add(
                    HitCandidate(
                        l,
                        output.size,
                        nextFixed,
                        nextChain
                    )
                )
            }
            val clippingHost = overflowLayer as? OverflowLayer
            val clips =
                element is UniScrollViewElementImpl ||
                    (clippingHost != null && clippingHost.resolvedOverflow == 1)
            // Outside a clipping element only fixed descendants can still be hit.
            searchFixedOnly = !containsLocal && clips
        }
        // hasInterceptingHost selects which children to search, and they are searched in forced
        // mode.
        if (searchFixedOnly) {
            val children = l.children
            var index = 0
            while (true) {
                val child = children.getOrNull(index) as UniElement? ?: return
                hitTestSubtreeIfNeeded(child, x, y, rawX, rawY, nextFixed, nextChain, output)
                index++
            }
        }
        // Otherwise every child is searched normally, including the children of elements with no
        // Android view.
        val children = l.children
        var index = 0
        while (true) {
            val child = children.getOrNull(index) as UniElement? ?: return
            hitTestSubtree(child, x, y, rawX, rawY, nextFixed, nextChain, output)
            index++
        }
    }

    private fun hitTestSubtree(
        l: UniElement,
        x: Float,
        y: Float,
        rawX: Float,
        rawY: Float,
        inFixedLayer: Boolean,
        chain: IntArray,
        output: ArrayList<HitCandidate>
    ) {
        // Normal search, with forced mode off.
        hitTest(l, x, y, rawX, rawY, inFixedLayer, chain, output, false)
    }

    private fun hitTestSubtreeIfNeeded(
        l: UniElement,
        x: Float,
        y: Float,
        rawX: Float,
        rawY: Float,
        inFixedLayer: Boolean,
        chain: IntArray,
        output: ArrayList<HitCandidate>
    ) {
        // Subtrees with no displayed host view anywhere are skipped entirely.
        if (!hasInterceptingHost(l)) return
        hitTest(l, x, y, rawX, rawY, inFixedLayer, chain, output, true)
    }

    private fun hitTestSubtreeForced(
        l: UniElement,
        x: Float,
        y: Float,
        rawX: Float,
        rawY: Float,
        inFixedLayer: Boolean,
        chain: IntArray,
        output: ArrayList<HitCandidate>
    ) {
        // Forced search: an element with no displayed host view is passed through to its children
        // without being hit itself.
        hitTest(l, x, y, rawX, rawY, inFixedLayer, chain, output, true)
    }

    // True if the hit is a native-capable element inside n7.
    private fun isWithin(n7: UniElementImpl, w: HitCandidate): Boolean {
        val candidate = w.element as? UniElementImpl ?: return false
        if (nativeCapableView(candidate) == null) return false
        // The walk starts at the candidate itself, so a candidate whose element is n7 also counts.
        return generateSequence<UniElement>(candidate) { it.parentElement }.any { it === n7 }
    }
}
