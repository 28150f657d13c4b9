/*
 * Checks that a RingLoadingView in an activity window keeps turning its RingLoadingDrawable after
 * startLoading. Frames are delivered only when the test advances the main looper by 17 ms steps.
 */
package io.dcloud.uniappxv.runtime.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** The loading ring spins while it is shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RingLoadingViewTest {

    @Test
    fun startLoadingOnAShownRingKeepsItSpinning() {
        // Frames come as the clock moves, as in AppStartTest.pauseFrames.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = RingLoadingView(activity)
        activity.setContentView(view)
        val main = shadowOf(Looper.getMainLooper())
        // A few frames pass so the view attaches before loading starts.
        repeat(3) { main.idleFor(Duration.ofMillis(17)) }
        assertTrue(view.isAttachedToWindow)

        view.startLoading()
        repeat(10) { main.idleFor(Duration.ofMillis(17)) }
        val ring = view.background as RingLoadingDrawable
        // The angle is sampled after ten frames and checked again ten frames later; a stopped spin
        // would leave it unchanged.
        val angle = ring.rotation
        repeat(10) { main.idleFor(Duration.ofMillis(17)) }
        assertNotEquals(angle, ring.rotation, 0.01f)
    }
}
