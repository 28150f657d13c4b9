/*
 * Checks through the script bridge that rpx values scale with the configured screen width and that
 * a call with no arguments throws. TestHost.install runs before the bridge calls.
 */
package uts.sdk.modules.DCloudUniRpx2px

import android.app.Application
import io.dcloud.uts.UTSBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/** "_uni-rpx2px": 750rpx are the screen width in px; a wrong argument count is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp-xxhdpi")
class Rpx2pxTest {
    @Test
    fun rpxScaleWithTheScreenWidth() {
        TestHost.install()
        // The qualifiers give a 411dp-wide screen, so 750rpx maps to 411 and 375rpx to 205.5.
        // Results are only known as a Number, so each is compared as a double within 0.01.
        assertEquals(411.0, (UTSBridge.invokeUTSMethod("_uni-rpx2px", 0, arrayOf(750)) as Number).toDouble(), 0.01)
        assertEquals(205.5, (UTSBridge.invokeUTSMethod("_uni-rpx2px", 0, arrayOf(375)) as Number).toDouble(), 0.01)
        // runCatching keeps the thrown exception so its message can be compared. If nothing is
        // thrown, the message is null and the assertion fails.
        val error = runCatching { UTSBridge.invokeUTSMethod("_uni-rpx2px", 0, arrayOf()) }.exceptionOrNull()
        assertEquals("rpx2px parameters length error, got 0 parameters", error?.message)
    }
}
