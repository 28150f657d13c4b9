/*
 * Bridges Kotlin and native task queues through JNI. The runOn methods hand a Runnable to a native
 * DOM, main or per-page render queue and return whether it was accepted; ThreadManager treats
 * false as a cue to use its own handlers. dispatchDom and dispatchMain post a NativeTaskJob
 * carrying the runner id onto the DOM or UI thread, with 1 and 0 as the second argument.
 */
package io.dcloud.uniappxv.utils

import android.os.Looper

object NativeTaskRunner {
    @JvmStatic
    external fun nativeDrainDomTasks(runnerId: Long)
    @JvmStatic
    external fun nativeDrainMainTasks(runnerId: Long)
    @JvmStatic
    private external fun nativeRunOnDomQueue(task: Runnable): Boolean
    @JvmStatic
    private external fun nativeRunOnMainQueue(task: Runnable): Boolean
    @JvmStatic
    private external fun nativeRunOnPageRenderQueue(appId: Int, pageId: Int, task: Runnable): Boolean

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun isDomThread(): Boolean = ThreadManager.isDomThread()

    @JvmStatic
    fun runOnDomQueue(task: Runnable): Boolean = nativeRunOnDomQueue(task)

    @JvmStatic
    fun runOnMainQueue(task: Runnable): Boolean = nativeRunOnMainQueue(task)

    @JvmStatic
    fun runOnPageRenderQueue(appId: Int, pageId: Int, task: Runnable): Boolean =
        nativeRunOnPageRenderQueue(appId, pageId, task)

    @JvmStatic
    fun dispatchDom(runnerId: Long) {
        ThreadManager.runOnDom(NativeTaskJob(runnerId, 1))
    }

    @JvmStatic
    fun dispatchMain(runnerId: Long) {
        ThreadManager.runOnUI(NativeTaskJob(runnerId, 0))
    }
}
