/*
 * Checks that a tap routed through the page's content view reaches the rich-text element's
 * itemclick listener. The element is bound with a native view created on the spot, and the view is
 * captured as host so HTML can be set on it. After the page lays the element out, the test taps
 * once on plain text and once on the link. Exactly one event must arrive, carrying the element as
 * target and the link's href.
 */
package io.dcloud.uniapp.richtext

import android.os.SystemClock
import android.view.MotionEvent
import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.NativeRichTextView
import io.dcloud.uniappxv.StartedApp
import io.dcloud.uniappxv.on
import io.dcloud.uniappxv.runtime.UniNativeRichTextNativeView
import io.dcloud.uniappxv.runtime.UniNativeRichTextNativeViewOnClickEvent
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A link in a page's rich text, tapped through the page, reaches the element's itemclick listener. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class RichTextPageLinkTest {
    @get:Rule
    val started = StartedApp()

    @Test(timeout = 60_000)
    fun tappedLinkReachesTheElementListener() {
        lateinit var host: UniNativeRichTextNativeView
        val element = started.bound(started.page.createRichTextNativeElement()) {
            it.createNativeRichTextNativeView().also { view -> host = view }
        }
        started.layOut(intArrayOf(element.nodeId, 0, 0, 320, 10))
        val clicks = ArrayList<Pair<Any?, String?>>()
        // The cast assumes each itemclick event is the rich-text click event; any other type would
        // throw inside the listener.
        element.on("itemclick") { clicks.add(it?.target to (it as UniNativeRichTextNativeViewOnClickEvent).detail.href) }
        host.html("<p>Hello <a href=\"https://example.com\">link</a></p>")
        started.settle()
        // The tap helper needs the inner RichTextView for its window position, reached through the
        // host's Android view.
        val richText = (host.getAndroidView() as NativeRichTextView).nativeView!!.androidView as RichTextView

        // 16 px text at density 1: "Hello" then "link" on the first 24 px line.
        tap(richText, 20f)
        tap(richText, 70f)

        // The tap on "Hello" adds nothing, so the list holds only the link tap.
        assertEquals(listOf<Pair<Any?, String?>>(element to "https://example.com"), clicks)
    }

    private fun tap(view: RichTextView, x: Float) {
        // The view's window position minus the content view's gives its offset inside the page;
        // adding x and a y of 12, half of the 24 px line, aims at the first line.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val shell = IntArray(2).also { started.page.contentView.getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        // Down and up share one down time, 50 ms apart, and go to the page's content view so the
        // page's own touch routing delivers them.
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to down, MotionEvent.ACTION_UP to down + 50)) {
            started.page.contentView.dispatchTouchEvent(MotionEvent.obtain(down, time, action, at[0] - shell[0] + x, at[1] - shell[1] + 12f, 0))
        }
        started.settle(1)
    }
}
