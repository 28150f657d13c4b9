package io.dcloud.uniappxv

import chat.mindway.pro.AppStartTest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import chat.mindway.pro.MainActivity
import io.dcloud.uniappxv.activity.UniPageActivity
import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.runtime.CallbackInfo
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniEvent
import io.dcloud.uniappxv.runtime.UTSAndroidImpl
import io.dcloud.uniappxv.utils.ThreadManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNotNull
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * For the runtime job tests: starts the app as AppStartTest does (MainActivity shows the first page
 * of pages.json), gives its app and first page, and tears every activity and the app down after
 * the test, since the runtime's objects live on between tests of one process. Use with
 * `@Config(shadows = [AppStartTest.VisualContextShadow::class])`.
 */
class StartedApp : ExternalResource() {
    private val controllers = ArrayList<ActivityController<out Activity>>()
    lateinit var launch: ActivityController<MainActivity>
    val activity: MainActivity get() = launch.get()
    lateinit var app: UniApp2
    lateinit var page: UniPageImpl

    override fun before() {
        // initEngine runs once a process; another test may have put its own host in its place.
        UTSAndroidImpl.init()
        // Closes an app another test left running, too.
        AppStartTest.pauseFrames()
        launch = track(Robolectric.buildActivity(MainActivity::class.java)).setup()
        settle()
        app = assertNotNullAnd(HostEngine.currentApp, "no app was created")
        page = assertNotNullAnd(activity.page, "the launch activity shows no page")
    }

    override fun after() {
        for (c in controllers.reversed()) {
            runCatching { if (!c.get().isDestroyed) c.pause().stop().destroy() }
        }
        controllers.clear()
        settle(2)
        HostEngine.findAppByAppId(MainActivity.APP_ID)?.let { it.destroyRuntime(); HostEngine.removeApp(it) }
    }

    fun <A : Activity> track(controller: ActivityController<A>): ActivityController<A> = controller.also { controllers.add(it) }

    /** Starts the page activity the runtime asked Android for last, as the system would. */
    fun startRequestedPageActivity(): ActivityController<UniPageActivity> {
        val intent: Intent = assertNotNullAnd(
            shadowOf(HostEngine.application).nextStartedActivity ?: shadowOf(activity).nextStartedActivity,
            "no activity was started"
        )
        return track(Robolectric.buildActivity(UniPageActivity::class.java, intent)).setup().also { settle() }
    }

    /** Puts an element into the parent (the body by default) with a native view made in step with it, as the engine makes them, and renders. */
    fun <E : UniElement> bound(element: E, parent: UniElement? = null, makeView: (UniPageImpl) -> Any = { it.createNativeView(false) }): E {
        val onPage = element.uniPage as UniPageImpl
        while (onPage.nativeViewCounter < element.nodeId) onPage.increaseNativeViewCounter(1)
        makeView(onPage)
        (parent ?: onPage.bodyElement).appendChild(element)
        render(onPage)
        return element
    }

    /** Binds what waits for its native view and renders a frame, as the engine asks for one after changes. */
    fun render(onPage: UniPageImpl = page) {
        onPage.applyPendingBindings()
        onPage.requestFrame()
        settle()
    }

    /**
     * Hands the page a layout as the engine does: per element id, x, y, width, height in px and,
     * for a scroll container, the width and height of its content.
     */
    fun layOut(vararg records: IntArray) {
        val buf = ByteBuffer.allocateDirect(records.sumOf { it.size + 1 } * 4 + 4).order(ByteOrder.LITTLE_ENDIAN)
        for (r in records) {
            buf.putInt(r[0] or 0x4000000 or (if (r.size > 5) 0x8000000 else 0)).putInt(r[1]).putInt(r[2]).putInt(r[3]).putInt(r[4])
            if (r.size > 5) buf.putInt(r[5].toFloat().toRawBits()).putInt(r[6].toFloat().toRawBits())
        }
        buf.putInt(65535).flip()
        Bridge.onUpdateLayout(app.id, page.pageId, buf)
        render()
    }

    /** Runs the main thread until the condition holds (work off the main thread posts its results there). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!condition()) {
            check(System.nanoTime() < end) { "condition not met in time" }
            settle(1)
        }
    }

    /** Runs the main thread and the runtime's DOM and element threads until each has drained, a few rounds. */
    fun settle(rounds: Int = 4) {
        val main = shadowOf(Looper.getMainLooper())
        repeat(rounds) {
            main.idleFor(Duration.ofMillis(300))
            drain(ThreadManager.domThread.looper)
            drain(ThreadManager.elementThread.looper)
            main.idle()
        }
    }

    /** Waits for what the looper holds now to run, running the main thread meanwhile (a worker may wait on it). */
    private fun drain(looper: Looper) {
        val done = CountDownLatch(1)
        Handler(looper).post { done.countDown() }
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!done.await(2, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.nanoTime() < end) { "${looper.thread.name} did not drain" }
        }
    }

    private fun <T> assertNotNullAnd(value: T?, message: String): T {
        assertNotNull(message, value)
        return value!!
    }
}

/** An element listener as app code adds one. */
fun UniElement.on(type: String, block: (UniEvent?) -> Unit) {
    val callback: (CallbackInfo, UniEvent?) -> Unit = { _, event -> block(event) }
    addEventListener(type, callback)
}
