package uts.sdk.modules.utsOpenSchema

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import io.dcloud.uts.UTSBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/** "uts-openSchema" as script calls it, over the package manager and the started activities. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpenSchemaTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("uts-openSchema", id, arrayOf(*args))

    @Test
    fun opensViewIntentsAndTellsPackages() {
        TestHost.install()
        val app = RuntimeEnvironment.getApplication()
        val pm = shadowOf(app.packageManager)

        assertEquals(false, call(1, "mindway-test://open?x=1"))
        val handler = ComponentName("com.example.viewer", "com.example.viewer.View")
        pm.addActivityIfNotPresent(handler)
        pm.addIntentFilterForActivity(handler, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mindway-test")
        })
        assertEquals(true, call(1, "mindway-test://open?x=1"))

        assertEquals(Unit, call(0, "mindway-test://open?x=1"))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("mindway-test://open?x=1"), opened.data)
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        assertEquals(true, call(2, "market://details?id=" + app.packageName, "com.android.vending"))
        assertEquals("com.android.vending", shadowOf(app).nextStartedActivity.`package`)

        assertEquals(app.packageName, call(4))
        pm.setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        assertEquals("com.android.vending", call(3))
    }
}
