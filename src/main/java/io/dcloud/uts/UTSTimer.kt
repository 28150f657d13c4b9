/*
 * Schedules script timers on the main looper, keeping each live timer's Runnable in a map under an
 * id from a shared counter. Clearing removes both the map entry and the posted Runnable. The
 * runnables check the map before calling back, so a cleared timer does not fire.
 */
@file:JvmName("UTSTimerKt")
package io.dcloud.uts

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/* setTimeout and setInterval of the script, run on the main looper. */

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val nextTimerId = AtomicInteger(0)
private val timers = ConcurrentHashMap<Int, Runnable>()

fun setTimeout(callback: () -> Unit, delay: Number = 0): Number {
    val id = nextTimerId.incrementAndGet()
    val task = Runnable { runTimeout(callback, id) }
    timers[id] = task
    mainHandler.postDelayed(task, delay.toLong().coerceAtLeast(0))
    return id
}

/** Runs a timeout's callback, unless the timeout was cleared. */
@JvmName("a")
fun runTimeout(callback: () -> Unit, id: Int) {
    if (timers.remove(id) != null) callback()
}

fun setInterval(callback: () -> Unit, delay: Number = 0): Number {
    val id = nextTimerId.incrementAndGet()
    // A delay of 0 or less makes the interval repeat every 1 ms.
    val period = delay.toLong().coerceAtLeast(1)
    val task = object : Runnable {
        override fun run() {
            if (!timers.containsKey(id)) return
            // Reposting before the callback lets a clearInterval call made inside the callback
            // remove the next run.
            mainHandler.postDelayed(this, period)
            callback()
        }
    }
    timers[id] = task
    mainHandler.postDelayed(task, period)
    return id
}

fun clearTimeout(id: Number?) {
    if (id == null) return
    timers.remove(id.toInt())?.let { mainHandler.removeCallbacks(it) }
}

fun clearInterval(id: Number?) = clearTimeout(id)
