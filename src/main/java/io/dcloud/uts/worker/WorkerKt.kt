/*
 * Builds a worker and, only when called on the main thread, starts its background thread and sets
 * enable.
 */
@file:JvmName("WorkerKt")

package io.dcloud.uts.worker

import zb.VoidCallback

fun __createWorker(workerTaskProvider: VoidCallback): Worker {
    val worker = RealWorker(workerTaskProvider)
    if (!WorkerManager.checkThread(worker)) {
        return worker
    }
    WorkerManager.getInstance().createThread(worker)
    worker.enable = true
    return worker
}
