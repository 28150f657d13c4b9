package uts.sdk.modules.DCloudUniModal

import chat.mindway.pro.AppStartTest
import io.dcloud.uniapp.IUniError
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import uts.sdk.modules.StartedApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * "_uni-modal" in the started app. The engine opens no dialog page (it runs no script), so
 * showModal reports the dialog page's failure with code 4; hideModal with no modal shown fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class ModalTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-modal", id, arrayOf(*args))

    @Test
    fun showModalReportsItsPageFailure() {
        StartedApp.start()

        val got = mutableListOf<Any?>()
        val page = call(18, _uO("title" to "Delete?", "content" to "It can't be undone",
            "success" to UTSCallback({ a -> got.add(a[0]); null }),
            "fail" to UTSCallback({ a -> got.add(a[0]); null })))
        assertNull(page)
        val fail = got.single() as IUniError
        assertEquals(4, fail.errCode.toInt())
        assertTrue(fail.errMsg, fail.errMsg.startsWith("showModal"))

        call(19, _uO("fail" to UTSCallback({ a -> got.add(a[0]); null })))
        assertEquals("hideModal:fail no modal is shown", (got.last() as IUniError).errMsg)
    }
}
