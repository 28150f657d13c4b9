/*
 * Starts the app, has the page make a "loading" element, then drives its native loading object
 * through numbered "_uni-loading" methods and checks the results against Android views. A colour
 * and a border word are set together by id 21 and read back by ids 7 and 5. A pause flag is set
 * and read after the main looper runs. Setting a null colour later is expected to give opaque
 * black.
 */
package uts.sdk.modules.DCloudUniLoading

import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Looper
import android.widget.ProgressBar
import chat.mindway.pro.AppStartTest
import io.dcloud.uts.UTSBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import uts.sdk.modules.StartedApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The <loading> element in the started app: the page creates the registered "loading" element, the
 * component's script makes its NativeLoading through "_uni-loading" and styles and pauses it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class LoadingTest {
    /**
     * invokeUTSMethod takes the arguments as one array, so the varargs are copied into one.
     */
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-loading", id, arrayOf(*args))

    @Test
    fun loadingTakesColourBorderAndPause() {
        val page = StartedApp.start()

        val element = page.createCustomNativeElement("loading", false)
        assertTrue("the loading tag made a ${element.javaClass.simpleName}", element is UniLoadingElement)
        // Id 2 returns a number handle, not the object; getJavaScriptClassInstance turns it into
        // the instance that every later call passes first.
        val loading = UTSBridge.getJavaScriptClassInstance(call(2, element) as Number)

        call(21, loading, "#FF0000", "thick")
        assertEquals("bold", call(7, loading))
        // 0xFFFF0000.toInt() is the ARGB int of the "#FF0000" passed above, with alpha 0xFF.
        assertEquals(0xFFFF0000.toInt(), call(5, loading))
        val bar = call(13, loading) as ProgressBar
        assertTrue(bar.indeterminateDrawable is AnimatedVectorDrawable)

        call(20, loading, true)
        // Idling the main looper for 50 ms lets any work the pause put on it run before the paused
        // state and the drawable's running state are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(true, call(15, loading))
        assertEquals(false, (bar.indeterminateDrawable as AnimatedVectorDrawable).isRunning)

        call(21, loading, null, "normal")
        assertEquals("normal", call(7, loading))
        assertEquals(0xFF000000.toInt(), call(5, loading))
    }
}
