/*
 * Converts an Android MotionEvent into touch data for the runtime, in one of two forms: UniTouch
 * objects wrapped in a UniTouchEvent, or flat float arrays with 8 values per touch. Both paths
 * share one coordinate rule: pointer positions are shifted by the content offset, converted with
 * ValueHelper.value2dip, and shifted again by the viewport page origin. For touchmove, each path
 * remembers the touches it last reported (previousTouches or prevX) and marks a touch as changed
 * only if it is new or its pageX/pageY differs. The callers own those buffers and must pass the
 * same ones on every call for the change detection to work.
 */
package io.dcloud.uniappxv

import android.view.MotionEvent
import io.dcloud.uniappxv.runtime.UniTouch
import io.dcloud.uniappxv.runtime.UniTouchEvent
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.UTSArray
import java.util.ArrayList

/**
 * Builds touch data from a MotionEvent, converting pointer coordinates to dip.
 *
 * - collectTouchEvent(): produces a UniTouchEvent
 * - collectTouchArrays(): writes each touch as 8 floats into flat arrays,
 *   with the changed touches starting at offset 80
 */
internal abstract class TouchEventCollector {
    companion object {
        /**
         * touchesList and changedTouchesList are scratch buffers: they are cleared on entry and
         * again before return. previousTouches carries state from one call to the next.
         */
        fun collectTouchEvent(
            type: String,
            event: MotionEvent,
            previousTouches: MutableList<UniTouch>,
            touchesList: java.util.ArrayList<UniTouch>,
            changedTouchesList: java.util.ArrayList<UniTouch>,
            screenTopHeight: Int,
            bottomHeight: Int,
            contentOffsetLeft: Float,
            contentOffsetTop: Float,
            viewportPageX: Float,
            viewportPageY: Float
        ): UniTouchEvent {
            touchesList.clear()
            changedTouchesList.clear()
            val index: Int = event.actionIndex
            // On end or cancel, only the lifting pointer (actionIndex) is changed, and it is left
            // out of touches. For example, with three pointers where index 1 lifts, changed holds
            // pointer 1 and touches holds pointers 0 and 2.
            if ((type == "touchend") || (type == "touchcancel")) {
                // The remembered set is reset, so the first touchmove of the next gesture sees
                // every touch as new and reports all of them as changed.
                previousTouches.clear()
                val touch: UniTouch = createTouch(event, index, screenTopHeight, bottomHeight, contentOffsetLeft, contentOffsetTop, viewportPageX, viewportPageY)
                changedTouchesList.add(touch)
                val count: Int = event.pointerCount
                for (i in 0 until count) {
                    if (i != index) {
                        touchesList.add(createTouch(event, i, screenTopHeight, bottomHeight, contentOffsetLeft, contentOffsetTop, viewportPageX, viewportPageY))
                    }
                }
            } else {
                // Only touchmove fills previousTouches. A move right after touchstart therefore
                // finds no previous touch, and every current touch counts as changed.
                if ((type == "touchstart") || (type == "longpress")) {
                    val touch: UniTouch = createTouch(event, index, screenTopHeight, bottomHeight, contentOffsetLeft, contentOffsetTop, viewportPageX, viewportPageY)
                    changedTouchesList.add(touch)
                }
                val count: Int = event.pointerCount
                for (i in 0 until count) {
                    touchesList.add(createTouch(event, i, screenTopHeight, bottomHeight, contentOffsetLeft, contentOffsetTop, viewportPageX, viewportPageY))
                }
                if (type == "touchmove") {
                    // Only touches that are new or whose page position moved count as changed.
                    for (current in touchesList) {
                        val currentId: Number = current.identifier
                        var previous: UniTouch? = null
                        val iterator = previousTouches.iterator()
                        while (iterator.hasNext()) {
                            val candidate: UniTouch = iterator.next()
                            val candidateId: Number = candidate.identifier
                            if (candidateId == currentId) {
                                previous = candidate
                                break
                            }
                        }
                        // A touch with no earlier entry of the same identifier counts as changed.
                        // Otherwise it counts only if its page coordinates moved; client, screen
                        // and force changes alone are ignored.
                        if ((previous == null) || (current.pageX != previous.pageX) || (current.pageY != previous.pageY)) {
                            changedTouchesList.add(current)
                        }
                    }
                    // The snapshot is replaced only after every current touch has been compared
                    // against the old one.
                    previousTouches.clear()
                    previousTouches.addAll(touchesList)
                }
            }
            val result: UniTouchEvent = UniTouchEvent(type, UTSArray.fromNative(touchesList), UTSArray.fromNative(changedTouchesList))
            touchesList.clear()
            changedTouchesList.clear()
            return result
        }

        /**
         * Array form of collectTouchEvent. Current touches fill curX from offset 0, and changed
         * touches go from offset 80 (cstart), one 8-float slot each. So at most 10 current touches
         * fit before they run into the changed area. prevX holds the last touchmove snapshot, and
         * prevCount is how many of its slots are valid.
         */
        fun collectTouchArrays(
            type: String,
            event: MotionEvent,
            prevX: FloatArray,
            prevCount: Int,
            curX: FloatArray,
            screenTopHeight: Int,
            bottomHeight: Int,
            contentOffsetLeft: Float,
            contentOffsetTop: Float,
            viewportPageX: Float,
            viewportPageY: Float
        ): TouchBridgePayload {
            val fs: Int = 8
            val cstart: Int = 80
            val index: Int = event.actionIndex
            if ((type == "touchend") || (type == "touchcancel")) {
                // writeTouchToArray returns the slot it wrote, 0 here, so changedCount is 1: the
                // lifting pointer at offset 80.
                val changedCount: Int = writeTouchToArray(event, index, curX, 0, cstart, screenTopHeight, bottomHeight, contentOffsetLeft, contentOffsetTop, viewportPageX, viewportPageY) + 1
                var resultPrev: Int = 0
                val n: Int = event.pointerCount
                for (i in 0 until n) {
                    if (i != index) {
                        writeTouchToArray(event, i, curX, resultPrev, 0, screenTopHeight, bottomHeight, contentOffsetLeft, contentOffsetTop, viewportPageX, viewportPageY)
                        resultPrev = resultPrev + 1
                    }
                }
                // The third value is 0 on end or cancel. It is totalCount after a touchmove (the
                // count just copied into prevX), and the incoming prevCount otherwise.
                return TouchBridgePayload(resultPrev, changedCount, 0)
            }
            // touchstart and longpress report the actionIndex pointer as the single changed touch.
            // Other types that are not touchmove report none.
            val changedCount: Int = if ((type == "touchstart") || (type == "longpress")) {
                writeTouchToArray(event, index, curX, 0, cstart, screenTopHeight, bottomHeight, contentOffsetLeft, contentOffsetTop, viewportPageX, viewportPageY) + 1
            } else {
                0
            }
            var totalCount: Int = 0
            val pc: Int = event.pointerCount
            for (i in 0 until pc) {
                writeTouchToArray(event, i, curX, totalCount, 0, screenTopHeight, bottomHeight, contentOffsetLeft, contentOffsetTop, viewportPageX, viewportPageY)
                totalCount = totalCount + 1
            }
            if (type == "touchmove") {
                var diffCount: Int = 0
                // Slot i starts at i*8, and field 0 is the pointer id, so ids are matched by float
                // equality against each prevX slot.
                for (i in 0 until totalCount) {
                    val base: Int = i * fs
                    val id: Float = curX[base]
                    var matchIdx: Int = -1
                    for (p in 0 until prevCount) {
                        if (prevX[p * fs] == id) {
                            matchIdx = p
                            break
                        }
                    }
                    // When no match is found, pb is -8. The short-circuit on matchIdx < 0 keeps it
                    // from ever being used as an index.
                    val pb: Int = matchIdx * fs
                    val changed: Boolean = (matchIdx < 0) || (curX[base + 3] != prevX[pb + 3]) || (curX[base + 4] != prevX[pb + 4])
                    if (changed) {
                        // Changed touches are packed in order. The second changed touch, for
                        // example, goes to 80 + 1*8 = 88.
                        System.arraycopy(curX, base, curX, cstart + diffCount * fs, fs)
                        diffCount = diffCount + 1
                    }
                }
                if (totalCount > 0) {
                    // The snapshot is saved only on touchmove, and only after the comparison above
                    // has read the old prevX values.
                    System.arraycopy(curX, 0, prevX, 0, totalCount * fs)
                }
                return TouchBridgePayload(totalCount, diffCount, totalCount)
            } else {
                // For touchstart and longpress, prevX is left untouched, and the caller's
                // prevCount is passed back unchanged.
                return TouchBridgePayload(totalCount, changedCount, prevCount)
            }
        }

        /**
         * Builds one UniTouch for the pointer at pointerIndex. It uses the same formulas as
         * writeTouchToArray, so the object and array paths give matching values.
         */
        fun createTouch(
            event: MotionEvent,
            pointerIndex: Int,
            screenTopHeight: Int,
            bottomHeight: Int,
            contentOffsetLeft: Float,
            contentOffsetTop: Float,
            viewportPageX: Float,
            viewportPageY: Float
        ): UniTouch {
            // Raw view coordinates are made relative to the content before conversion. A getX of
            // 300 with contentOffsetLeft 20 becomes 280.
            val x: Float = event.getX(pointerIndex) - contentOffsetLeft
            val y: Float = event.getY(pointerIndex) - contentOffsetTop
            val clientX: Float = ValueHelper.value2dip(x)
            val clientY: Float = ValueHelper.value2dip(y)
            val screenX: Float = ValueHelper.value2dip(x + screenTopHeight)
            val screenY: Float = ValueHelper.value2dip(y + bottomHeight)
            val touch: UniTouch = UniTouch()
            touch.clientX = clientX
            touch.clientY = clientY
            // Page coordinates are the viewport page origin plus the converted client value. For
            // example, viewportPageX 50 and clientX 100 give pageX 150.
            touch.pageX = viewportPageX + clientX
            touch.pageY = viewportPageY + clientY
            touch.screenX = screenX
            touch.screenY = screenY
            // The pointer id is stored as a Float, and touchmove matches touches on this
            // identifier.
            touch.identifier = event.getPointerId(pointerIndex).toFloat()
            touch.force = event.getPressure(pointerIndex)
            return touch
        }

        // Layout per touch: id, clientX, clientY, pageX, pageY, screenX, screenY, force.
        fun writeTouchToArray(
            event: MotionEvent,
            pointerIndex: Int,
            arr: FloatArray,
            slot: Int,
            baseOffset: Int,
            screenTopHeight: Int,
            bottomHeight: Int,
            contentOffsetLeft: Float,
            contentOffsetTop: Float,
            viewportPageX: Float,
            viewportPageY: Float
        ): Int {
            val fs: Int = 8
            val x: Float = event.getX(pointerIndex) - contentOffsetLeft
            val y: Float = event.getY(pointerIndex) - contentOffsetTop
            val clientX: Float = ValueHelper.value2dip(x)
            val clientY: Float = ValueHelper.value2dip(y)
            val screenX: Float = ValueHelper.value2dip(x + screenTopHeight)
            val screenY: Float = ValueHelper.value2dip(y + bottomHeight)
            // Slot offset within arr. Slot 2 at baseOffset 80 starts at 80 + 2*8 = 96 and fills
            // 96..103.
            val b: Int = baseOffset + slot * fs
            arr[b] = event.getPointerId(pointerIndex).toFloat()
            arr[b + 1] = clientX
            arr[b + 2] = clientY
            arr[b + 3] = viewportPageX + clientX
            arr[b + 4] = viewportPageY + clientY
            arr[b + 5] = screenX
            arr[b + 6] = screenY
            arr[b + 7] = event.getPressure(pointerIndex)
            // Returns the slot index, not the end offset. The callers add 1 to turn a single write
            // into a count.
            return slot
        }
    }
}
