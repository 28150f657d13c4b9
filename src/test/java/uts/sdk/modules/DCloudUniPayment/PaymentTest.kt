/*
 * Calls the request method once with a provider name and order text, then checks all three
 * callbacks as soon as the call returns.
 */
package uts.sdk.modules.DCloudUniPayment

import android.app.Application
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/** "_uni-payment": no payment provider is registered, so a request fails with 700605 and never succeeds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentTest {
    @Test
    fun withoutAProviderThePaymentFails() {
        // Installs the host before the module is invoked.
        TestHost.install()
        val got = arrayOfNulls<Any?>(3)
        // No wait or looper idling follows, so fail and complete must both have run before
        // invokeUTSMethod returns.
        UTSBridge.invokeUTSMethod("_uni-payment", 0, arrayOf(_uO(
            "provider" to "wxpay", "orderInfo" to "{\"orderId\":\"1\"}",
            "success" to UTSCallback({ a -> got[0] = a[0]; null }),
            "fail" to UTSCallback({ a -> got[1] = a[0]; null }),
            "complete" to UTSCallback({ a -> got[2] = a[0]; null }))))

        assertEquals(null, got[0])
        val fail = got[1] as IRequestPaymentFail
        assertEquals(700605, fail.errCode)
        assertEquals("uni-requestPayment", fail.errSubject)
        assertEquals("Failed to get provider.", fail.errMsg)
        // assertSame requires complete to get the very object that fail got, not an equal copy.
        assertSame(fail, got[2])
    }
}
