/*
 * Calls id 18 and then id 19 twice on one started app and records every callback value into one
 * list, so the list's entries and their order show which callbacks ran.
 */
package uts.sdk.modules.DCloudUniModal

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
 * "_uni-modal" in the started app: showModal opens the modal page as a dialog page over the first
 * page and returns it, hideModal closes it with success; hideModal with no modal shown fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class ModalTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-modal", id, arrayOf(*args))

    @Test
    fun showModalOpensItsPageAndHideModalClosesIt() {
        val first = StartedApp.start()

        val got = mutableListOf<Any?>()
        val page = call(18, _uO("title" to "Delete?", "content" to "It can't be undone",
            "fail" to UTSCallback({ a -> got.add(a[0]); null })))
        // Nothing in got right after the call means fail did not run during the show.
        assertTrue(got.isEmpty())
        assertSame(page, first.dialogPages.single())

        call(19, _uO("success" to UTSCallback({ a -> got.add((a[0] as AsyncApiResult).errMsg); null }),
            "fail" to UTSCallback({ a -> got.add(a[0]); null })))
        assertEquals(listOf("hideModal:ok"), got)
        // Ten 17 ms steps, 170 ms in all, let the close run on the main looper before the dialog
        // list is read; the success callback has already fired by then.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)) }
        assertTrue(first.dialogPages.isEmpty())

        // With the dialog gone, a second hide reaches fail, whose error is the last entry in got.
        call(19, _uO("fail" to UTSCallback({ a -> got.add(a[0]); null })))
        assertEquals("hideModal:fail no modal is shown", (got.last() as IUniError).errMsg)
    }
}
