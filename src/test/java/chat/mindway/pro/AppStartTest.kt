package chat.mindway.pro

import android.app.Activity
import android.app.Instrumentation
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.UniFrameScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowDisplay
import java.time.Duration

/**
 * Starts the app as Android does: MindwayApplication, then the launcher MainActivity, which opens
 * the app of assets/apps/__UNI__MINDWAY and shows the first page of its pages.json. Prints what
 * the launch activity shows (the README's start command).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class AppStartTest {

    /** Robolectric's activity contexts have no display; on a device an activity's context has one. */
    @Implements(className = "android.app.ContextImpl")
    class VisualContextShadow : ShadowContextImpl() {
        @Implementation
        protected fun getDisplay(): android.view.Display = ShadowDisplay.getDefaultDisplay()
    }

    companion object {
        /**
         * Call before the app starts. A page the engine shows renders on every display frame
         * (UniFrameScheduler), and Robolectric runs an unpaused choreographer's frames at once, so
         * its looper would never idle: paused, frames come as the test clock moves. The scheduler
         * is the process's, and pages an earlier test left registered, whose frame went with that
         * test's looper, are dropped, as a new process starts without them. So is an app an earlier
         * test left running, which would take this launch for a duplicate: it is closed as Android would.
         */
        fun pauseFrames() {
            HostEngine.findAppByAppId(MainActivity.APP_ID)?.let { leftover ->
                leftover.launchActivity?.let { it: Activity ->
                    val instrumentation = Instrumentation()
                    instrumentation.callActivityOnPause(it)
                    instrumentation.callActivityOnStop(it)
                    instrumentation.callActivityOnDestroy(it)
                }
                leftover.destroyRuntime()
                HostEngine.removeApp(leftover)
            }
            ShadowChoreographer.setPaused(true)
            UniFrameScheduler.callbacks.clear()
            UniFrameScheduler.hasCallbacks = false
            UniFrameScheduler.frameScheduled = false
            UniFrameScheduler.choreographer = null
        }
    }

    @Test
    fun showsFirstPageInLaunchActivity() {
        pauseFrames()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The start waits for the window insets (at most 500 ms), then the engine posts the page
        // creation and showing to the main thread.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

        val app = HostEngine.currentApp
        assertNotNull("no app was created", app)
        val page = activity.page
        println("activity: ${activity.javaClass.name}")
        println("app id: ${app!!.appId}")
        println("app name: ${app.config.name}")
        println("page url: ${page?.pageUrl}")
        println("splash kept on screen: ${activity.shouldKeepOnScreen}")
        println("view tree:")
        printTree(activity.window.decorView, "  ")

        assertEquals(MainActivity.APP_ID, app.appId)
        assertEquals("Mindway", app.config.name)
        assertNotNull("the launch activity shows no page", page)
        assertEquals("pages/index/index", page!!.route)
        assertSame(page, app.pageManager.getTopPage())
        assertSame(page.contentView, activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        assertFalse("the splash is still kept on screen", activity.shouldKeepOnScreen)
    }

    private fun printTree(view: View, indent: String) {
        println("$indent${view.javaClass.name} ${view.width}x${view.height}")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
        }
    }
}
