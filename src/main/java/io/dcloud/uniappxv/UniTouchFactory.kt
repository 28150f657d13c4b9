/*
 * Turns an Android MotionEvent into a UniTouchEvent, building one UniTouch per pointer with its
 * id, its view-relative page and client coordinates, and its screen coordinates.
 */
package io.dcloud.uniappxv

import android.os.Build
import android.view.MotionEvent
import io.dcloud.uniappxv.runtime.UniTouch
import io.dcloud.uniappxv.runtime.UniTouchEvent
import io.dcloud.uts.UTSArray

internal object UniTouchFactory {
    fun pointerToTouch(event: MotionEvent, index: Int): UniTouch {
        val pointerId = event.getPointerId(index)
        val pageX = event.getX(index)
        val pageY = event.getY(index)
        val screenX: Float
        val screenY: Float

        // Below Android 10 there is no per-pointer raw position, so the primary pointer's raw
        // offset is applied to this pointer. For example, rawX 500, x 100 and a pointer x of 250
        // give screenX 650.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            screenX = event.getRawX(index)
            screenY = event.getRawY(index)
        } else {
            val windowOffsetX = event.rawX - event.x
            val windowOffsetY = event.rawY - event.y
            screenX = windowOffsetX + event.getX(index)
            screenY = windowOffsetY + event.getY(index)
        }

        return UniTouch().apply {
            identifier = pointerId
            this.pageX = pageX
            this.pageY = pageY
            clientX = pageX
            clientY = pageY
            this.screenX = screenX
            this.screenY = screenY
        }
    }

    fun toTouchEvent(name: String, event: MotionEvent): UniTouchEvent {
        val touches = UTSArray<UniTouch>()
        val changedTouches = UTSArray<UniTouch>()

        // For end and cancel, the pointer at actionIndex is reported as changed and left out of
        // touches. For example, three pointers with index 1 lifted give changedTouches [1] and
        // touches [0, 2].
        if (name == "touchend" || name == "touchcancel") {
            val removedTouch = event.actionIndex

            changedTouches.add(pointerToTouch(event, removedTouch))

            for (index in 0 until event.pointerCount) {
                if (index != removedTouch) {
                    touches.add(pointerToTouch(event, index))
                }
            }
        } else {
            // Otherwise touches lists every pointer, including the acting one.
            changedTouches.add(pointerToTouch(event, event.actionIndex))

            for (index in 0 until event.pointerCount) {
                touches.add(pointerToTouch(event, index))
            }
        }

        return UniTouchEvent(
            type = name,
            touches = touches,
            changedTouches = changedTouches
        )
    }
}
