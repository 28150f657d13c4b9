/*
 * Opens and closes page activities for a UniApp2, turning a requested animation duration into one
 * of 0, 50, 150 or 300 and choosing enter/exit animations through AnimationHelper. Completion
 * callbacks are stored by pageId in two lazily created concurrent maps, one for starts and one for
 * closes. After each launch or close, a task runs on the UI thread 1000 ms later. If the callback
 * is still in its map at that point, the task removes it, logs a warning and invokes it.
 * postStartPage and requestClosePage move work onto the UI thread before touching activities.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.app.ActivityOptions
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.activity.IntentConst
import io.dcloud.uniappxv.activity.UniActivityLifecycle
import io.dcloud.uniappxv.activity.UniPageActivity
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.UniLog
import java.util.concurrent.ConcurrentHashMap

class UniActivityManager internal constructor(val app: UniApp2) {
    /**
     * The maps are built on the first access to .value. Storing a callback under a pageId that is
     * already present replaces the earlier callback.
     */
    val startCallbacks: Lazy<ConcurrentHashMap<Int, () -> Unit>> =
                lazy { createCallbackMap() }

    val closeCallbacks: Lazy<ConcurrentHashMap<Int, () -> Unit>> =
                lazy { createCallbackMapAlt() }

    /**
     * Delay for the start and close fallbacks, in milliseconds.
     */
    private val timeoutMillis: Long = 1000L

    /**
     * layoutDepth is saved as page.animationType, which requestClosePage reads back when it is
     * given 18. renderTimeout becomes page.animationDuration after rounding to a supported value.
     */
    fun startPageActivity(page: UniPageImpl, layoutDepth: Int, renderTimeout: Int, callback: () -> Unit) {
        page.animationType = layoutDepth
        // Snap to one of the supported values: 0, 50, 150 or 300.
        val normalizedRenderTimeout: Int = if (renderTimeout == 0) {
            0
        } else if (renderTimeout == 50) {
            50
        } else if (renderTimeout == 150) {
            150
        } else if (renderTimeout == 300) {
            300
        } else {
            // Values that are not exact are bucketed. For example, -5 becomes 0, 80 becomes 50,
            // 120 becomes 150, and 226 becomes 300.
            val timeoutValue: Long = renderTimeout.toLong()
            if (timeoutValue <= 0L) {
                0
            } else if (timeoutValue <= 100L) {
                50
            } else if (timeoutValue <= 225L) {
                150
            } else {
                300
            }
        }
        page.animationDuration = normalizedRenderTimeout
        // If the top activity is a UniPageActivity with no page, the page is loaded into it
        // directly. The callback then runs at once, with no map entry and no timeout.
        val firstTop: Activity? = UniActivityLifecycle.topActivity
        val topPageActivity: UniPageActivity? = (firstTop as? UniPageActivity)
        if (topPageActivity != null) {
            val hasPage: Boolean = (topPageActivity.page != null)
            if (!hasPage) {
                topPageActivity.loadPage(page, true)
                callback.invoke()
                return
            }
        }
        val intent: Intent = Intent()
        intent.putExtra(IntentConst.PAGE_ID, page.pageId)
        intent.putExtra(IntentConst.APPID_INT, app.id)
        // The callback stays here until the timeout below removes it, or until something else
        // removes it earlier. Whichever removes the entry first is the one that invokes it.
        startCallbacks.value.put(page.pageId, callback)
        if (firstTop != null) {
            intent.setComponent(ComponentName(firstTop, UniPageActivity::class.java))
            val enterAnim: Int = AnimationHelper.getEnterAnimationRes(1, layoutDepth, page.animationDuration)
            val exitAnim: Int = AnimationHelper.getExitAnimationRes(1, layoutDepth, page.animationDuration)
            val options: ActivityOptions = ActivityOptions.makeCustomAnimation(firstTop, enterAnim, exitAnim)
            firstTop.startActivity(intent, options.toBundle())
        } else {
            // With no Activity on top, the launch uses the application context, which Android only
            // allows with FLAG_ACTIVITY_NEW_TASK. No custom animation is applied in that case.
            intent.setComponent(ComponentName(HostEngine.application, UniPageActivity::class.java))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            HostEngine.application.startActivity(intent)
        }
        // Scheduled for every launch that goes through an Intent, so the callback runs after at
        // most about 1000 ms even if nothing else removes it.
        ThreadManager.runOnUIDelayed({ onStartTimeout(this, page) }, timeoutMillis)
    }

    /**
     * Same as startPageActivity, but callable from any thread. The launch runs inline on the UI
     * thread and is posted otherwise.
     */
    fun postStartPage(page: UniPageImpl, layoutDepth: Int, renderTimeout: Int, callback: () -> Unit) {
        val deferred: () -> Unit = { dispatchStartPage(this, page, layoutDepth, renderTimeout, callback) }
        if (ThreadManager.isUIThread()) {
            deferred.invoke()
        } else {
            ThreadManager.runOnUI { invokeCallback(deferred) }
        }
    }

    /**
     * A page without an activity completes at once. Otherwise the callback is stored in
     * closeCallbacks and the close is performed on the UI thread.
     */
    fun requestClosePage(page: UniPageImpl, layoutDepth: Int, renderTimeout: Int, animated: Boolean, callback: () -> Unit) {
        val pageActivity: UniPageActivity? = page.activity
        if (pageActivity == null) {
            callback.invoke()
            return
        }
        // A page hosted by the launch activity is detached without an animation while the activity
        // itself stays alive. The callback fires immediately, with no timeout.
        if (pageActivity is AppLaunchActivity && !animated) {
            page.notifyClose()
            pageActivity.detachPagePreservingLaunchActivity(page)
            callback.invoke()
            return
        }
        // A layoutDepth of 18 reuses the animationType that startPageActivity stored when the page
        // was opened.
        val effectiveDepth: Int = if (layoutDepth == 18) page.animationType else layoutDepth
        // Snap to one of the supported values: 0, 50, 150 or 300.
        val normalizedRenderTimeout: Int = if (renderTimeout == 0) {
            0
        } else if (renderTimeout == 50) {
            50
        } else if (renderTimeout == 150) {
            150
        } else if (renderTimeout == 300) {
            300
        } else {
            val timeoutValue: Long = renderTimeout.toLong()
            if (timeoutValue <= 0L) {
                0
            } else if (timeoutValue <= 100L) {
                50
            } else if (timeoutValue <= 225L) {
                150
            } else {
                300
            }
        }
        // The callback must be stored before closeRunnable runs, so that the timeout scheduled in
        // finishPageActivity finds it.
        closeCallbacks.value.put(page.pageId, callback)
        val closeRunnable: () -> Unit = {
            finishPageActivity(page, this, pageActivity, effectiveDepth, normalizedRenderTimeout, animated)
        }
        if (ThreadManager.isUIThread()) {
            closeRunnable.invoke()
        } else {
            ThreadManager.runOnUI { runCallbackNow(closeRunnable) }
        }
    }

    companion object {
        private fun dispatchStartPage(manager: UniActivityManager, page: UniPageImpl, layoutDepth: Int, renderTimeout: Int, callback: () -> Unit) {
            manager.startPageActivity(page, layoutDepth, renderTimeout, callback)
        }

        /**
         * Does nothing if the callback was already removed, so a callback that already completed
         * is not invoked a second time.
         */
        fun onStartTimeout(manager: UniActivityManager, page: UniPageImpl) {
            val callback: (() -> Unit)? = manager.startCallbacks.value.remove(page.pageId)
            if (callback != null) {
                UniLog.w("UniActivityManager", "startPageActivity for page ${page.pageId} timeout.")
                callback.invoke()
            }
        }

        fun invokeCallback(callback: () -> Unit) {
            callback.invoke()
        }

        fun createCallbackMapAlt(): ConcurrentHashMap<Int, () -> Unit> {
            return ConcurrentHashMap()
        }

        fun createCallbackMap(): ConcurrentHashMap<Int, () -> Unit> {
            return ConcurrentHashMap()
        }

        fun runCallbackNow(callback: () -> Unit) {
            callback.invoke()
        }

        /**
         * Notifies the page before closing its activity, then overrides the close transition. The
         * animation lookups pass 2 where the start path passes 1.
         */
        fun finishPageActivity(page: UniPageImpl, manager: UniActivityManager, activity: UniPageActivity, layoutDepth: Int, renderTimeout: Int, animated: Boolean) {
            page.notifyClose()
            activity.closePageActivity(animated)
            val exitAnim: Int = AnimationHelper.getEnterAnimationRes(2, layoutDepth, renderTimeout)
            val enterAnim: Int = AnimationHelper.getExitAnimationRes(2, layoutDepth, renderTimeout)
            val sdk: Int = Build.VERSION.SDK_INT
            // Android 14 (UPSIDE_DOWN_CAKE) and later use overrideActivityTransition. Earlier
            // versions fall back to overridePendingTransition.
            if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, exitAnim, enterAnim)
            } else {
                activity.overridePendingTransition(exitAnim, enterAnim)
            }
            ThreadManager.runOnUIDelayed({ onClosePageTimeout(manager, page) }, manager.timeoutMillis)
        }

        /**
         * Same fallback as onStartTimeout, but for closeCallbacks. It fires only if the callback
         * is still in the map 1000 ms after finishPageActivity.
         */
        fun onClosePageTimeout(manager: UniActivityManager, page: UniPageImpl) {
            val callback: (() -> Unit)? = manager.closeCallbacks.value.remove(page.pageId)
            if (callback != null) {
                UniLog.w("UniActivityManager", "closePageActivity for page ${page.pageId} timeout.")
                callback.invoke()
            }
        }
    }
}
