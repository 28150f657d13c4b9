/*
 * Base for code that runs on a worker's thread. After worker is set, entry runs once and onMessage
 * runs once per posted message. postMessage delivers replies on the main thread.
 */
package io.dcloud.uts.worker

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

abstract class WorkerTaskImpl {
    var worker: WeakReference<Worker>? = null

    abstract fun entry()

    abstract fun onMessage(message: Any)

    fun postMessage(message: Any, options: WorkerPostMessageOptions? = null) {
        Handler(Looper.getMainLooper()).post {
            worker
                ?.get()?.onMessageListener
                ?.invoke(message)
        }
    }
}
