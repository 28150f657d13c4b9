/*
 * Follows process-wide activity lifecycle callbacks once registerActivityLifecycle has been
 * called. It keeps a weak reference to the latest resumed or explicitly set activity. For page
 * activities it counts starts minus stops per appId. An app's first start shows it and its last
 * stop hides it, and a process-wide background flag is derived from all the counts.
 */
package io.dcloud.uniappxv.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import io.dcloud.uniappxv.APKConfig
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.ReflectionUtils
import io.dcloud.uniappxv.bridge.CEventManager
import io.dcloud.uniappxv.runtime.UniAppEvent
import java.lang.ref.WeakReference

object UniActivityLifecycle : Application.ActivityLifecycleCallbacks {

    /**
     * Held weakly, so tracking an activity does not keep it from being collected.
     */
    private var topActivityRef: WeakReference<Activity>? = null
    /**
     * Maps an appId to its started page activities minus the stopped ones; ids of zero or below
     * are counted as well.
     */
    private val activityCounts = LinkedHashMap<Int, Int>()
    private var background = false

    fun registerActivityLifecycle(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    val topActivity: Activity?
        get() = topActivityRef?.get()

    fun isBackground(): Boolean = background

    fun setBackground(value: Boolean) {
        background = value
    }

    fun setTopActivity(activity: Activity) {
        topActivityRef = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * The count going from 0 to 1 marks the app coming to the foreground. For example, a second
     * activity of the same app takes it from 1 to 2 and dispatches nothing. When the app's ready
     * flag is set, the show is skipped, and the flag and the pending intent are reset.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activity !is UniPageActivity) return
        val currentAppId = activity.appId
        if (currentAppId > 0) {
            val app = HostEngine.findAppById(currentAppId)
            if (app != null) HostEngine.activateApp(app)
        }
        val count = (activityCounts[currentAppId] ?: 0) + 1
        activityCounts[currentAppId] = count
        if (count == 1) {
            background = false
            val app = HostEngine.findAppById(currentAppId)
            if (app != null) {
                if (!app.ready) {
                    app.dispatchShow()
                } else {
                    app.ready = false
                    app.pendingNewIntent = null
                }
                HostEngine.debugManager?.startDebugSession("", Intent())
                val debugManager = HostEngine.debugManager
                if (debugManager != null) {
                    val appIdText = app.id.toString()
                    if (APKConfig.DEBUG) {
                        ReflectionUtils.invokeStaticMethod(
                            "io.dcloud.debug.LocalServer", "verifySDKVersion",
                            arrayOf<Class<*>>(Application::class.java, String::class.java),
                            arrayOf<Any?>(debugManager.application, appIdText)
                        )
                    }
                }
            }
        }
    }

    /**
     * Any activity becomes the top activity here. A show is dispatched only while the app is not
     * ready and has a pending intent.
     */
    override fun onActivityResumed(activity: Activity) {
        topActivityRef = WeakReference(activity)
        if (activity !is UniPageActivity) return

        val currentAppId = activity.appId
        if (currentAppId > 0) {
            val app = HostEngine.findAppById(currentAppId)
            if (app != null) HostEngine.activateApp(app)
        }
        val app = HostEngine.findAppById(activity.appId)
        if (app != null && !app.ready && app.pendingNewIntent != null) {
            app.dispatchShow()
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    /**
     * A missing entry counts as 1, so the decrement yields 0. Dropping from 2 to 1 does nothing,
     * while dropping from 1 to 0 updates the background flag and sends onHide to both listener
     * channels, unless the activity is closing for app exit.
     */
    override fun onActivityStopped(activity: Activity) {
        if (activity !is UniPageActivity) return
        val currentAppId = activity.appId
        val count = (activityCounts[currentAppId] ?: 1) - 1
        activityCounts[currentAppId] = count
        if (count == 0) {
            if (activity.isClosingForAppExit) return
            // The flag becomes true only when every app's count is 0 or below.
            background = activityCounts.values.all { it <= 0 }
            val app = HostEngine.findAppById(currentAppId)
            if (app != null) {
                if (CEventManager.hasAppEventListener(app.id, "onHide")) {
                    CEventManager.notifyAppEvent(app, UniAppEvent("onHide"))
                }
                val registry = app.appEventRegistry.value
                if (registry.hasListeners("onHide")) {
                    registry.dispatch(UniAppEvent("onHide"))
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The reference is cleared only if it still holds this activity, so a newer top activity
        // is kept.
        if (topActivityRef?.get() == activity) {
            topActivityRef?.clear()
        }
    }
}
