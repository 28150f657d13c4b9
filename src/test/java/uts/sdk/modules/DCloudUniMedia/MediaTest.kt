/*
 * Calls numbered "_uni-media" methods with options and reads back what their success or fail
 * callback received. A pick is answered by taking the intent the module started for a result and
 * feeding a result back through AnsweringHost, so the activity is installed as host before each
 * test. Image info, compression and gallery saving use PNG files written into filesDir. Video info
 * uses metadata registered with Robolectric's retriever shadow.
 */
package uts.sdk.modules.DCloudUniMedia

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import uts.sdk.modules.AnsweringHost

/** The media module as script calls it: "_uni-media" through UTSBridge, ids as registered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own set-up activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun host() = AnsweringHost.install(activity)

    /** Calls method id with opts and gives what success and fail got. */
    private fun call(id: Int, opts: UTSJSONObject): Array<Any?> {
        // Slot 0 holds the first argument given to success and slot 1 the one given to fail; a
        // slot stays null if its callback never ran.
        val got = arrayOfNulls<Any?>(2)
        // The callbacks are written into the caller's opts object, so keys the test set itself,
        // such as "complete", stay beside them.
        opts["success"] = UTSCallback({ a -> got[0] = a[0]; null })
        opts["fail"] = UTSCallback({ a -> got[1] = a[0]; null })
        UTSBridge.invokeUTSMethod("_uni-media", id, arrayOf(opts))
        return got
    }

    private fun png(name: String, w: Int, h: Int): File {
        val file = File(activity.filesDir, name)
        // A solid red ARGB_8888 bitmap saved as PNG, so width, height and type are known for the
        // info and crop checks; PNG is lossless and ignores the quality value.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun aPickedImageIsCopiedAndItsPathGiven() {
        val got = call(0, _uO("count" to 1, "sourceType" to UTSArray("album")))
        // The module starts an activity for a result; nextStartedActivityForResult gives that
        // request, so its code can be answered.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        assertEquals("image/*", started.intent.type)
        val picked = File(activity.filesDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Answering with a file: Uri makes the module read the picked file; its 3 bytes must reach
        // the copy unchanged.
        AnsweringHost.activityResult(started.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val res = got[0] as ChooseImageSuccess
        assertEquals(1, res.tempFilePaths.size)
        val copy = File(res.tempFilePaths[0])
        assertEquals("jpg", copy.extension)
        assertArrayEquals(byteArrayOf(1, 2, 3), copy.readBytes())
        assertEquals(3L, res.tempFiles[0].size)
    }

    @Test
    fun aCancelledPickFails() {
        val got = call(0, _uO("count" to 1))
        val started = shadowOf(activity).nextStartedActivityForResult
        AnsweringHost.activityResult(started.requestCode, Activity.RESULT_CANCELED, null)
        assertNull(got[0])
        assertEquals(1101001, (got[1] as IMediaError).errCode)
    }

    @Test
    fun aCroppedPickIsTheCentreAtTheCropSize() {
        val got = call(0, _uO("count" to 1, "crop" to _uO("width" to 10, "height" to 10)))
        val started = shadowOf(activity).nextStartedActivityForResult
        // A 40x20 source cropped to 10x10; only the decoded bounds and the JPEG type are checked,
        // not the pixels.
        AnsweringHost.activityResult(started.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png("wide.png", 40, 20))))
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile((got[0] as ChooseImageSuccess).tempFilePaths[0], bounds)
        assertEquals(listOf(10, 10, "image/jpeg"), listOf(bounds.outWidth, bounds.outHeight, bounds.outMimeType))
    }

    @Test
    fun aCancelledVideoPickCompletes() {
        var completed: Any? = null
        // Id 5 gets its own "complete"; call still adds success and fail, so got[1] and the
        // completed value can be compared as one error.
        val got = call(5, _uO("complete" to UTSCallback({ a -> completed = a[0]; null })))
        AnsweringHost.activityResult(shadowOf(activity).nextStartedActivityForResult.requestCode, Activity.RESULT_CANCELED, null)
        assertEquals(1101001, (completed as IMediaError).errCode)
        assertEquals(got[1], completed)
    }

    @Test
    fun videoInfoIsRead() {
        val video = File(activity.filesDir, "clip.mp4").apply { writeBytes(ByteArray(2048)) }
        val source = DataSource.toDataSource(video.path)
        // The shadow retriever answers by data source, so the metadata is registered under the
        // same path that is passed as src.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2500")
        val info = call(6, _uO("src" to video.path))[0] as GetVideoInfoSuccess
        // Rotation 90 is expected as "right", 2500 ms as 2.5, and the 2048-byte file as size 2.0
        // (2048 / 1024).
        assertEquals(listOf<Any?>(640, 360, "right", 2.5, 2.0), listOf(info.width, info.height, info.orientation, info.duration, info.size))
    }

    @Test
    fun imageInfoAndACompressedCopy() {
        val file = png("red.png", 40, 20)
        val info = call(2, _uO("src" to file.path))[0] as GetImageInfoSuccess
        assertEquals(listOf<Any?>(40, 20, "png", "up"), listOf(info.width, info.height, info.type, info.orientation))

        val res = call(4, _uO("src" to file.path, "quality" to 50, "compressedWidth" to 10, "rotate" to 90))[0] as CompressImageSuccess
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(res.tempFilePath, bounds)
        // The 10x20 bounds match turning 40x20 by 90 degrees into 20x40 and then scaling it to
        // width 10.
        assertEquals(listOf(10, 20, "image/jpeg"), listOf(bounds.outWidth, bounds.outHeight, bounds.outMimeType))
    }

    @Test
    fun aMissingImageFails() {
        val got = call(2, _uO("src" to File(activity.filesDir, "none.png").path))
        assertNull(got[0])
        val err = got[1] as IMediaError
        assertEquals(1101002, err.errCode)
        assertEquals("uni-media", err.errSubject)
    }

    @Test
    fun anImageIsSavedToTheGallery() {
        val file = png("keep.png", 4, 4)
        val res = call(3, _uO("filePath" to file.path))[0] as SaveImageToPhotosAlbumSuccess
        // single() fails unless exactly one insert reached the content resolver; name, type and
        // folder are then read from that insert's values.
        val insert = shadowOf(activity.application.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("keep.png", insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals(Environment.DIRECTORY_PICTURES, insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // The returned path is expected to be a row under the images content Uri, not a file path.
        assert(res.path.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/"))
    }
}
