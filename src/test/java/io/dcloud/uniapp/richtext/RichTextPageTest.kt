package io.dcloud.uniapp.richtext

import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.NativeRichTextView
import io.dcloud.uniappxv.StartedApp
import io.dcloud.uniappxv.runtime.UniNativeRichTextNativeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rich text on the first page of the started app: a rich-text element with its native view
 * (ContentHeightHost with a NativeRichTextView around RichTextView), laid out by the page; HTML
 * given to the host is laid out, its height taken up by the host and its selection copied.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class RichTextPageTest {
    @get:Rule
    val started = StartedApp()

    @Test(timeout = 60_000)
    fun htmlOnAPageIsLaidOutAndSelectable() {
        lateinit var host: UniNativeRichTextNativeView
        val element = started.bound(started.page.createRichTextNativeElement()) {
            it.createNativeRichTextNativeView().also { view -> host = view }
        }
        started.layOut(intArrayOf(element.nodeId, 0, 0, 320, 10))

        host.html("<p>Hello <a href=\"https://example.com\">link</a></p><p>second</p>")
        started.settle()
        val hostView = host.getAndroidView() as NativeRichTextView
        val richText = hostView.nativeView!!.androidView as RichTextView
        assertEquals(48, richText.contentHeightPx)
        assertEquals(48, hostView.getContentLayoutHeightPx())
        assertEquals(48, hostView.height)

        assertTrue(host.selectAll())
        val copy = host.getSelectionCopyContent()
        assertEquals("Hello link\nsecond", copy.plainText)
        assertTrue(copy.htmlFragment.contains("https://example.com"))
    }
}
