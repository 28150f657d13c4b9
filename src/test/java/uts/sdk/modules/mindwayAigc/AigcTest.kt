package uts.sdk.modules.mindwayAigc

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uts.sdk.modules.AnsweringHost

/** "mindway-aigc" as script calls it, with real pixels and the Media3 Transformer stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AigcTest {
    @get:Rule val temp = TemporaryFolder()

    @Before
    fun host() = AnsweringHost.install(null)

    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("mindway-aigc", id, arrayOf(*args))

    @Test
    fun imageGetsALabelledCopyBesideIt() {
        val src = File(temp.root, "photo.png")
        val green = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0, 200, 0)) }
        src.outputStream().use { green.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val out = File(call(0, src.path, "") as String)
        assertEquals(src.parentFile, out.parentFile)
        assertTrue(out.name.matches(Regex("aigc_\\d+\\.png")))
        val stamped = BitmapFactory.decodeFile(out.path)
        assertEquals(400, stamped.width)
        assertEquals(300, stamped.height)
        // The translucent box sits in the bottom-right corner, inside a small margin.
        assertTrue(Color.green(stamped.getPixel(390, 277)) < 150)
        assertEquals(Color.rgb(0, 200, 0), stamped.getPixel(399, 299))
        assertEquals(Color.rgb(0, 200, 0), stamped.getPixel(10, 10))
        assertEquals(Color.rgb(0, 200, 0), BitmapFactory.decodeFile(src.path).getPixel(390, 277))
    }

    @Test
    fun missingOrUnreadableImageGivesEmpty() {
        assertEquals("", call(0, "", "AI"))
        assertEquals("", call(0, File(temp.root, "none.png").path, "AI"))
        val text = temp.newFile("notes.jpg").apply { writeText("not an image") }
        assertEquals("", call(0, text.path, "AI"))
    }

    @Test
    fun videoResolvesEmptyWhenTheExportFails() {
        val answers = mutableListOf<List<Any?>>()
        val callback = UTSCallback({ a -> answers.add(listOf(a[0], a[1])); null })
        call(1, callback, File(temp.root, "none.mp4").path, "AI")
        assertEquals(listOf(listOf<Any?>("", null)), answers)

        // This build's Transformer has no encoder: the export fails, the next poll resolves "" and no output is left.
        val clip = temp.newFile("clip.mp4").apply { writeBytes(ByteArray(64)) }
        call(1, callback, clip.path, "")
        assertEquals(1, answers.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf<Any?>("", null), answers[1])
        val cache = RuntimeEnvironment.getApplication().cacheDir
        assertTrue(cache.listFiles().orEmpty().none { it.name.startsWith("aigc_video_") })
    }
}
