package uts.sdk.modules.DCloudUniVideo

import android.os.Looper
import chat.mindway.pro.AppStartTest
import io.dcloud.uniapp.extapi.ComponentPublicInstance
import io.dcloud.uniapp.extapi.`$on`
import io.dcloud.uts.UTSBridge
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import uts.sdk.modules.StartedApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * <video> in the started app, built as its component builds it: the "video" element holds a view
 * with the native-view element the Video binds its player to. createVideoContext finds it by id from
 * a component or, without one, on the first page; its context drives the player through the
 * element, and the player's events reach the page's listeners.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class VideoTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-video", id, arrayOf(*args))

    @Test
    fun contextDrivesThePlayer() {
        val page = StartedApp.start()

        val holder = page.createViewElement(false)
        page.bodyElement.appendChild(holder)
        val video = page.createCustomNativeElement("video", false) as UniVideoElement
        video.setAnyAttribute("id", "clip")
        holder.appendChild(video)
        val box = page.createViewElement(false)
        video.appendChild(box)
        val native = page.createNativeViewElement()
        box.appendChild(native)
        native.nativeView = page.createNativeCustomView()

        call(2, native, _uO("options" to _uO("src" to "https://example.com/clip.mp4"), "eventSeed" to 7, "muted" to true, "loop" to true))
        // The player's ready call may wait behind a layout the page asked for, which runs with the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
        val player = native.getAndroidView<VideoImpl>()!!
        assertEquals("https://example.com/clip.mp4", player.src)
        assertTrue("muted was not applied when the player got ready", player.muted)
        assertTrue(player.loop)

        val component = ComponentPublicInstance(video.nodeId.toString(), page.pageId.toString())
        assertNull(call(62, "other", component))
        val byComponent = UTSBridge.getJavaScriptClassInstance(call(62, "clip", component) as Number)
        // Without a component the video is looked up in the top page of getCurrentPages, the first page.
        assertNull(call(62, "other"))
        val context = UTSBridge.getJavaScriptClassInstance(call(62, "clip") as Number)
        val heard = mutableListOf<String>()
        `$on`("__UNIVIDEO_ON_PLAY_7", fun(_: Any?) { heard.add("play") })
        `$on`("__UNIVIDEO_ON_PAUSE_7", fun(_: Any?) { heard.add("pause") })
        call(63, context)
        assertTrue(player.isPlaying)
        call(65, context, 12)
        assertEquals(12f, player.currentTime)
        call(68, context, 1.5)
        assertEquals(1.5f, player.playbackRate)
        call(64, byComponent)
        assertFalse(player.isPlaying)
        assertEquals(listOf("play", "pause"), heard)
    }
}
