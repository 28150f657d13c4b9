/*
 * Owns three threads, namely the main looper, a DOM HandlerThread and a minimum-priority element
 * HandlerThread, and routes Runnables to them. The worker threads start when the object is first
 * touched. StyleTransferManager.initBuffer is queued on both the DOM and main handlers before any
 * later task is posted through them. The runOn helpers run a task at once when already on the
 * target thread and post it otherwise, so an inline task can run ahead of tasks already queued.
 */
package io.dcloud.uniappxv.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import io.dcloud.uniappxv.bridge.StyleTransferManager
import v2.DiagnosticLog

object ThreadManager {
    // UI 主线程
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    // DOM 线程
    @JvmField
    val domThread = HandlerThread("CDOMThread", Process.THREAD_PRIORITY_DEFAULT).apply { start() }
    @JvmField
    val domHandler = Handler(domThread.looper)

    // Element 线程
    @JvmField
    val elementThread = HandlerThread("KTElementThread", Thread.MIN_PRIORITY).apply { start() }
    @JvmField
    val elementHandler = Handler(elementThread.looper)

    init {
        // 分别在 DOM 线程和主线程上初始化样式缓冲区
        domHandler.post { StyleTransferManager.initBuffer() }
        mainHandler.post { StyleTransferManager.initBuffer() }
    }

    fun isUIThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    fun isDomThread(): Boolean = Thread.currentThread() === domThread

    fun isElementThread(): Boolean = Thread.currentThread() === elementThread

    fun runOnUI(task: Runnable) {
        if (isUIThread()) {
            task.run()
        } else {
            mainHandler.post(task)
        }
    }

    fun runOnUIDelayed(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }

    fun runOnDom(task: Runnable) {
        if (isDomThread()) {
            task.run()
        } else {
            domHandler.post(task)
        }
    }

    fun runOnElement(task: Runnable) {
        if (isElementThread()) {
            task.run()
        } else {
            elementHandler.post(task)
        }
    }

    /**
     * A false return means the native queue did not take the task, so it goes through runOnDom.
     * The page render path falls back to the native main queue and then to the UI handler.
     */
    fun runOnNativeDomQueue(task: Runnable) {
        if (!NativeTaskRunner.runOnDomQueue(task)) {
            runOnDom(task)
        }
    }

    fun runOnNativeMainQueue(task: Runnable) {
        if (!NativeTaskRunner.runOnMainQueue(task)) {
            runOnUI(task)
        }
    }

    fun runOnPageRenderQueue(appId: Int, pageId: Int, task: Runnable) {
        if (!NativeTaskRunner.runOnPageRenderQueue(appId, pageId, task)) {
            runOnNativeMainQueue(task)
        }
    }

    fun checkUIThread(tag: String) {
        if (!isUIThread()) {
            DiagnosticLog.report("Operation must be called on the UI thread. Tag: $tag")
        }
    }
}
