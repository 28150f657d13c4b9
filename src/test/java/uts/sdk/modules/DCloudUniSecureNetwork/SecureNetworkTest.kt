/*
 * Exercises the secure-network module through the bridge. Method 0 creates a manager and returns a
 * numeric handle, which getJavaScriptClassInstance turns back into the object. Method 4 is then
 * called with that manager first and an options object second. The encrypt helper captures success
 * and fail results that arrive before the call returns.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import android.app.Application
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/**
 * "_uni-secure-network": the app has no secure-network app key, so encrypting is refused with
 * 10003 and nothing reaches success; empty parameters are refused with 10002 first. The SNS
 * natives are never reached.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecureNetworkTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-secure-network", id, arrayOf(*args))

    private fun encrypt(manager: Any?, data: String): Pair<Any?, Any?> {
        val got = arrayOfNulls<Any?>(2)
        // The manager goes first, as for a method on that instance. spaceId and provider are fixed
        // and only data varies between calls.
        call(4, manager, _uO("data" to data, "spaceId" to "space-1", "provider" to "aliyun",
            "success" to UTSCallback({ a -> got[0] = a[0]; null }),
            "fail" to UTSCallback({ a -> got[1] = a[0]; null })))
        return Pair(got[0], got[1])
    }

    @Test
    fun encryptingIsRefusedWithItsCode() {
        TestHost.install()
        val manager = UTSBridge.getJavaScriptClassInstance(call(0) as Number)

        // Valid JSON data still fails with 10003 and success stays null.
        val (ok, fail) = encrypt(manager, "{\"q\":1}")
        assertEquals(null, ok)
        assertEquals(10003, (fail as SecureNetworkFail).errCode)
        // An empty data string fails with 10002 instead of 10003.
        assertEquals(10002, (encrypt(manager, "").second as SecureNetworkFail).errCode)
    }
}
