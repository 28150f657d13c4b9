/*
 * Each test installs a fresh activity as host and calls the open method with success, fail and
 * complete recorders. It then checks the view intent that the activity recorded, or that none was
 * started.
 */
package uts.sdk.modules.DCloudUniOpenDocument

import android.app.Activity
import android.app.Application
import android.content.Intent
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.AnsweringHost

/** openDocument as script calls it: "_uni-openDocument" method 2. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpenDocumentTest {
    private fun open(activity: Activity, filePath: String, fileType: String?): Array<Any?> {
        AnsweringHost.install(activity)
        // Slots 0, 1 and 2 hold what success, fail and complete got; a slot stays null if its
        // callback never ran.
        val got = arrayOfNulls<Any?>(3)
        val opts = _uO("filePath" to filePath, "fileType" to fileType,
            "success" to UTSCallback({ a -> got[0] = a[0]; null }),
            "fail" to UTSCallback({ a -> got[1] = a[0]; null }),
            "complete" to UTSCallback({ a -> got[2] = a[0]; null }))
        UTSBridge.invokeUTSMethod("_uni-openDocument", 2, arrayOf(opts))
        return got
    }

    @Test
    fun opensTheFileThroughTheFileProvider() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The sub-folder and the space in the name show how the path maps to a content Uri:
        // filesDir becomes "files" and the space becomes %20.
        val file = File(activity.filesDir, "docs/report 1.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4") }
        // A null fileType leaves the type to come from the ".pdf" extension, and application/pdf
        // is expected.
        val got = open(activity, file.path, null)
        assertEquals(OpenDocumentSuccess::class.java, got[0]!!.javaClass)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://" + activity.packageName + ".dc.fileprovider/files/docs/report%201.pdf", intent.data.toString())
        assertEquals("application/pdf", intent.type)
        // Masking with the flag checks only the read grant, whatever other flags are set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Reading through the resolver shows that the Uri resolves back to the same file content.
        activity.contentResolver.openInputStream(intent.data!!)!!.use { assertEquals("%PDF-1.4", it.reader().readText()) }
    }

    @Test
    fun aMissingFileFails() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val got = open(activity, File(activity.filesDir, "gone.docx").path, "docx")
        assertNull(got[0])
        val err = got[1] as IOpenDocumentError
        assertEquals(1300601, err.errCode)
        // complete is expected to get the same error that fail got.
        assertEquals(err, got[2])
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
