package io.dcloud.uniappxv.ui.scrollview

import android.app.Activity
import android.app.Application
import android.os.Looper
import io.dcloud.uniappxv.UniNativeLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A scroll-view's scroll-top and scroll-left move the container along their own axis once posted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScrollContainerViewTest {

    /** A container shown in an activity's window (posts run only on attached views), its content larger than the screen. */
    private fun container(direction: Int, contentWidth: Int, contentHeight: Int): ScrollContainerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ScrollContainerView(activity)
        view.setScrollDirection(direction)
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        view.setScrollContentSize(UniNativeLayout(0, 0, contentWidth, contentHeight))
        return view
    }

    @Test
    fun scrollTopMovesVertically() {
        val view = container(1, 100, 5000)
        view.scrollToPx(300f, false)
        assertEquals(0, view.scrollY)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(300, view.scrollY)
        assertEquals(0, view.scrollX)
    }

    @Test
    fun scrollLeftMovesHorizontally() {
        val view = container(2, 5000, 100)
        view.scrollLeftToPx(250f, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(250, view.scrollX)
        assertEquals(0, view.scrollY)
    }
}
