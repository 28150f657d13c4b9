/*
 * Installs a proxy IUTSAndroid that answers the few calls module code makes and returns null for
 * every other method. The activity-result and permission-result listeners modules register are
 * kept in lists. A test can then fire activityResult or permissionResult to call them all, as the
 * activity would. install must run before module code, and it finishes with
 * StaticUTSAutoRegister.registerAll.
 */
package uts.sdk.modules

import android.app.Activity
import android.content.Intent
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.generated.StaticUTSAutoRegister
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment

/**
 * For module tests that wait on the activity: a host like TestHost that keeps the activity-result and
 * permission-result listeners modules register, so a test can answer as the activity would.
 * Local paths are taken as absolute.
 */
object AnsweringHost {
    /**
     * Shared across tests for the life of the object; install does not clear either list.
     */
    private val activityResults = mutableListOf<(Number, Number, Intent?) -> Unit>()
    private val permissionResults = mutableListOf<(Number, UTSArray<String>, UTSArray<Number>) -> Unit>()

    @Suppress("UNCHECKED_CAST")
    fun install(activity: Activity?) {
        val context = RuntimeEnvironment.getApplication()
        // The app context is Robolectric's application, and both activity getters return the
        // activity passed in. convert2AbsFullPath returns its argument unchanged. Registering adds
        // a listener, and unregistering is handled for permission listeners only.
        UTSAndroid.setUtsAndroid(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IUTSAndroid::class.java)) { _, m, args ->
            when (m.name) {
                "getAppContext" -> context
                "getAppId" -> "__UNI__TEST"
                "getUniActivity", "getTopPageActivity" -> activity
                "convert2AbsFullPath" -> args[0]
                "onAppActivityResult" -> activityResults.add(args[0] as (Number, Number, Intent?) -> Unit).let { null }
                "onAppActivityRequestPermissionsResult" -> permissionResults.add(args[0] as (Number, UTSArray<String>, UTSArray<Number>) -> Unit).let { null }
                "offAppActivityRequestPermissionsResult" -> permissionResults.remove(args[0]).let { null }
                else -> null
            }
        } as IUTSAndroid)
        // Runs after the proxy is set, so anything registered can already reach the host.
        StaticUTSAutoRegister.registerAll()
    }

    /**
     * Iterates over a copy so a listener can unregister itself while being called.
     */
    fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) = activityResults.toList().forEach { it(requestCode, resultCode, data) }

    /**
     * The plain arrays are wrapped as UTSArray, the types the listeners take.
     */
    fun permissionResult(requestCode: Int, permissions: Array<String>, results: IntArray) =
        permissionResults.toList().forEach { it(requestCode, UTSArray<String>(permissions.toList()), UTSArray<Number>(results.map { r -> r as Number })) }
}
