/*
 * Runs each worker on its own HandlerThread, using one process-wide instance that maps each worker
 * to a Handler on that thread's looper. createThread starts the thread, stores the handler and
 * queues MSG_INIT. Because a looper handles messages in order, the task is built before any later
 * MSG_USER reaches it. Posting and closing look the handler up by worker, so after closeThread
 * that worker's messages are dropped.
 */
package io.dcloud.uts.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class WorkerManager {

    /**
     * This map is plain and unsynchronized. RealWorker and __createWorker call in only after
     * checkThread has confirmed the main thread.
     */
    private val threadMap = mutableMapOf<Worker, WorkerHandler>()

    companion object {
        @Volatile
        private var instance: WorkerManager? = null

        fun getInstance(): WorkerManager {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check inside the lock stops two threads from building separate
            // instances.
            return instance ?: synchronized(this) {
                instance ?: WorkerManager().also { instance = it }
            }
        }

        fun isMainThread(): Boolean {
            return Thread.currentThread() == Looper.getMainLooper().thread
        }

        // Returns true only on the main thread. Otherwise it returns false and posts the error
        // report to the caller's looper, or to the main looper if the calling thread has none.
        fun checkThread(worker: Worker): Boolean {
            val isMainThread = isMainThread()
            if (!isMainThread) {
                var looper = Looper.myLooper()
                if (looper == null) {
                    looper = Looper.getMainLooper()
                }
                val handler = Handler(looper)
                // Report the error to the worker's error listener after a short delay
                handler.postDelayed({
                    val exception =
                        UniWorkerError("当前并非主线程，无法创建Worker")
                    worker.onErrorListener?.invoke(exception)
                }, 100)
            }
            return isMainThread
        }
    }

    fun closeThread(worker: Worker) {
        // The entry is removed even when the thread has already died, so later posts for this
        // worker return early.
        val handler = threadMap.remove(worker)
        if (handler != null) {
            val thread = handler.looper.thread
            if (thread.isAlive) {
                // quitSafely lets messages that are already due run before the loop ends, and
                // discards ones scheduled for later.
                handler.looper.quitSafely()
            }
        }
    }

    fun createThread(worker: Worker) {
        val thread = HandlerThread("${worker.hashCode()}-Thread")
        thread.start()
        val handler = WorkerHandler(worker, thread.looper)
        threadMap[worker] = handler
        handler.sendEmptyMessage(WorkerHandler.MSG_INIT)
    }

    fun postMessageToWorkerThread(
        worker: Worker,
        message: Any,
        options: WorkerPostMessageOptions? = null
    ) {
        val handler = threadMap[worker] ?: return
        if (!handler.looper.thread.isAlive) {
            //线程已经消亡
            return
        }
        val msg = Message.obtain()
        msg.what = WorkerHandler.MSG_USER
        msg.obj = message
        handler.sendMessage(msg)
    }

    class WorkerHandler(val worker: Worker, looper: Looper) : Handler(looper) {
        companion object {
            const val MSG_INIT = 0
            const val MSG_USER = 1
        }

        private var taskImpl: WorkerTaskImpl? = null

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_INIT -> {
                    try {
                        // A null provider result, a failed cast or a throw from entry() leaves
                        // taskImpl null or partly set up. Errors are printed and reported to the
                        // error listener, and later user messages are dropped.
                        taskImpl = worker.workerTaskProvider.invoke() as WorkerTaskImpl?
                        taskImpl?.worker = WeakReference(worker)
                        taskImpl?.entry()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Handler(Looper.getMainLooper()).post {
                            worker.onErrorListener?.invoke(UniWorkerError(e.message ?: e.toString()))
                        }
                    }
                }

                MSG_USER -> {
                    val taskImpl = taskImpl ?: return
                    taskImpl.onMessage(msg.obj)
                }
            }
        }


    }
}
