package io.dcloud.uniappxv

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tasks gathered during a frame. flush hands them to the page's render queue as one task, at most
 * once until that task has run, so every task added meanwhile runs in the same pass.
 */
class PendingTaskQueue(private val enqueue: (Runnable2) -> Unit) {
    val tasks = ConcurrentLinkedQueue<Runnable2>()
    val scheduled = AtomicBoolean(false)

    fun flush() {
        if (scheduled.compareAndSet(false, true)) {
            enqueue(Runnable2 { runAll() })
        }
    }

    fun schedule() = flush()

    private fun runAll() {
        scheduled.set(false)
        while (true) {
            val task = tasks.poll() ?: return
            task.run()
        }
    }
}
