/*
 * Each Worker method first checks through WorkerManager.checkThread that it runs on the main
 * thread, and does nothing if it does not. The listener fields are read later on other threads.
 * Posting and terminating go to the WorkerManager singleton, which keys this worker's thread by
 * this instance.
 */
package io.dcloud.uts.worker

import functions.Callback2
import zb.VoidCallback

internal class RealWorker(
    override var workerTaskProvider: VoidCallback,
) : Worker {
    override var onErrorListener: Callback2? = null

    override var onMessageListener: Callback2? = null

    /**
     * __createWorker sets this to true once the thread exists; this class never reads it.
     */
    override var enable: Boolean = false

    override fun onError(listener: Callback2) {
        if (!WorkerManager.checkThread(this)) return
        onErrorListener = listener
    }

    override fun onMessage(listener: Callback2) {
        if (!WorkerManager.checkThread(this)) return
        onMessageListener = listener
    }

    override fun postMessage(message: Any, options: WorkerPostMessageOptions?) {
        if (!WorkerManager.checkThread(this)) return
        WorkerManager.getInstance().postMessageToWorkerThread(this, message, options)
    }

    override fun terminate() {
        if (!WorkerManager.checkThread(this)) return
        WorkerManager.getInstance().closeThread(this)
    }
}
