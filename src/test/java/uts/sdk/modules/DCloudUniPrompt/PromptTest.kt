/*
 * Shows a masked toast on a set-up activity and then hides it, checking both the toast shadow and
 * the decor view's child count.
 */
package uts.sdk.modules.DCloudUniPrompt

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import uts.sdk.modules.TestHost

/** The prompt module as script calls it: "_uni-prompt" through UTSBridge, 0 showToast and 1 hideToast. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PromptTest {
    @Test
    fun toastIsShownWithItsMaskAndHidden() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TestHost.install(activity = activity)
        val decor = activity.window.decorView as ViewGroup
        // The baseline count: the mask is expected to add exactly one view to the decor, and the
        // hide to remove it.
        val children = decor.childCount
        var shown: Any? = null
        UTSBridge.invokeUTSMethod("_uni-prompt", 0, arrayOf(_uO("title" to "Saved", "icon" to "none", "mask" to true, "duration" to 3000,
            "success" to UTSCallback({ a -> shown = a[0]; null }))))
        assertTrue(shown is ShowToastSuccess)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        val toast = ShadowToast.getLatestToast()
        assertEquals(children + 1, decor.childCount)
        assertFalse(org.robolectric.Shadows.shadowOf(toast).isCancelled)

        // hideToast takes no arguments; it must both cancel the toast and remove the mask view.
        UTSBridge.invokeUTSMethod("_uni-prompt", 1, arrayOf())
        assertTrue(org.robolectric.Shadows.shadowOf(toast).isCancelled)
        assertEquals(children, decor.childCount)
    }
}
