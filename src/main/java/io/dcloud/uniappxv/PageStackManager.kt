/*
 * Keeps the app's page stack and dialog pages and runs every open and close as a task on one of
 * two serial queues: dialog shows and hides on the push queue, all other opens, closes and
 * clear-all on the pop queue. Enqueueing adds a task and calls runNextPush or runNextPop, which
 * claim a busy flag and run one task; the task's completion code must clear that flag and call
 * runNext again, otherwise the queue stays blocked. activePages, dialogPages and pageMap are the
 * shared records of what is open, removePage takes a page out of all three and destroys it, and
 * getTopPage reads them to find the page or dialog currently in front.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.runtime.UniDialogPage
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.Map
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class PageStackManager(val host: UniApp2) : IUniPageManager {
    companion object {
        /**
         * Completion for closing a tab child: the page is removed before the callback runs, then
         * the pop queue is released.
         */
        private fun finishPop(
            uniAppRuntime: PageStackManager,
            page: UniPageImpl,
            callback: (() -> Unit)?
        ) {
            uniAppRuntime.removePage(page)
            callback?.invoke()
            uniAppRuntime.popBusy.set(false)
            uniAppRuntime.runNextPop()
        }

        // Shows a dialog page; its host page runs the transition when there is one.
        fun showDialogTask(
            page: UniPageImpl,
            manager: PageStackManager,
            options: Map<String, Any?>?,
            transitionType: Int,
            callback: (() -> Unit)?
        ) {
            // A page that is not a DialogPage is skipped: the push queue is released and the
            // callback is never invoked.
            val dialog = page as? DialogPage
            if (dialog == null) {
                manager.pushBusy.set(false)
                manager.runNextPush()
                return
            }
            val hostPage = dialog.uniPage as? UniPageImpl
            if (hostPage != null) {
                // The host page is given both the show action and a release lambda, so the push
                // queue stays busy until the host runs one of them.
                hostPage.enqueuePendingDialogRoute(
                    dialog,
                    true,
                    { done -> addAndShowDialog(manager, dialog, options, transitionType, callback, done) },
                    {
                        manager.pushBusy.set(false)
                        manager.runNextPush()
                    }
                )
                return
            }
            val done = {
                manager.pushBusy.set(false)
                manager.runNextPush()
            }
            // Guards against listing the same dialog twice when it is shown again.
            if (!manager.dialogPages.contains(dialog)) {
                manager.dialogPages.add(dialog)
            }
            dialog.present(options, transitionType, callback, done)
        }

        /**
         * Same show step as the no-host path, but done comes from the host page's route queue.
         */
        fun addAndShowDialog(
            manager: PageStackManager,
            dialog: DialogPage,
            options: Map<String, Any?>?,
            transitionType: Int,
            callback: (() -> Unit)?,
            done: () -> Unit
        ) {
            if (!manager.dialogPages.contains(dialog)) {
                manager.dialogPages.add(dialog)
            }
            dialog.present(options, transitionType, callback, done)
        }

        // Hides a dialog page; a host page that is not closing runs the transition.
        fun hideDialogTask(
            page: UniPageImpl,
            manager: PageStackManager,
            options: Map<String, Any?>?,
            transitionType: Int,
            callback: (() -> Unit)?
        ) {
            val dialog = page as? DialogPage
            if (dialog == null) {
                manager.pushBusy.set(false)
                manager.runNextPush()
                return
            }
            val hostPage = dialog.uniPage as? UniPageImpl
            // A host page already notified of its close is bypassed and the dialog is dismissed
            // directly.
            if (hostPage != null && !hostPage.closeNotified.get()) {
                hostPage.enqueuePendingDialogRoute(
                    dialog,
                    false,
                    { done -> manager.dismissDialogThen(manager, dialog, options, transitionType, callback, done) },
                    {
                        manager.pushBusy.set(false)
                        manager.runNextPush()
                    }
                )
                return
            }
            manager.dismissDialog(dialog, options, transitionType, callback) {
                manager.pushBusy.set(false)
                manager.runNextPush()
            }
        }

        fun openPageTask(
            manager: PageStackManager,
            page: UniPageImpl,
            transitionType: Int,
            options: Map<String, Any?>?,
            callback: (() -> Unit)?
        ) {
            // Added before the activity starts, so getTopPage reports the new page while its
            // transition is running.
            manager.activePages.add(page)
            val resolvedType = io.dcloud.uniappxv.TransitionTypes.parseTransitionType(transitionType)
            val raw = options?.get("animationDuration")
            // A missing or unreadable value defaults to 300 and negatives clamp to 0; for example
            // 80 gives 50, 120 gives 150 and 226 gives 300.
            var millis = ValueHelper.getLong(raw, 300)
            if (millis < 0L) {
                millis = 0L
            }
            // Snap the requested duration to one of the supported animation lengths.
            val duration = if (millis <= 0L) {
                0
            } else if (millis <= 100L) {
                50
            } else if (millis <= 225L) {
                150
            } else {
                300
            }
            // The pop queue is freed only from the activity's completion callback.
            manager.host.pageRegistry.startPageActivity(page, resolvedType, duration) {
                callback?.invoke()
                manager.popBusy.set(false)
                manager.runNextPop()
            }
        }

        fun closePageTask(
            manager: PageStackManager,
            page: UniPageImpl,
            options: Map<String, Any?>?,
            transitionType: Int,
            callback: (() -> Unit)?
        ) {
            // Removed from activePages before the close transition, so getTopPage stops returning
            // it right away.
            manager.activePages.remove(page)
            val duration: Int
            // Without the key the page's own animationDuration is used as is, without snapping.
            if (options != null && options.containsKey("animationDuration")) {
                val raw = options.get("animationDuration")
                var millis = ValueHelper.getLong(raw, 300)
                if (millis < 0L) {
                    millis = 0L
                }
                // Snap the requested duration to one of the supported animation lengths.
                duration = if (millis <= 0L) {
                    0
                } else if (millis <= 100L) {
                    50
                } else if (millis <= 225L) {
                    150
                } else {
                    300
                }
            } else {
                duration = page.animationDuration
            }
            // Here the callback runs before removePage, the reverse of finishPop.
            manager.host.pageRegistry.requestClosePage(page, transitionType, duration, false) {
                callback?.invoke()
                manager.removePage(page)
                manager.popBusy.set(false)
                manager.runNextPop()
            }
        }
    }

    /**
     * Keyed by pageId and holding every live page, including dialogs and tab children.
     */
    override val pageMap = ConcurrentHashMap<Int, UniPageImpl>()
    /**
     * Ordered by opening, so the last entry is the top page.
     */
    val activePages = ArrayList<UniPageImpl>()
    /**
     * Ordered by showing; getTopPage scans it from the end.
     */
    val dialogPages = ArrayList<DialogPage>()
    val popBusy = AtomicBoolean(false)
    val popQueue = ConcurrentLinkedQueue<Task>()
    val pushQueue = ConcurrentLinkedQueue<Task>()
    val pushBusy = AtomicBoolean(false)

    /**
     * runNextPush and runNextPop return early while this is true; clearing it does not itself
     * restart either queue.
     */
    @Volatile
    var paused = false

    /**
     * Tab bar children are copied before destroy so they can still be removed recursively
     * afterwards.
     */
    fun removePage(page: UniPageImpl) {
        var nestedPages: Iterable<UniPageImpl> = emptyList()
        if (page is io.dcloud.uniappxv.UniTabBarPageImpl) {
            nestedPages = page.children.values.toList()
        }
        // Detaches a tab child from its tab page by its id as a string.
        page.parentTabPage?.removeItem(page.pageId.toString())
        (page as? DialogPage)?.uniPage?.removeDialogPage(page as UniDialogPage)
        activePages.remove(page)
        dialogPages.remove(page)
        // Two-argument remove only drops the entry if it still maps to this page, so a newer page
        // under the same id survives.
        pageMap.remove(page.pageId, page)
        page.notifyClose()
        page.destroy()
        // Children are removed after the parent, and the recursion reaches nested tab pages too.
        for (child in nestedPages) {
            removePage(child)
        }
    }

    fun getTopPage(): UniPageImpl? {
        val topPage = activePages.lastOrNull()
        val effectiveTop: UniPageImpl? = if (topPage is io.dcloud.uniappxv.UniTabBarPageImpl) {
            // For a tab page the selected child is used, falling back to the tab page when no
            // child matches the selection name.
            topPage.selection.name?.let { topPage.children[it] } ?: topPage
        } else {
            topPage
        }
        val currentRoute = topPage as UniPageImpl?
        return if (currentRoute == null || dialogPages.isEmpty()) {
            effectiveTop
        } else {
            // The newest dialog shown over the top page or its activity wins.
            val hostActivity = currentRoute.activity
            var dialogHost: DialogPage? = null
            // Scans newest to oldest; with dialogs [A over page1, B over page2] and page2 on top,
            // B is returned.
            for (index in dialogPages.size - 1 downTo 0) {
                val dialog = dialogPages[index]
                val currentUniPage = dialog.uniPage.let { (it as? UniPageImpl) }
                val sameHost = currentUniPage === currentRoute || (hostActivity != null && currentUniPage?.activity == hostActivity)
                if (sameHost) {
                    dialogHost = dialog
                    break
                }
            }
            // A matching dialog outranks even the selected tab child.
            dialogHost ?: effectiveTop
        }
    }

    fun runNextPush() {
        // Cheap checks come first; the compareAndSet below makes sure only one racing caller
        // claims the queue.
        if (paused || pushBusy.get() || pushQueue.isEmpty()) return
        if (!pushBusy.compareAndSet(false, true)) return
        val item = pushQueue.poll()
        // Another caller may have drained the queue between isEmpty and poll, so the flag is
        // released.
        if (item == null) {
            pushBusy.set(false)
        } else {
            // The task runs on the caller's thread and the flag stays set until its completion
            // code clears it.
            item.run()
        }
    }

    fun runNextPop() {
        if (paused || popBusy.get() || popQueue.isEmpty()) return
        if (!popBusy.compareAndSet(false, true)) return
        val item = popQueue.poll()
        if (item == null) {
            popBusy.set(false)
        } else {
            item.run()
        }
    }

    /**
     * Locking only covers enqueueing; completion callbacks call runNextPop outside the lock, which
     * is why the busy flag uses compareAndSet.
     */
    @Synchronized
    private fun enqueuePop(task: Task) {
        popQueue.add(task)
        runNextPop()
    }

    @Synchronized
    private fun enqueuePush(task: Task) {
        pushQueue.add(task)
        runNextPush()
    }

    fun showPage(page: UniPageImpl, options: Map<String, Any?>?, callback: (() -> Unit)?) {
        // A tab child that is not type 2 is already shown by its tab page, so the callback runs at
        // once without queueing.
        if (page.parentTabPage != null && page.type != 2) {
            callback?.invoke()
            return
        }
        val resolvedType = io.dcloud.uniappxv.TransitionTypes.parseTransitionType(options?.get("animationType"))
        // Type 2 goes through the push queue to showDialogTask; everything else uses the pop
        // queue.
        if (page.type == 2) {
            enqueuePush(
                Task {
                    showDialogTask(
                        page,
                        this,
                        options,
                        resolvedType,
                        callback
                    )
                }
            )
        } else {
            enqueuePop(
                Task {
                    openPageTask(
                        this,
                        page,
                        resolvedType,
                        options,
                        callback
                    )
                }
            )
        }
    }

    fun closePage(page: UniPageImpl, options: Map<String, Any?>?, callback: (() -> Unit)?) {
        // A tab child closes with no transition through finishPop, but still waits its turn on the
        // pop queue.
        if (page.parentTabPage != null) {
            enqueuePop(Task { finishPop(this, page, callback) })
            return
        }
        val resolvedType = io.dcloud.uniappxv.TransitionTypes.parseTransitionType(options?.get("animationType"))
        if (page.type == 2) {
            enqueuePush(
                Task {
                    hideDialogTask(
                        page,
                        this,
                        options,
                        resolvedType,
                        callback
                    )
                }
            )
        } else {
            enqueuePop(
                Task {
                    closePageTask(
                        this,
                        page,
                        options,
                        resolvedType,
                        callback
                    )
                }
            )
        }
    }

    /**
     * Forwards to the dismissDialog of the manager passed in, which is not necessarily this one.
     */
    fun dismissDialogThen(
        uniAppRuntime: PageStackManager,
        dialog: DialogPage,
        options: Map<String, Any?>?,
        transitionType: Int,
        callback: (() -> Unit)?,
        callback2: () -> Unit
    ) {
        uniAppRuntime.dismissDialog(dialog, options, transitionType, callback, callback2)
    }

    private fun dismissDialog(
        dialog: DialogPage,
        options: Map<String, Any?>?,
        transitionType: Int,
        callback: (() -> Unit)?,
        callback2: () -> Unit
    ) {
        // Removed from dialogPages before the transition, so getTopPage skips it while it animates
        // out; removePage runs only once the dismissal completes.
        dialogPages.remove(dialog)
        dialog.dismiss(
            options,
            transitionType,
            {
                callback?.invoke()
                removePage(dialog)
            },
            callback2
        )
    }

    fun closeDialogPage(dialog: DialogPage) {
        // Acts only if pageMap still maps this id to this dialog, so a repeated call after removal
        // does nothing; it runs immediately, outside both queues.
        if (pageMap.get(dialog.pageId) != dialog) return
        dialogPages.remove(dialog)
        dialog.uniPage?.removeDialogPage(dialog)
        removePage(dialog)
    }

    private fun clearAll(uniAppRuntime: PageStackManager, callback: () -> Unit, preserveLaunchActivity: Boolean) {
        // Copied because removePage changes activePages while the loop runs.
        val pages = ArrayList(uniAppRuntime.activePages)
        if (pages.isEmpty()) {
            // Even with no active pages, removeAllPages clears anything left in pageMap, such as
            // dialogs.
            uniAppRuntime.removeAllPages()
            callback.invoke()
            uniAppRuntime.popBusy.set(false)
            uniAppRuntime.runNextPop()
            return
        }

        // Counts finished closes so the final step runs once; with three pages, only the third
        // completion sees 3.
        val completed = AtomicInteger(0)
        val totalPages = pages.size
        fun removePageAndCount(
            uniAppRuntime: PageStackManager,
            page: UniPageImpl,
            completed: AtomicInteger,
            totalPages: Int,
            callback: () -> Unit
        ) {
            uniAppRuntime.removePage(page)
            if (completed.incrementAndGet() == totalPages) {
                uniAppRuntime.removeAllPages()
                callback.invoke()
                uniAppRuntime.popBusy.set(false)
                uniAppRuntime.runNextPop()
            }
        }
        for (page in pages) {
            val activity = page.activity
            val uniPageActivity = activity as? AppLaunchActivity
            // A page in the launch activity is detached instead of closing that activity, and it
            // is counted at once.
            if (preserveLaunchActivity && uniPageActivity != null) {
                uniPageActivity.detachPagePreservingLaunchActivity(page)
                removePageAndCount(uniAppRuntime, page, completed, totalPages, callback)
                continue
            }

            // Other pages close with a zero duration; the pop queue stays busy until every one of
            // these callbacks has fired.
            uniAppRuntime.host.pageRegistry.requestClosePage(
                page,
                17,
                0,
                true
            ) { removePageAndCount(uniAppRuntime, page, completed, totalPages, callback) }
        }
    }

    fun removeAllPages() {
        val pages = pageMap.values
        // Iterates a snapshot because removePage changes pageMap.
        for (page in pages.toList()) {
            // Skips pages already removed during this loop, such as tab children removed along
            // with their parent, so none is destroyed twice.
            if (pageMap.get(page.pageId) == page) {
                removePage(page)
            }
        }
    }

    fun closeAllPages(preserveLaunchActivity: Boolean, callback: () -> Unit) {
        // Queued on the pop queue, so it waits for any open or close already pending there.
        enqueuePop(Task { clearAll(this, callback, preserveLaunchActivity) })
    }
}
