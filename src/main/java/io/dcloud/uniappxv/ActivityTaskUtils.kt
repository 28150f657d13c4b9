package io.dcloud.uniappxv

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.dcloud.uniappxv.activity.UniActivityLifecycle
import io.dcloud.uniappxv.utils.UniLog

/**
 * 任务栈操作工具。
 */
object ActivityTaskUtils {

    @JvmStatic
    fun bringTaskToFront(
        activity: Activity,
        app: UniApp2,
        handlerIntent: Intent?,
        tag: String?
    ): Boolean {
        // Whether the app was already current is noted before it is activated, so the fallback below
        // compares against the app that was current beforehand.
        val wasCurrentApp = HostEngine.currentApp == app
        HostEngine.activateApp(app)
        val page = app.pageManager.getTopPage()
        var targetActivity: Activity? = page?.activity
        if (targetActivity == null) {
            // The global top activity is borrowed only if this app was HostEngine.currentApp before
            // activation. A page-less app never fronts an activity that belongs to another app.
            targetActivity = UniActivityLifecycle.topActivity
                ?.takeIf { wasCurrentApp }
        }
        if (targetActivity == null) return false
        try {
            val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return false
            // The task is matched by id. If no AppTask owns the target's task, nothing moves and
            // false is returned.
            val appTask = am.appTasks.firstOrNull { it.taskInfo.id == targetActivity.taskId }
                ?: return false
            appTask.moveToFront()
        } catch (e: Exception) {
            UniLog.e(tag ?: "ActivityTaskUtils", "moveTaskToFront failed", e)
            return false
        }

        val intent = handlerIntent
        app.uri = intent?.data
        app.pendingNewIntent = PendingNewIntentOptions(intent?.data?.toString())
        // Only a resumed activity gets a posted flush. Otherwise pendingNewIntent stays set for a
        // later flushPendingIntent call.
        if ((targetActivity as? LifecycleOwner)?.lifecycle?.currentState
                ?.isAtLeast(Lifecycle.State.RESUMED) == true
        ) {
            targetActivity.window.decorView.post { flushPendingIntent(app) }
        }
        return true
    }

    @JvmStatic
    fun flushPendingIntent(app: UniApp2) {
        // dispatchShow runs only while the app is not ready and an intent is pending.
        if (!app.ready && app.pendingNewIntent != null) {
            app.dispatchShow()
        }
    }

    @JvmStatic
    fun finishWithoutAnimation(activity: Activity) {
        activity.finish()
        // Called right after finish() with 0, 0 so that no exit transition plays.
        activity.overridePendingTransition(0, 0)
    }
}
