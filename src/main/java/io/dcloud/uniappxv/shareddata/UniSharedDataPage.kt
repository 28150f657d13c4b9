/*
 * Runs a page's first render and later job flushes across three lanes: the calling UI thread, a
 * DOM lane that calls into native code, and an element lane. _renderAsync and _flushJobsAsync each
 * raise the page's pending counter and hand every lane a shared countdown task. The lane that
 * finishes last posts work to the native main queue, which resets the shared-data flags, settles
 * the native promise and releases the pending render. Nested instances register in a scope page's
 * registry under their vue id, so packed text-layout requests can be routed to them.
 */
package io.dcloud.uniappxv.shareddata

import android.util.SparseArray
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uniappxv.vue.reactivity.ReactiveEffect
import io.dcloud.uts.console
import java.util.concurrent.atomic.AtomicInteger

@Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_ANONYMOUS_PARAMETER", "UNUSED_VALUE", "UNUSED_VARIABLE", "UNREACHABLE_CODE", "DEPRECATION", "DEPRECATION_ERROR")
abstract open class UniSharedDataPage(pageIdOrScope: Any, options: io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions): io.dcloud.uniappxv.shareddata.UniSharedDataComponent(null, options) {
    /**
     * Set in both accepted constructor branches; any other argument makes the constructor throw
     * before this is read.
     */
    private lateinit var ownPage: UniPage
    override fun get_page(): UniPage = ownPage
    /**
     * Keyed by _vueId. SparseArray.put replaces an existing entry with the same id, so a duplicate
     * id routes to the most recent registrant.
     */
    val _componentRegistry: SparseArray<io.dcloud.uniappxv.shareddata.UniSharedDataComponent> = SparseArray<io.dcloud.uniappxv.shareddata.UniSharedDataComponent>()
    /**
     * Insertion-ordered set, emptied by _resetAllFlags each time a render or flush promise
     * settles.
     */
    val _sharedDataSet: MutableSet<UniSharedData> = LinkedHashSet<UniSharedData>()
    init {
        // A Long id makes this instance its own scope; the id is narrowed to Int for the page map
        // lookup.
        if (pageIdOrScope is Long) {
            this._scope = this
            val app = HostEngine.currentApp
            // Yields null when there is no current app, no page manager or no entry for the id. A
            // non-null entry that is not a UniPageImpl makes the cast throw instead.
            val page = (if (app != null) app.pageManager?.pageMap?.get(pageIdOrScope.toInt()) as io.dcloud.uniappxv.UniPageImpl? else null)
            if (page != null) {
                this.ownPage = page
            } else {
                throw IllegalStateException("Page with id ${pageIdOrScope} not found")
            }
        }
         else if (pageIdOrScope is io.dcloud.uniappxv.shareddata.UniSharedDataPage) {
            // Joins the given page's scope and shares its UniPage, then registers itself so that
            // scope's _flushTextLayouts can reach it by vue id.
            this._scope = pageIdOrScope
            this.ownPage = pageIdOrScope._page
            this._scope?.let { it ->
                it._registerComponent(this)
            }
        }
         else {
            throw IllegalArgumentException("Invalid argument type: expected Int or UniSharedDataPage, but got ${pageIdOrScope::class.simpleName}")
        }
    }
    open external fun nativeFlushJobsNative(): Unit
    external fun nativeRejectFlushJobsPromise(promiseToken: Long, message: String?): Unit
    external fun nativeRejectRenderPromise(promiseToken: Long, message: String?): Unit
    open external fun nativeRenderNative(): Unit
    external fun nativeResolveFlushJobsPromise(promiseToken: Long): Unit
    external fun nativeResolveRenderPromise(promiseToken: Long): Unit
    fun _registerComponent(component: io.dcloud.uniappxv.shareddata.UniSharedDataComponent) {
        this._componentRegistry.put(component._vueId, component)
    }
    fun _unregisterComponent(vueId: Int) {
        this._componentRegistry.remove(vueId)
    }
    /**
     * Each group of four holds vueId, sharedDataId, textLayoutId and nodeId. The array length must
     * be a multiple of four, or the last partial group reads past the end.
     */
    fun _flushTextLayouts(data: IntArray) {
        // Entries are packed as groups of four ints.
        val length = data.size
        var i = 0
        while(i < length) {
            val vueId = data[i];
            val sharedDataId = data[i + 1]
            val textLayoutId = data[i + 2]
            val nodeId = data[i + 3]
            // textLayoutId -1 is checked first and wins over vueId: [3, 5, -1, 12] creates a
            // page-level layout for node 12 and ignores 3 and 5.
            if (textLayoutId == -1) {
                this._page.createTextLayout(nodeId)
                i += 4
                continue
            }
            // vueId -1 targets this instance itself: [-1, 5, 7, 12] calls
            // this._createTextLayout(5, 7, 12).
            if (vueId == -1) {
                this._createTextLayout(sharedDataId, textLayoutId, nodeId)
                i += 4
                continue
            }
            val component = this._componentRegistry.get(vueId)
            // An unknown vueId is logged and its group skipped, so one stale entry does not stop
            // the rest of the batch.
            if (component == null) {
                console.error("Component with vueId ${vueId} not found in registry")
                i += 4
                continue
            }
            component._createTextLayout(sharedDataId, textLayoutId, nodeId)
            i += 4
        }
    }
    /**
     * Both queues are swapped for fresh lists before their jobs run, so jobs queued during a flush
     * wait for the next flush.
     */
    var _kotlinElementJobs: MutableList<ReactiveEffect<Any?>> = ArrayList<ReactiveEffect<Any?>>()
    var _nativeViewJobs: MutableList<ReactiveEffect<Any?>> = ArrayList<ReactiveEffect<Any?>>()
    fun _flushJobsAsync(promiseToken: Long) {
        // The element lane is started only when it has queued jobs, which sets how many lanes the
        // countdown must wait for.
        val hasElementJobs = !this._kotlinElementJobs.isEmpty()
        // This check returns before pendingCounter is incremented, so a rejected call
        // leaves no task to end.
        if (this.nativePtr == 0L) {
            this.nativeRejectFlushJobsPromise(promiseToken, "UniSharedDataPage.nativePtr is 0: the Kotlin instance created by the C++ layer for JS-driven rendering has already been released")
            return
        }
        val uiPageImpl = (this._page as? io.dcloud.uniappxv.UniPageImpl)
        if (uiPageImpl != null) {
            synchronized(uiPageImpl.pendingCounterLock) {
                // Balanced by releasePendingRender in finishFlushJobsPromise, which runs only after
                // every lane has called task.
                uiPageImpl.pendingCounter.incrementAndGet()
            }
        }
        // With element jobs, the element, DOM and UI lanes each call task once (3 to 0). Without
        // them, only DOM and UI do (2 to 0). A wrong count would settle the promise too early or
        // never settle it.
        val count = AtomicInteger(if (hasElementJobs) 3 else 2)
        // Settles the promise once every thread lane has finished.
        val task: () -> Unit = { onUpdateCountdownDone(count, this, promiseToken, uiPageImpl) }
        if (hasElementJobs) {
            // The old list is captured and a new one assigned before posting, so the element lane
            // works only on this snapshot.
            val jobs = this._kotlinElementJobs
            this._kotlinElementJobs = ArrayList<ReactiveEffect<Any?>>()
            io.dcloud.uniappxv.utils.ThreadManager.runOnElement{
                this.runKotlinElementJobsTask(jobs, this, task)
            }
        }
         else {
            this.logAsyncThreadSkipped("_flushJobsAsync", "KT Element")
        }
        // The DOM lane is always started, even when no element or native-view jobs are queued.
        io.dcloud.uniappxv.utils.ThreadManager.runOnDom{ this.flushNativeDomJobsTask(this, task) }
        val uiStartTime = System.nanoTime()
        // The UI lane runs inline on the calling thread while the other lanes run in parallel.
        try {
            val nativeViewJobs = this._nativeViewJobs
            if (nativeViewJobs.isNotEmpty()) {
                this._nativeViewJobs = ArrayList<ReactiveEffect<Any?>>()
                for (job in nativeViewJobs) {
                    job.run()
                }
            }
            io.dcloud.uniappxv.vue.vapor.getVueNativeViewHandler().flushPostFlushCbs()
        } catch (error: Exception) {
            error.printStackTrace()
        } finally{
            this.logAsyncThreadCost("_flushJobsAsync", "UI", uiStartTime)
            // Calling task in finally means a throwing job still counts down; otherwise the
            // promise would never settle and pendingCounter would stay raised.
            task()
        }
    }
    /**
     * Reached on the native main queue after every lane is done. Flags are reset before the
     * promise resolves, and a failure in either step rejects with the exception's message.
     */
    fun finishFlushJobsPromise(page: io.dcloud.uniappxv.shareddata.UniSharedDataPage, promise: Long, uiPageImpl: io.dcloud.uniappxv.UniPageImpl?) {
        try {
            page._resetAllFlags()
            page.nativeResolveFlushJobsPromise(promise)
        } catch (error: Exception) {
            error.printStackTrace()
            page.nativeRejectFlushJobsPromise(promise, error.message)
        } finally{
            // This runs whether the promise was resolved or rejected, keeping
            // pendingCounter balanced.
            uiPageImpl?.releasePendingRender()
        }
    }
    /**
     * Element-lane work for a flush: runs the snapshot jobs, then the element handler's post-flush
     * callbacks, then applies pending page bindings. Errors are printed and onFinish still runs.
     */
    private fun runKotlinElementJobsTask(jobs: List<ReactiveEffect<Any?>>, page: io.dcloud.uniappxv.shareddata.UniSharedDataPage, onFinish: () -> Unit) {
        val startTime = System.nanoTime()
        try {
            for (job in jobs) {
                job.run()
            }
            io.dcloud.uniappxv.vue.vapor.getVueElementHandler().flushPostFlushCbs()
            page._page.applyPendingBindings()
        } catch (error: Exception) {
            error.printStackTrace()
        } finally{
            page.logAsyncThreadCost("_flushJobsAsync", "KT Element", startTime)
            onFinish()
        }
    }
    /**
     * Splits nanoseconds into milliseconds with three fractional digits: 2,345,000 ns becomes
     * 2345, then msPart 2 and usPart 345, logged as "2.345ms". A remainder of 7 is padded to
     * "007".
     */
    private fun logAsyncThreadCost(methodName: String, threadName: String, startTime: Long) {
        val elapsedNs = System.nanoTime() - startTime
        val elapsedMs = elapsedNs / 1_000L
        val msPart = elapsedMs / 1_000L
        val usPart = elapsedMs % 1_000L
        UniLog.i(UniSharedDataPage.TAG, "${methodName} ${threadName} 线程耗时 ${msPart}.${usPart.toString().padStart(3, '0')}ms, app=${this._page.appId}, page=${this._page.pageId}, thread=${java.lang.Thread.currentThread().name}")
    }
    /**
     * Logs a zero cost for a lane that was not started, so each flush still logs one line per
     * lane.
     */
    private fun logAsyncThreadSkipped(methodName: String, threadName: String) {
        UniLog.i(UniSharedDataPage.TAG, "${methodName} ${threadName} 线程无任务，耗时 0.000ms, app=${this._page.appId}, page=${this._page.pageId}, thread=${java.lang.Thread.currentThread().name}")
    }
    /**
     * DOM-lane work for a flush: a single native flush call, with errors printed and onFinish
     * always called.
     */
    fun flushNativeDomJobsTask(page: io.dcloud.uniappxv.shareddata.UniSharedDataPage, onFinish: () -> Unit) {
        val startTime = System.nanoTime()
        try {
            page.nativeFlushJobsNative()
        } catch (error: Exception) {
            error.printStackTrace()
        } finally{
            page.logAsyncThreadCost("_flushJobsAsync", "C DOM", startTime)
            onFinish()
        }
    }
    /**
     * Always waits for three lanes, because the first render mounts on UI, DOM and element alike.
     * A released native pointer rejects at once, before the counter is raised.
     */
    fun _renderAsync(promiseToken: Long) {
        if (this.nativePtr == 0L) {
            this.nativeRejectRenderPromise(promiseToken, "UniSharedDataPage.nativePtr is 0: the Kotlin instance created by the C++ layer for JS-driven rendering has already been released")
            return
        }
        val uiPageImpl = (this._page as? io.dcloud.uniappxv.UniPageImpl)
        if (uiPageImpl != null) {
            synchronized(uiPageImpl.pendingCounterLock) {
                uiPageImpl.pendingCounter.incrementAndGet()
            }
        }
        val count = AtomicInteger(3)
        // Settles the promise once every thread lane has finished.
        val task: () -> Unit = { onRenderCountdownDone(count, this, promiseToken, uiPageImpl) }
        io.dcloud.uniappxv.utils.ThreadManager.runOnDom{ this.runRenderNativeTask(this, task) }
        io.dcloud.uniappxv.utils.ThreadManager.runOnElement{ this.mountElementComponentTask(this, task) }
        val uiStartTime = System.nanoTime()
        try {
            // The native-view component's unmount is tied to page destruction and posted back to
            // the UI thread there.
            val component = io.dcloud.uniappxv.vue.vapor.getVueNativeViewHandler().createComponent(this)
            this._page.addOnDestroyListener({
                this.scheduleNativeViewUnmount(component)
            })
            io.dcloud.uniappxv.vue.vapor.getVueNativeViewHandler().flushPostFlushCbs()
            // Starts only after the native-view handler's post-flush callbacks, so they have run
            // before the page begins rendering.
            this._page.startRender()
        } catch (error: Exception) {
            error.printStackTrace()
        } finally{
            this.logAsyncThreadCost("_renderAsync", "UI", uiStartTime)
            task()
        }
    }
    /**
     * Same settle sequence as finishFlushJobsPromise, but for the render promise: reset flags,
     * resolve, reject on error, and always release the pending render.
     */
    fun finishRenderPromise(page: io.dcloud.uniappxv.shareddata.UniSharedDataPage, promise: Long, uiPageImpl: io.dcloud.uniappxv.UniPageImpl?) {
        try {
            page._resetAllFlags()
            page.nativeResolveRenderPromise(promise)
        } catch (error: Exception) {
            error.printStackTrace()
            page.nativeRejectRenderPromise(promise, error.message)
        } finally{
            uiPageImpl?.releasePendingRender()
        }
    }
    /**
     * Layout is calculated on the DOM lane right after the native render, in the same task, so it
     * follows the native render.
     */
    fun runRenderNativeTask(page: io.dcloud.uniappxv.shareddata.UniSharedDataPage, onFinish: () -> Unit) {
        val startTime = System.nanoTime()
        try {
            page.nativeRenderNative()
            page._page.calculateLayout()
        } catch (error: Exception) {
            error.printStackTrace()
        } finally{
            page.logAsyncThreadCost("_renderAsync", "C DOM", startTime)
            onFinish()
        }
    }
    /**
     * Element-lane work for a render: creates the element component, registers its unmount on page
     * destroy, inserts it under the page body, then runs post-flush callbacks and pending
     * bindings.
     */
    private fun mountElementComponentTask(page: io.dcloud.uniappxv.shareddata.UniSharedDataPage, onFinish: () -> Unit) {
        val startTime = System.nanoTime()
        try {
            val component = io.dcloud.uniappxv.vue.vapor.getVueElementHandler().createComponent(page)
            page._page.addOnDestroyListener{
                this.scheduleElementUnmount(component)
            }
            io.dcloud.uniappxv.vue.vapor.getVueElementHandler().insert(component, page._page.bodyElement)
            io.dcloud.uniappxv.vue.vapor.getVueElementHandler().flushPostFlushCbs()
            page._page.applyPendingBindings()
        } catch (error: Exception) {
            error.printStackTrace()
        } finally{
            page.logAsyncThreadCost("_renderAsync", "KT Element", startTime)
            onFinish()
        }
    }
    /**
     * Unmounts run on the same lane that mounted the component: element components here,
     * native-view components on the UI thread below.
     */
    private fun scheduleElementUnmount(component: io.dcloud.uniappxv.vue.vapor.VueElementVaporComponentInstance) {
        io.dcloud.uniappxv.utils.ThreadManager.runOnElement{
            this.unmountElementComponentTask(component)
        }
    }
    private fun unmountElementComponentTask(component: io.dcloud.uniappxv.vue.vapor.VueElementVaporComponentInstance) {
        io.dcloud.uniappxv.vue.vapor.getVueElementHandler().unmountComponent(component)
    }
    private fun scheduleNativeViewUnmount(component: io.dcloud.uniappxv.vue.vapor.VueNativeViewVaporComponentInstance) {
        io.dcloud.uniappxv.utils.ThreadManager.runOnUI{
            this.unmountNativeViewComponent(component)
        }
    }
    private fun unmountNativeViewComponent(component: io.dcloud.uniappxv.vue.vapor.VueNativeViewVaporComponentInstance) {
        io.dcloud.uniappxv.vue.vapor.getVueNativeViewHandler().unmountComponent(component)
    }
    /**
     * Each collected shared-data entry is reset, then the set is cleared, so an entry is reset
     * again only if it is added again.
     */
    fun _resetAllFlags() {
        for (e in this._sharedDataSet) {
            e._resetFlags()
        }
        this._sharedDataSet.clear()
    }
    companion object {
        private const val TAG = "UniSharedDataPage"

        /** A render lane's end: the last of the three settles the render promise. */
        @JvmStatic
        fun onRenderCountdownDone(count: AtomicInteger, page: UniSharedDataPage, promiseToken: Long, uiPageImpl: io.dcloud.uniappxv.UniPageImpl?) {
            // decrementAndGet is atomic, so exactly one lane sees zero and posts the settle step;
            // lanes that end earlier do nothing.
            if (count.decrementAndGet() == 0) {
                ThreadManager.runOnNativeMainQueue {
                    page.finishRenderPromise(page, promiseToken, uiPageImpl)
                }
            }
        }

        /** A flush lane's end: the last one settles the flush-jobs promise. */
        @JvmStatic
        fun onUpdateCountdownDone(count: AtomicInteger, page: UniSharedDataPage, promiseToken: Long, uiPageImpl: io.dcloud.uniappxv.UniPageImpl?) {
            // Same single-winner countdown as onRenderCountdownDone; the starting count is 2 or 3,
            // set by _flushJobsAsync.
            if (count.decrementAndGet() == 0) {
                ThreadManager.runOnNativeMainQueue {
                    page.finishFlushJobsPromise(page, promiseToken, uiPageImpl)
                }
            }
        }
    }
}
