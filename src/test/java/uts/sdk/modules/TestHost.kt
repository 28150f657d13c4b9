package uts.sdk.modules

import android.app.Activity
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.generated.StaticUTSAutoRegister
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment

/** For module tests: a host giving the test application as app context, appId and the page activity, then the modules registered. */
object TestHost {
    fun install(appId: String = "__UNI__TEST", activity: Activity? = null) {
        val context = RuntimeEnvironment.getApplication()
        UTSAndroid.setUtsAndroid(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IUTSAndroid::class.java)) { _, m, _ ->
            when (m.name) {
                "getAppContext" -> context
                "getAppId" -> appId
                "getUniActivity" -> activity
                else -> null
            }
        } as IUTSAndroid)
        StaticUTSAutoRegister.registerAll()
    }
}
