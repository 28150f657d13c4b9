package uts.sdk.modules.DCloudUniDialogPage

import android.os.Looper
import chat.mindway.pro.AppStartTest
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.StartedApp

/**
 * "_uni-dialogPage" in the started app: a dialog page opened over the first page (passed as its
 * parentPage) lands in that page's dialogPages and closes again; closing with none open fails.
 * Each call gets success or fail, then complete with the same result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class DialogPageTest {
    private val got = mutableListOf<String>()

    private fun call(id: Int, vararg options: Pair<String, Any?>) = UTSBridge.invokeUTSMethod("_uni-dialogPage", id, arrayOf(_uO(*options,
        *arrayOf("success", "fail", "complete").map { name -> name to UTSCallback({ a -> got.add("$name ${(a[0] as AsyncApiResult).errMsg}"); null }) }.toTypedArray())))

    @Test
    fun opensOverTheFirstPageAndClosesIt() {
        val first = StartedApp.start()

        val dialog = call(1, "url" to "/pages/index/index", "parentPage" to first)
        assertEquals(listOf("success openDialogPage: ok", "complete openDialogPage: ok"), got)
        assertSame(dialog, first.dialogPages.single())

        got.clear()
        call(0, "dialogPage" to dialog)
        assertEquals(listOf("success closeDialogPage: ok", "complete closeDialogPage: ok"), got)
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)) }
        assertTrue(first.dialogPages.isEmpty())

        got.clear()
        call(0)
        val fail = "closeDialogPage:fail dialog page not found"
        assertEquals(listOf("fail $fail", "complete $fail"), got)
    }
}
