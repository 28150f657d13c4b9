package uts.sdk.modules.mindwayPcmCapture

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.util.Base64
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import uts.sdk.modules.AnsweringHost

/** "mindway-pcm-capture" as script calls it; the microphone is Robolectric's AudioRecord fed with a ramp. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PcmCaptureTest {
    private lateinit var activity: Activity
    private val frames = mutableListOf<String>()
    private val errors = mutableListOf<String>()

    @Before
    fun host() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AnsweringHost.install(activity)
    }

    @After
    fun stop() {
        UTSBridge.invokeUTSMethod("mindway-pcm-capture", 1, arrayOf())
        ShadowAudioRecord.clearSource()
    }

    private fun start() {
        val options = UTSJSONObject()
        options["onFrame"] = UTSCallback({ a -> frames.add(a[0] as String); null })
        options["onError"] = UTSCallback({ a -> errors.add(a[0] as String); null })
        UTSBridge.invokeUTSMethod("mindway-pcm-capture", 0, arrayOf(options))
    }

    @Test
    fun grantedMicrophoneStreamsHundredMillisecondFrames() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        var next = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Short reads, so a frame is put together from several.
                val n = minOf(sizeInBytes, 1000)
                for (i in 0 until n) audioData[offsetInBytes + i] = (next++ % 251).toByte()
                return n
            }
        })
        start()
        val deadline = System.currentTimeMillis() + 5000
        while (frames.size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        UTSBridge.invokeUTSMethod("mindway-pcm-capture", 1, arrayOf())
        val first = Base64.decode(frames[0], Base64.NO_WRAP)
        val second = Base64.decode(frames[1], Base64.NO_WRAP)
        assertEquals(3200, first.size)
        assertEquals((0 until 3200).map { (it % 251).toByte() }, first.toList())
        assertEquals((3200 % 251).toByte(), second[0])
        assertTrue(errors.isEmpty())

        // Frames still queued after stop are dropped.
        val delivered = frames.size
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(delivered, frames.size)
    }

    @Test
    fun refusedPermissionReachesOnError() {
        start()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        AnsweringHost.permissionResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("permission"), errors)
        assertTrue(frames.isEmpty())
    }
}
