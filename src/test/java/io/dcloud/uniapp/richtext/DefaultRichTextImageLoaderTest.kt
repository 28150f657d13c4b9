/*
 * Runs DefaultRichTextImageLoader on a real PNG and on a path that does not exist, and checks
 * which callback fires. The Result target stores whichever outcome arrives and releases a latch.
 * load() blocks on that latch, so a loader that calls back from another thread is still seen.
 */
package io.dcloud.uniapp.richtext

import android.graphics.Bitmap
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DefaultRichTextImageLoaderTest {
    private class Result : RichTextImageTarget {
        val done = CountDownLatch(1)
        var bitmap: Bitmap? = null
        var error: String? = null

        override fun onBitmapReady(bitmap: Bitmap) {
            this.bitmap = bitmap
            done.countDown()
        }

        override fun onLoadFailed(error: String) {
            this.error = error
            done.countDown()
        }
    }

    /**
     * The await is asserted, so a loader that never calls back fails the test after 10 seconds
     * instead of hanging.
     */
    private fun load(url: String): Result {
        val result = Result()
        DefaultRichTextImageLoader(RuntimeEnvironment.getApplication()).load(url, result)
        assertTrue(result.done.await(10, TimeUnit.SECONDS))
        return result
    }

    @Test
    fun decodesLocalFileIntoTarget() {
        val file = File.createTempFile("richtext", ".png")
        // A 12 by 7 bitmap is written, so the decoded width and height prove the file itself was
        // read.
        file.outputStream().use { Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val result = load(file.absolutePath)
        assertNull(result.error)
        assertEquals(12, result.bitmap!!.width)
        assertEquals(7, result.bitmap!!.height)
    }

    @Test
    fun missingFileReportsFailure() {
        // The suffix names a file beside the temp file that was never written.
        val result = load(File.createTempFile("richtext", ".png").absolutePath + ".missing")
        assertNull(result.bitmap)
        assertTrue(result.error!!.isNotEmpty())
    }
}
