/*
 * Tests the permission-request listener module against a proxy host that keeps registrations in
 * two in-memory lists. install must run before any bridge call: it swaps UTSAndroid for a proxy
 * that stores permission listeners by kind and activity-result callbacks in order, then registers
 * the generated modules. askForCamera calls requestSystemPermission, reads the request Robolectric
 * saw on the activity, and replays a granted answer to every stored result callback. The listener
 * events and the success result therefore all happen within that one call.
 */
package uts.sdk.modules.DCloudUniCreateRequestPermissionListener

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import io.dcloud.uniapp.extapi.requestSystemPermission
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.generated.StaticUTSAutoRegister
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.DCloudUniRequestSystemPermission.RequestSystemPermissionOptions
import uts.sdk.modules.DCloudUniRequestSystemPermission.RequestSystemPermissionSuccess

/**
 * "_uni-createRequestPermissionListener": a listener made by script hears the app's permission
 * request, the system dialog and the answer; after stop it hears nothing. The host keeps the
 * listeners by kind as the runtime does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestPermissionListenerTest {
    /**
     * Listener callbacks keyed by kind (request, confirm, complete). onPermission… calls add to
     * them, offPermission… calls remove from them, and execPermissionRequestListener fires them.
     */
    private val listeners = mutableMapOf<String, MutableList<(UTSArray<String>) -> Unit>>()
    /**
     * Activity-result callbacks in registration order; askForCamera calls each of them to answer a
     * request.
     */
    private val results = mutableListOf<(Number, UTSArray<String>, UTSArray<Number>) -> Unit>()

    @Suppress("UNCHECKED_CAST")
    private fun install(activity: Activity) {
        // Maps the suffix of onPermission…/offPermission… names to kind keys, e.g.
        // onPermissionConfirm to confirm; a suffix missing here makes the !! throw.
        val kinds = mapOf("Request" to "request", "Confirm" to "confirm", "Complete" to "complete")
        UTSAndroid.setUtsAndroid(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IUTSAndroid::class.java)) { _, m, args ->
            val name = m.name
            when {
                name == "getAppContext" -> RuntimeEnvironment.getApplication()
                name == "getUniActivity" -> activity
                name == "onAppActivityRequestPermissionsResult" -> results.add(args[0] as (Number, UTSArray<String>, UTSArray<Number>) -> Unit).let { null }
                name == "offAppActivityRequestPermissionsResult" -> results.remove(args[0]).let { null }
                // The .let { null } makes each registering branch return null as the proxied
                // method's result instead of the Boolean from add or remove.
                name.startsWith("onPermission") -> listeners.getOrPut(kinds[name.removePrefix("onPermission")]!!) { mutableListOf() }.add(args[0] as (UTSArray<String>) -> Unit).let { null }
                name.startsWith("offPermission") -> listeners[kinds[name.removePrefix("offPermission")]!!]?.remove(args[0]).let { null }
                // toList copies the list first, so listeners added or removed while firing do not
                // disturb the loop.
                name == "execPermissionRequestListener" -> listeners[args[0] as String]?.toList()?.forEach { it(args[1] as UTSArray<String>) }.let { null }
                else -> null
            }
        } as IUTSAndroid)
        // Modules are registered only after the proxy is in place.
        StaticUTSAutoRegister.registerAll()
    }

    /**
     * Method ids used below: 0 creates a listener, 1 to 3 subscribe to request, confirm and
     * complete, and 4 stops it.
     */
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-createRequestPermissionListener", id, arrayOf(*args))

    /**
     * Returns whatever the success or fail callback received, or null if neither ran during the
     * call.
     */
    private fun askForCamera(activity: Activity): Any? {
        var got: Any? = null
        requestSystemPermission(RequestSystemPermissionOptions(UTSArray(Manifest.permission.CAMERA), success = { got = it }, fail = { got = it }))
        // The request Robolectric recorded on the activity; its code and permission names are fed
        // back as the answer.
        val asked = shadowOf(activity).lastRequestedPermission
        // Answers every stored result callback with one granted result, iterating a copy so a
        // callback may unregister itself meanwhile.
        results.toList().forEach { it(asked.requestCode, UTSArray(asked.requestedPermissions.toList()), UTSArray<Number>(PackageManager.PERMISSION_GRANTED)) }
        return got
    }

    @Test
    fun listenerHearsRequestConfirmAndCompleteUntilStopped() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        install(activity)
        val heard = mutableListOf<String>()
        // Method 0 returns a number, which the bridge maps back to the listener object it created.
        val listener = UTSBridge.getJavaScriptClassInstance(call(0) as Number)
        for ((id, kind) in listOf(1 to "request", 2 to "confirm", 3 to "complete")) {
            // Each callback records its kind together with its first argument, which is expected
            // to be the permission name.
            call(id, listener, UTSCallback({ a -> heard.add("$kind ${a[0]}"); null }))
        }

        val result = askForCamera(activity) as RequestSystemPermissionSuccess
        assertTrue(result.allRight)
        val camera = Manifest.permission.CAMERA
        assertEquals(listOf("request $camera", "confirm $camera", "complete $camera"), heard)

        // After method 4 stops the listener, a second request must add nothing, leaving the three
        // earlier entries.
        call(4, listener)
        askForCamera(activity)
        assertEquals(3, heard.size)
    }
}
