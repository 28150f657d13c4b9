package io.dcloud.uniapp.richtext

import android.os.Looper
import android.view.ViewGroup
import chat.mindway.pro.AppStartTest
import chat.mindway.pro.MainActivity
import io.dcloud.uniappxv.NativeRichTextView
import io.dcloud.uniappxv.UniNativeLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Rich text on the first page of the started app: the page makes its native rich-text view
 * (ContentHeightHost with a NativeRichTextView around RichTextView), and HTML given to the host
 * is laid out, its height taken up by the host view, and its text selected through the host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class RichTextPageTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    @Test
    fun htmlOnAPageIsLaidOutAndSelectable() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        val page = assertNotNullValue(activity.page)

        val host = page.createNativeRichTextNativeView()
        val hostView = host.getAndroidView() as NativeRichTextView
        // The page's layout places the view: here, at the top of the page, 320 px wide.
        (page.contentView as ViewGroup).addView(hostView)
        hostView.setLayoutSize(UniNativeLayout(0, 0, 320, 10))
        idle()

        host.html("<p>Hello <a href=\"https://example.com\">link</a></p><p>second</p>")
        idle()
        val richText = hostView.nativeView!!.androidView as RichTextView
        assertEquals(48, richText.contentHeightPx)
        assertEquals(48, hostView.getContentLayoutHeightPx())

        assertTrue(host.selectAll())
        val copy = host.getSelectionCopyContent()
        assertEquals("Hello link\nsecond", copy.plainText)
        assertTrue(copy.htmlFragment.contains("https://example.com"))
    }

    private fun <T> assertNotNullValue(value: T?): T {
        assertNotNull(value)
        return value!!
    }
}
