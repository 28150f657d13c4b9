package uts.sdk.modules.DCloudUniShowLoading

import chat.mindway.pro.AppStartTest
import io.dcloud.uniapp.IUniError
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import uts.sdk.modules.StartedApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * "_uni-showLoading" in the started app. The engine opens no dialog page, so showLoading reports
 * the dialog page's failure (code 4) under its own name; hideLoading with nothing shown fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class ShowLoadingTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-showLoading", id, arrayOf(*args))

    @Test
    fun showLoadingReportsItsPageFailure() {
        StartedApp.start()

        val got = mutableListOf<Any?>()
        assertNull(call(12, _uO("title" to "Saving", "fail" to UTSCallback({ a -> got.add(a[0]); null }))))
        val fail = got.single() as IUniError
        assertEquals(4, fail.errCode.toInt())
        assertEquals("showLoading: fail, dialog page not found", fail.errMsg)

        call(13, _uO("fail" to UTSCallback({ a -> got.add(a[0]); null })))
        assertEquals("hideLoading:fail no loading is shown", (got.last() as IUniError).errMsg)
    }
}
