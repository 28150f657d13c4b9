/*
 * Checks that TabBarContainer calls its layout listener once an animated hide has finished. The
 * container is put in a real activity window so its animation runs on the main looper.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.app.Application
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The tab bar's show and hide tell the page's layout listener once they end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TabBarContainerTest {

    @Test
    fun animatedHideTellsTheListenerAtItsEnd() {
        var calls = 0
        // The listener only counts its calls.
        val container = TabBarContainer(RuntimeEnvironment.getApplication()) { calls++ }
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(container)
        container.setTabBarHeight(100)
        shadowOf(Looper.getMainLooper()).idle()
        // Setting the height may itself call the listener, so calls are counted from here on.
        val before = calls

        container.setTabBarVisible(false, true)
        // Half a second of looper time lets the animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertEquals(before + 1, calls)
    }
}
