/*
 * Checks the intent the share module builds for each kind of content. Each test calls method 0
 * with an options object, then takes the chooser intent Robolectric recorded from the activity and
 * unwraps the send intent inside it. The share helper installs AnsweringHost with the activity
 * before every call and records success, fail and complete in three slots. Local files are
 * expected as content URIs under the package's .dc.fileprovider authority.
 */
package uts.sdk.modules.DCloudUniShareWithSystem

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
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

/** shareWithSystem as script calls it: "_uni-shareWithSystem" method 0; the share sheet wraps the intent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareWithSystemTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, used by both
     * share and sent.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun share(opts: UTSJSONObject): Array<Any?> {
        AnsweringHost.install(activity)
        // Slots 0, 1 and 2 hold the first argument given to success, fail and complete. Any slot
        // whose callback did not run before the call returned stays null.
        val got = arrayOfNulls<Any?>(3)
        opts["success"] = UTSCallback({ a -> got[0] = a[0]; null })
        opts["fail"] = UTSCallback({ a -> got[1] = a[0]; null })
        opts["complete"] = UTSCallback({ a -> got[2] = a[0]; null })
        UTSBridge.invokeUTSMethod("_uni-shareWithSystem", 0, arrayOf(opts))
        return got
    }

    private fun sent(): Intent {
        // nextStartedActivity takes the oldest recorded start off the queue. A second read sees
        // the next one, or null if none is left.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun aLinkIsSentAsText() {
        val got = share(_uO("type" to "link", "summary" to "Read", "href" to "https://example.org/a"))
        assertEquals(ShareWithSystemSuccess::class.java, got[0]!!.javaClass)
        val intent = sent()
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        // The shared text is the summary, a space and the href.
        assertEquals("Read https://example.org/a", intent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun twoImagesAreSentAsStreams() {
        val a = File(activity.cacheDir, "a.png").apply { writeBytes(byteArrayOf(1)) }
        val b = File(activity.filesDir, "b.png").apply { writeBytes(byteArrayOf(2)) }
        share(_uO("type" to "image", "imagePaths" to UTSArray(a.path, b.path)))
        val intent = sent()
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.action)
        assertEquals("image/png", intent.type)
        @Suppress("DEPRECATION")
        val uris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // a.png lies in the cache dir and b.png in the files dir. Their URIs therefore use the
        // cache and files segments of this authority, in the order the paths were given.
        val authority = "content://" + activity.packageName + ".dc.fileprovider"
        assertEquals(listOf("$authority/cache/a.png", "$authority/files/b.png"), uris.map { it.toString() })
    }

    @Test
    fun oneFileOutsideTheRootsIsCopiedAndSentByItsUri() {
        // dataDir/docs is under neither cache nor files. The file is expected under
        // external_cache/share with its own name, and the type is derived from .pdf.
        val file = File(activity.dataDir, "docs/notes.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4") }
        share(_uO("type" to "file", "filePaths" to UTSArray(file.path)))
        val intent = sent()
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("application/pdf", intent.type)
        @Suppress("DEPRECATION")
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://" + activity.packageName + ".dc.fileprovider/external_cache/share/notes.pdf", uri.toString())
        // Reading the URI back through the content resolver checks that the served file holds the
        // original text.
        activity.contentResolver.openInputStream(uri)!!.use { assertEquals("%PDF-1.4", it.reader().readText()) }
    }

    @Test
    fun aMissingVideoFails() {
        // The path names no existing file. fail gets code 1310605 with the path in the message,
        // success stays null and no chooser is started.
        val got = share(_uO("type" to "video", "videoPaths" to UTSArray("/nowhere/v.mp4")))
        assertNull(got[0])
        val err = got[1] as IShareWithSystemFail
        assertEquals(1310605, err.errCode)
        assertEquals("Invalid video paths, the reason: /nowhere/v.mp4", err.errMsg)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
