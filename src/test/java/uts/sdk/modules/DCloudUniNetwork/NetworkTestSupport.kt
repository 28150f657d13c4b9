package uts.sdk.modules.DCloudUniNetwork

import android.os.Looper
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.generated.StaticUTSAutoRegister
import java.lang.reflect.Proxy
import java.util.Collections
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the network tests share: the modules registered as at start, a host, and waiting. */
object NetworkTestSupport {
    const val USER_AGENT = "test-agent"

    /** Registers the modules and gives UTSAndroid a host with the app context and a WebView UA. */
    fun start() {
        StaticUTSAutoRegister.registerAll()
        val app = RuntimeEnvironment.getApplication()
        UTSAndroid.setUtsAndroid(Proxy.newProxyInstance(IUTSAndroid::class.java.classLoader, arrayOf(IUTSAndroid::class.java)) { _, method, _ ->
            when (method.name) {
                "getAppContext" -> app
                "getWebViewInfo" -> UTSJSONObject().apply { set("ua", USER_AGENT) }
                else -> null
            }
        } as IUTSAndroid)
    }

    /** A script callback that keeps its first argument of each call. */
    fun recorder(into: MutableList<Any?>) = UTSCallback({ args: Array<Any?> -> into.add(args[0]); null })

    fun <T> list(): MutableList<T> = Collections.synchronizedList(ArrayList())

    /** Runs the main looper until cond holds. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
