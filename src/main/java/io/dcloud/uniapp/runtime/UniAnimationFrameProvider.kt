package io.dcloud.uniapp.runtime

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * requestAnimationFrame: callbacks run once, on the main thread, at the next display frame, with
 * the frame time in ms. The page frame loop (UniFrameScheduler) also hands its frames here.
 */
class UniAnimationFrameProvider private constructor() {
    private val callbacks = LinkedHashMap<Int, (Number) -> Unit>()
    private var nextId = 1
    private var framePosted = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private val frameCallback = Choreographer.FrameCallback { frameTimeNanos -> dispatchFrame(frameTimeNanos) }

    fun request(callback: (Number) -> Unit): Int {
        val id = synchronized(this) {
            val id = nextId++
            callbacks[id] = callback
            id
        }
        postFrame()
        return id
    }

    @Synchronized
    fun cancel(id: Int) {
        callbacks.remove(id)
    }

    private fun postFrame() {
        synchronized(this) {
            if (framePosted) return
            framePosted = true
        }
        mainHandler.post { Choreographer.getInstance().postFrameCallback(frameCallback) }
    }

    /** Runs the callbacks requested before this frame; ones requested while they run wait for the next. */
    fun dispatchFrame(frameTimeNanos: Long) {
        val due = synchronized(this) {
            framePosted = false
            val due = ArrayList(callbacks.values)
            callbacks.clear()
            due
        }
        val frameTime = frameTimeNanos / 1_000_000.0
        for (callback in due) {
            callback(frameTime)
        }
    }

    /** Drops the pending callbacks: no page renders any more. */
    @Synchronized
    fun clearRenderTriggers() {
        callbacks.clear()
    }

    companion object {
        private val instance = UniAnimationFrameProvider()

        @JvmStatic
        fun getInstance(): UniAnimationFrameProvider = instance
    }
}

fun requestAnimationFrame(callback: (Number) -> Unit): Number = UniAnimationFrameProvider.getInstance().request(callback)

fun cancelAnimationFrame(id: Number) {
    UniAnimationFrameProvider.getInstance().cancel(id.toInt())
}
