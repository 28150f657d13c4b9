package uts.sdk.modules.DCloudUniPullDownRefresh

import chat.mindway.pro.AppStartTest
import io.dcloud.uniapp.IUniError
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import uts.sdk.modules.StartedApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * "_uni-pullDownRefresh" in the started app. The script engine lists no current page (it runs no
 * script), so startPullDownRefresh is refused with code 4 through fail and complete, and
 * stopPullDownRefresh does nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class PullDownRefreshTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-pullDownRefresh", id, arrayOf(*args))

    @Test
    fun refreshIsRefusedWithoutAPage() {
        StartedApp.start()

        val got = mutableListOf<Any?>()
        call(0, _uO("success" to UTSCallback({ a -> got.add(a[0]); null }),
            "fail" to UTSCallback({ a -> got.add(a[0]); null }),
            "complete" to UTSCallback({ a -> got.add(a[0]); null })))
        assertEquals(2, got.size)
        val fail = got[0] as IUniError
        assertEquals(4, fail.errCode.toInt())
        assertEquals("startPullDownRefresh:fail, page is not ready", fail.errMsg)
        assertEquals(fail, got[1])
        call(1)
    }
}
