/*
 * Drives the screen-brightness module by method id through the script bridge and checks the effect
 * on a Robolectric activity's window. The run helper turns a map into an options object, attaches
 * success and fail callbacks that store their first argument, calls the method and returns both
 * slots. A test can therefore see which callback answered. The test names ids 0, 1 and 2 set, get
 * and keep.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import android.app.Activity
import android.app.Application
import android.view.WindowManager
import io.dcloud.uniapp.IUniError
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/** "_uni-screenBrightness": the window brightness is set clamped to 0..1 and read back; with no page activity it fails with 1301. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenBrightnessTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-screenBrightness", id, arrayOf(*args))

    private fun run(id: Int, options: Map<String, Any?>): Pair<Any?, Any?> {
        // Slot 0 takes the success result and slot 1 the fail result. A slot stays null if its
        // callback did not run before call returned, so only synchronous answers are seen.
        val got = arrayOfNulls<Any?>(2)
        // Spreads the map's pairs into _uO so the options become a script-style object before the
        // callbacks are added.
        val o = _uO(*options.toList().toTypedArray())
        o["success"] = UTSCallback({ a -> got[0] = a[0]; null })
        o["fail"] = UTSCallback({ a -> got[1] = a[0]; null })
        call(id, o)
        return Pair(got[0], got[1])
    }

    @Test
    fun brightnessIsClampedAndReadBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TestHost.install(activity = activity)
        val (set, get, keep) = Triple(0, 1, 2)

        // 1.7 lies above 1, so the window brightness becomes 1f and the get call reports 1.0.
        run(set, mapOf("value" to 1.7))
        assertEquals(1f, activity.window.attributes.screenBrightness)
        assertEquals(1.0, (run(get, emptyMap()).first as GetScreenBrightnessSuccess).value.toDouble(), 1e-6)

        // -0.3 lies below 0, so the window brightness becomes 0f and get reports 0.0.
        run(set, mapOf("value" to -0.3))
        assertEquals(0f, activity.window.attributes.screenBrightness)
        assertEquals(0.0, (run(get, emptyMap()).first as GetScreenBrightnessSuccess).value.toDouble(), 1e-6)

        run(keep, mapOf("keepScreenOn" to true))
        // Keeping the screen on is checked by masking FLAG_KEEP_SCREEN_ON out of the window's
        // flags.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun withoutAnActivityItFailsWith1301() {
        // With no activity installed, the set call gets fail with an IUniError of code 1301 and
        // success stays null.
        TestHost.install(activity = null)
        val set = 0
        val (ok, fail) = run(set, mapOf("value" to 0.5))
        assertEquals(null, ok)
        assertEquals(1301, (fail as IUniError).errCode)
    }
}
