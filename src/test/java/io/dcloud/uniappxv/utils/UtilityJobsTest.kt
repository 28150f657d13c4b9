/*
 * Starts the app under Robolectric before each test, then checks three runtime utilities against
 * it. ZipUtil must zip a folder and unzip it back, and must refuse an entry that climbs out of its
 * target. ValueHelper must turn rpx, px and colour strings into pixels and colour ints, using the
 * started engine's screen width and scale. WebViewCookieJar must carry a cookie set by one
 * MockWebServer response into the next request.
 */
package io.dcloud.uniappxv.utils

import android.graphics.Color
import android.os.Looper
import chat.mindway.pro.AppStartTest
import chat.mindway.pro.MainActivity
import io.dcloud.uniappxv.HostEngine
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipOutputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The runtime's utilities as the started app uses them: zip, units and colours, cookies. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class UtilityJobsTest {
    /**
     * A fresh folder per test, deleted afterwards, so zips and unzipped files never carry over
     * between tests.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun start() {
        AppStartTest.pauseFrames()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The main looper is idled for three one-second steps so start-up work posted there runs
        // first; the unit test reads HostEngine.application and HostEngine.scale, which only the
        // started app provides.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    }

    @Test
    fun aZippedFolderUnzipsBackAndAnEntryLeavingTheTargetIsRefused() {
        val folder = tmp.newFolder("notes")
        File(folder, "a.txt").writeText("first")
        File(folder, "sub").mkdirs()
        File(folder, "sub/b.txt").writeText("second")
        // The "out" folder does not exist yet, so zipFiles has to create the parent of its target
        // itself.
        val zip = File(tmp.root, "out/notes.zip")
        ZipUtil.zipFiles(arrayOf(folder), zip)

        val target = File(tmp.root, "unzipped")
        ZipUtil.unzip(zip, target.path)
        // Entries keep the zipped folder's own name as their first path part, which is why the
        // files land under target/notes rather than directly in target.
        assertEquals("first", File(target, "notes/a.txt").readText())
        assertEquals("second", File(target, "notes/sub/b.txt").readText())

        // The entry name "../escaped.txt" would resolve to tmp.root/escaped.txt if written
        // relative to the "safe" target.
        val evil = File(tmp.root, "evil.zip")
        ZipOutputStream(FileOutputStream(evil)).use {
            it.putNextEntry(ZipEntry("../escaped.txt"))
            it.write("x".toByteArray())
            it.closeEntry()
        }
        // The escaping entry must make unzip throw, and the next line checks nothing was written
        // outside the target first.
        assertThrows(ZipException::class.java) { ZipUtil.unzip(evil, File(tmp.root, "safe").path) }
        assertFalse(File(tmp.root, "escaped.txt").exists())
    }

    @Test
    fun rpxPxAndColourStringsConvert() {
        val width = HostEngine.application.resources.displayMetrics.widthPixels.toFloat()
        // 750rpx is the full screen width, so 375rpx is half of it; for example, a 1080-pixel
        // screen gives 540. The second call also shows that spaces are trimmed and the unit's case
        // is ignored.
        assertEquals(width, ValueHelper.value2px("750rpx"), 0.01f)
        assertEquals(width / 2, ValueHelper.value2px(" 375RPX "), 0.01f)
        // A px value is multiplied by HostEngine.scale, so "10px" is 10 times the engine's scale.
        assertEquals(10 * HostEngine.scale, ValueHelper.value2px("10px"), 0.01f)
        // A hairline is kept visible as one pixel.
        assertEquals(1f, ValueHelper.rpx2px(375f / width, 750f), 0f)
        // An unparsable string returns the given fallback, here 3, unchanged.
        assertEquals(3f, ValueHelper.value2px("oops", 3f), 0f)

        assertEquals(Color.RED, ValueHelper.valueToColor("#ff0000"))
        val halfBlue = ValueHelper.valueToColor("rgba(0, 0, 255, 0.5)")
        // Masking with 0xffffff keeps only the RGB bits, so the alpha is checked separately.
        assertEquals(0x0000ff, halfBlue and 0xffffff)
        // An alpha of 0.5 × 255 = 127.5 may round either way, so both 127 and 128 are accepted.
        assertTrue(Color.alpha(halfBlue).toString(), Color.alpha(halfBlue) in 127..128)
        // The named colour "lime" maps to Android's Color.GREEN, which is full-intensity green.
        assertEquals(Color.GREEN, ValueHelper.valueToColor("lime"))
        assertEquals(Color.BLUE, ValueHelper.valueToColor("not-a-colour", Color.BLUE))
    }

    @Test
    fun aCookieSetByAResponseGoesWithTheNextRequest() {
        val server = MockWebServer()
        // MockWebServer serves queued responses in order, so only the first call receives the
        // Set-Cookie header.
        server.enqueue(MockResponse().addHeader("Set-Cookie", "sid=42; Path=/").setBody("one"))
        server.enqueue(MockResponse().setBody("two"))
        server.start()
        try {
            val client = OkHttpClient.Builder().cookieJar(io.dcloud.uniappxv.WebViewCookieJar()).build()
            client.newCall(Request.Builder().url(server.url("/login")).build()).execute().close()
            client.newCall(Request.Builder().url(server.url("/next")).build()).execute().close()
            // takeRequest returns requests in the order they arrived. The first carries no cookie;
            // the second carries only name=value, with the Path attribute dropped.
            assertNull(server.takeRequest().getHeader("Cookie"))
            assertEquals("sid=42", server.takeRequest().getHeader("Cookie"))
        } finally {
            // Shut down in finally so a failed assertion does not leave the server running.
            server.shutdown()
        }
    }
}
