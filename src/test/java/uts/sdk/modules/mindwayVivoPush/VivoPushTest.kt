package uts.sdk.modules.mindwayVivoPush

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import na.d_2
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.AnsweringHost

/** "mindway-vivo-push" as script calls it, on the push SDK stand-in, with events handed to the manifest's receiver. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VivoPushTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<List<Any?>>()

    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("mindway-vivo-push", id, arrayOf(*args))

    private fun host(intent: Intent = Intent()): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java, intent).setup().get()
        AnsweringHost.install(activity)
        return activity
    }

    private fun handlers() = UTSJSONObject().also { h ->
        for (name in listOf("onRegId", "onArrived", "onClicked", "onError")) h[name] = UTSCallback({ a -> events.add(listOf(name) + a); null })
    }

    private fun configure() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = Bundle().apply {
            putInt("com.vivo.push.app_id", 105000001)
            putString("com.vivo.push.api_key", " key-1 ")
        }
    }

    @Test
    fun pushIsOffWithoutManifestKeys() {
        host()
        assertEquals(false, call(0))
        assertEquals(false, call(1, handlers()))
        assertEquals(emptyList<Any>(), events)
    }

    @Test
    fun initReportsTheServiceAndReceiverEventsReachScript() {
        host()
        configure()
        assertEquals(true, call(0))
        assertEquals(true, call(1, handlers()))
        // This build's push service answers turnOnPush with 101 (not supported).
        assertEquals(listOf("onError", 101, "turnOnPush"), events.removeAt(0))

        val receiver = VivoPushReceiver()
        receiver.onReceiveRegId(app, "rid-1")
        assertEquals(listOf("onRegId", "rid-1"), events.removeAt(0))
        assertEquals("rid-1", call(3))

        val message = d_2().apply { c = "Hi"; d = "Body"; m = mapOf("notice_id" to "n7", "published_at" to "12.5") }
        receiver.onNotificationMessageClicked(app, message)
        val clicked = JSONObject(events.removeAt(0).let { assertEquals("onClicked", it[0]); it[1] as String })
        assertEquals("n7", clicked.getString("notice_id"))
        assertEquals("Body", clicked.getString("body"))
        assertEquals("info", clicked.getString("level"))
        assertEquals(0L, clicked.getLong("published_at"))
        assertEquals("[]", call(4))
    }

    @Test
    fun pendingQueueKeepsTheLatestTwentyAndEmpties() {
        host()
        for (i in 1..21) call(6, "arrive", """{"notice_id":"n$i"}""")
        call(6, "click", "not json")
        val pending = JSONArray(call(4) as String)
        assertEquals(20, pending.length())
        assertEquals("n3", pending.getJSONObject(0).getString("notice_id"))
        assertEquals("""{"kind":"click"}""", pending.getJSONObject(19).toString())
        assertEquals("[]", call(4))
    }

    @Test
    fun launchingClickIsReadOnce() {
        host(Intent().putExtra("notice_id", "n9").putExtra("content", "Read me").putExtra("published_at", " 42 "))
        val click = JSONObject(call(5) as String)
        assertEquals("n9", click.getString("notice_id"))
        assertEquals("Read me", click.getString("body"))
        assertEquals(42L, click.getLong("published_at"))
        assertEquals("click", click.getString("kind"))
        assertEquals("", call(5))
    }

    @Test
    fun refusedNotificationPermissionAnswersFalse() {
        val activity = host()
        var granted: Any? = null
        call(2, UTSCallback({ a -> granted = a[0]; null }))
        val asked = shadowOf(activity).lastRequestedPermission
        AnsweringHost.permissionResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(false, granted)
    }
}
