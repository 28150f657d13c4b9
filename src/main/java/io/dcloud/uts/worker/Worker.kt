/*
 * Contract that the creation function, WorkerManager and tasks share: main-thread calls to listen,
 * send and stop, and the state they read.
 */
package io.dcloud.uts.worker

import functions.Callback2
import zb.VoidCallback

interface Worker {
    fun onError(listener: Callback2)
    fun onMessage(listener: Callback2)
    fun postMessage(message: Any, options: WorkerPostMessageOptions? = null)
    fun terminate()

    var workerTaskProvider: VoidCallback
    var onErrorListener: Callback2?
    var onMessageListener: Callback2?
    var enable: Boolean
}
