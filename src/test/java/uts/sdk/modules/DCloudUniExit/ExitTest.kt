/*
 * Starts the real MainActivity with frames paused and waits on the main looper until an app is
 * current. It then calls exit and checks for a success result and an activity that is finishing or
 * destroyed. Finally it clears HostEngine.currentApp to check the failure message, restoring the
 * app in a finally block because HostEngine state outlives this test.
 */
package uts.sdk.modules.DCloudUniExit

import android.os.Looper
import chat.mindway.pro.AppStartTest
import chat.mindway.pro.MainActivity
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.runtime.UTSAndroidImpl
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import io.dcloud.uts.generated.StaticUTSAutoRegister
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** "_uni-exit" in the started app: exit reports success and the app's activity finishes; with no app current, exit fails. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class ExitTest {
    @Test
    fun exitEndsTheActivity() {
        AppStartTest.pauseFrames()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Three simulated seconds of main-looper time let the activity start its app before
        // currentApp is checked.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertNotNull("no app was started", HostEngine.currentApp)
        // The host bridge and the modules are set up after the app has started and before
        // "_uni-exit" is called.
        UTSAndroidImpl.init()
        StaticUTSAutoRegister.registerAll()

        var result: Any? = null
        UTSBridge.invokeUTSMethod("_uni-exit", 0, arrayOf(_uO("success" to UTSCallback({ a -> result = a[0]; null }))))
        // The looper is advanced so that any work exit posts runs before the assertions.
        repeat(2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

        assertTrue("exit gave no success", result is ExitSuccess)
        assertTrue("the app's activity was not finished", activity.isFinishing || activity.isDestroyed)

        // The host stays but no app is current, as once the app is gone; the app is put back for later tests.
        val app = HostEngine.currentApp
        HostEngine.currentApp = null
        var failed: IExitError? = null
        // The finally block restores currentApp even if the call throws, so a failure here cannot
        // leave the host without an app.
        try {
            UTSBridge.invokeUTSMethod("_uni-exit", 0, arrayOf(_uO("fail" to UTSCallback({ a -> failed = a[0] as IExitError; null }))))
        } finally {
            HostEngine.currentApp = app
        }
        assertEquals("exit:fail no app is running", failed?.errMsg)
    }
}
