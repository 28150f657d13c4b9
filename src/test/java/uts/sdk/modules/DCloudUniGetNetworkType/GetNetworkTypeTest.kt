/*
 * Drives the network type module with Robolectric's ConnectivityManager shadow. networkType calls
 * method 0 and returns what its success callback got, after the test sets the active network info.
 * For mobile, the test grants READ_PHONE_STATE and sets LTE before expecting 4g. Method 1 adds a
 * watcher, registering one network callback and returning an id, and method 2 with that id removes
 * it.
 */
package uts.sdk.modules.DCloudUniGetNetworkType

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import uts.sdk.modules.TestHost

/** "_uni-getNetworkType" reads the type of the shadowed active network and reports its loss to watchers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GetNetworkTypeTest {
    /**
     * These are getters, so each use reads the current test application and its connectivity
     * service.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val cm get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-getNetworkType", id, arrayOf(*args))

    /**
     * A connected, available NetworkInfo of the given ConnectivityManager type.
     */
    private fun network(type: Int): NetworkInfo =
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)

    private fun networkType(): String {
        var got: GetNetworkTypeSuccess? = null
        call(0, _uO("success" to UTSCallback({ a -> got = a[0] as GetNetworkTypeSuccess; null })))
        // The !! throws if success did not run during the call.
        return got!!.networkType
    }

    @Before
    fun host() = TestHost.install()

    @Test
    fun typeOfTheActiveNetwork() {
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI))
        assertEquals("wifi", networkType())

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE))
        assertEquals("4g", networkType())

        // No active network is reported as none.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals("none", networkType())
    }

    @Test
    fun watchersHearTheLossUntilRemoved() {
        val heard = mutableListOf<String>()
        // The watcher records isConnected and networkType for each change; the returned number is
        // the id used to remove it.
        val id = call(1, UTSCallback({ a -> val r = a[0] as OnNetworkStatusChangeCallbackResult; heard.add("${r.isConnected} ${r.networkType}"); null })) as Number
        val callbacks = shadowOf(cm).networkCallbacks
        assertEquals(1, callbacks.size)
        // Losing the network reports disconnected with type none.
        callbacks.first().onLost(ShadowNetwork.newInstance(1))
        assertEquals(listOf("false none"), heard)

        // Removing the watcher unregisters its network callback.
        call(2, id)
        assertEquals(0, shadowOf(cm).networkCallbacks.size)
    }
}
