/*
 * Checks that text written through the clipboard bridge can be read back. Method 1 sets the text
 * and reports to its success callback, then method 0 reads it and reports to its complete
 * callback; TestHost.install runs before either call.
 */
package uts.sdk.modules.DCloudUniClipboard

import android.app.Application
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/** The clipboard module as script calls it: "_uni-clipboard" through UTSBridge. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClipboardTest {
    @Test
    fun textSetIsReadBack() {
        TestHost.install()
        var set: Any? = null
        // The success callback keeps its first argument in set, which the next line expects to be
        // the set result.
        UTSBridge.invokeUTSMethod("_uni-clipboard", 1, arrayOf(_uO("data" to "copied text", "success" to UTSCallback({ a -> set = a[0]; null }))))
        assertTrue(set is SetClipboardDataSuccess)
        var got: Any? = null
        // Only complete is passed here, so the read-back value is checked through the complete
        // callback rather than success.
        UTSBridge.invokeUTSMethod("_uni-clipboard", 0, arrayOf(_uO("complete" to UTSCallback({ a -> got = a[0]; null }))))
        assertEquals("copied text", (got as GetClipboardDataSuccess).data)
    }
}
