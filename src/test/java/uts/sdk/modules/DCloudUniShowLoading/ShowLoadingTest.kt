/*
 * Runs the loading module in the fully started app. Method 12 shows the loading page and method 13
 * hides it, both with the same title and callbacks. Success appends only the AsyncApiResult's
 * errMsg and fail appends the whole error, so the shared list reads as the sequence of outcomes.
 */
package uts.sdk.modules.DCloudUniShowLoading

import android.os.Looper
import chat.mindway.pro.AppStartTest
import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.extapi.AsyncApiResult
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import uts.sdk.modules.StartedApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * "_uni-showLoading" in the started app: showLoading opens the loading page as a dialog page over
 * the first page with success, hideLoading closes it with success; hideLoading with nothing shown
 * fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class ShowLoadingTest {
    /**
     * The list is shared by every call in the test, and entries are appended in callback order.
     */
    private val got = mutableListOf<Any?>()

    private fun call(id: Int) = UTSBridge.invokeUTSMethod("_uni-showLoading", id, arrayOf(_uO("title" to "Saving",
        "success" to UTSCallback({ a -> got.add((a[0] as AsyncApiResult).errMsg); null }),
        "fail" to UTSCallback({ a -> got.add(a[0]); null }))))

    @Test
    fun showLoadingOpensItsPageAndHideLoadingClosesIt() {
        val first = StartedApp.start()

        // The value the show call returns is the same object as the first page's only dialog page.
        val page = call(12)
        assertEquals(listOf("showLoading:ok"), got)
        assertSame(page, first.dialogPages.single())

        call(13)
        assertEquals(listOf("showLoading:ok", "hideLoading:ok"), got)
        // dialogPages is only checked after the main looper has run on for 170 ms, in ten 17 ms
        // steps.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)) }
        assertTrue(first.dialogPages.isEmpty())

        // A second hide with nothing shown goes to fail, whose IUniError is the last list entry.
        call(13)
        assertEquals("hideLoading:fail no loading is shown", (got.last() as IUniError).errMsg)
    }
}
