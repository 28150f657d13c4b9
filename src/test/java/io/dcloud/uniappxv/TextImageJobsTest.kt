/*
 * Runs text, image, scroll-view and sticky-header behaviour against the first page of an app
 * started by the StartedApp rule. Each test creates elements on that page and binds them to native
 * views with started.bound. It then gives them frames through started.layOut, and drives frames
 * and callbacks with settle, render and waitFor before checking the native views or the events
 * raised. Test images are blank PNGs of a chosen size written to the app's files directory, so
 * only their dimensions matter.
 */
package io.dcloud.uniappxv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.bridge.UniNativeMeasureMode
import io.dcloud.uniappxv.runtime.BitmapListener
import io.dcloud.uniappxv.runtime.UniImageLoadEvent
import io.dcloud.uniappxv.runtime.UniLayoutConstraintSize
import io.dcloud.uniappxv.runtime.UniNativeScrollViewOptions
import io.dcloud.uniappxv.runtime.UniStickySectionElementImpl
import io.dcloud.uniappxv.ui.refresh.OverflowRefreshLayout
import io.dcloud.uniappxv.ui.scrollview.RefreshScrollWrapper
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Text, images and scrolling (rich text aside) on the first page of the started app. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class TextImageJobsTest {
    /**
     * Starts the app afresh for each test and gives access to its activity, page and frame
     * driving.
     */
    @get:Rule
    val started = StartedApp()

    private val page get() = started.page

    /**
     * Writes a transparent ARGB PNG of the given size into the app's files directory and returns
     * the file. The file name keeps each test's images apart.
     */
    private fun png(name: String, width: Int, height: Int): File =
        File(HostEngine.application.filesDir, name).also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", it) }

    @Test(timeout = 60_000)
    fun textIsMeasuredAndCutToItsMaxLines() {
        val layout = page.createTextLayout()
        layout.setText("The quick brown fox jumps over the lazy dog and keeps on running far away")
        layout.setFontSize("14px")
        val small = layout.measure(UniLayoutConstraintSize())
        layout.setFontSize("28px")
        // The same text is measured at two font sizes with no constraint, to compare the results.
        val big = layout.measure(UniLayoutConstraintSize())
        assertTrue("$small", small.width > 0f && small.height > 0f)
        // Robolectric's own text measure (no native graphics on every platform) ignores the size, so
        // the size is read where the layout takes it, from its paint.
        assertTrue("$big", big.width >= small.width && big.height >= small.height)
        // Creating the layout for an exact 300 px width shows the font size turned into device
        // pixels: 28 times the engine scale.
        assertEquals(28 * HostEngine.scale, layout.createNativeLayout(300f, UniNativeMeasureMode.Exactly)!!.paint.textSize, 0.01f)

        // Robolectric breaks lines only at line feeds and draws no ellipsis, so the paragraphs stand
        // for wrapped lines.
        layout.setText("first line\nsecond line\nthird line\nfourth line")
        layout.setMaxLines(2)
        layout.setTextOverflow("ellipsis")
        val native = layout.createNativeLayout(300f, UniNativeMeasureMode.Exactly)!!
        assertEquals(2, native.lineCount)
        // Clipped, the cut leaves out the last kept line's line feed, which would open a third line.
        layout.setTextOverflow("clip")
        assertEquals(2, layout.createNativeLayout(300f, UniNativeMeasureMode.Exactly)!!.lineCount)
        // Text that keeps its line feeds but does not wrap (pre) is cut to its first line.
        layout.setWhiteSpace("pre")
        // The same two-line limit is still set here.
        assertEquals(1, layout.createNativeLayout(300f, UniNativeMeasureMode.Exactly)!!.lineCount)
        // A width constraint caps the measured width.
        assertEquals(5f, layout.measure(UniLayoutConstraintSize(maxWidth = 5)).width, 0.01f)
    }

    @Test(timeout = 60_000)
    fun textViewMeasuredBeforeItsLayoutSizeTakesTheParentsSize() {
        val view = NativeTextView(started.activity)
        // The view is measured with exact specs before any layout size has been given to it.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        assertEquals(listOf(100, 40), listOf(view.measuredWidth, view.measuredHeight))
    }

    @Test(timeout = 60_000)
    fun bitmapLoadsFromAFileWithItsSizeAndAMissingFileFails() {
        val results = ArrayList<String>()
        // Records each outcome as a string. A success records the image's width and height, or
        // "nullxnull" if the reference yields no image of that type.
        val listener = object : BitmapListener {
            override fun onCancel() { results.add("cancel") }
            override fun onFail(error: Any?) { results.add("fail") }
            override fun onSuccess(ref: m5.b_2<*>?) {
                val image = ref?.i() as? e7.f_2
                results.add("${image?.width}x${image?.height}")
            }
        }
        started.app.loadBitmap(png("loaded.png", 40, 30).path, 0, 0, listener)
        started.app.loadBitmap(File(HostEngine.application.filesDir, "missing.png").path, 0, 0, listener)
        // An empty path is the third request and is expected to fail like the missing file.
        started.app.loadBitmap("", 0, 0, listener)
        // Loads finish in no fixed order, so the test waits for all three results and then
        // compares sorted lists.
        started.waitFor { results.size == 3 }

        assertEquals(listOf("fail", "40x30", "fail").sorted(), results.sorted())
    }

    @Test(timeout = 60_000)
    fun imageElementRaisesLoadWithItsSizeThenErrorForAMissingFile() {
        val image = started.bound(page.createImageElement()) { it.createNativeImageView(false) }
        // The layout array holds the node id followed by its frame numbers; here the image is 100
        // by 100 at the origin.
        started.layOut(intArrayOf(image.nodeId, 0, 0, 100, 100))
        val events = ArrayList<String>()
        // The listeners are registered before any src is set, so the first load is not missed.
        image.on("load") { e -> (e as UniImageLoadEvent).detail.let { events.add("load ${it.width}x${it.height}") } }
        image.on("error") { events.add("error") }

        Bridge.updateElementStringAttribute(started.app.id, page.pageId, image.nodeId, "src", png("shown.png", 24, 12).path)
        started.render()
        // Each src change is rendered and awaited in turn, so the events come in a known order.
        started.waitFor { events.isNotEmpty() }
        Bridge.updateElementStringAttribute(started.app.id, page.pageId, image.nodeId, "src", File(HostEngine.application.filesDir, "nothere.png").path)
        started.render()
        started.waitFor { events.size == 2 }

        assertEquals(listOf("load 24x12", "error"), events)
    }

    @Test(timeout = 60_000)
    fun scrollViewScrolledToTheEndRaisesScrollAndLowerEdgeEvents() {
        val events = ArrayList<String>()
        val scroll = page.createScrollViewElement()
        scroll.on("scroll") { events.add("scroll") }
        scroll.on("scrolltolower") { events.add("lower") }
        started.bound(scroll) { it.createNativeScrollView(UniNativeScrollViewOptions(1, false)) }
        val content = started.bound(page.createViewElement(), scroll)
        // The scroll view's array carries two more numbers, 100 and 1000, matching its content's
        // width and height. A 100 px viewport over 1000 px of content can therefore scroll at most
        // 900.
        started.layOut(intArrayOf(scroll.nodeId, 0, 0, 100, 100, 100, 1000), intArrayOf(content.nodeId, 0, 0, 100, 1000))

        scroll.scrollTo(0, 400)
        started.settle()
        // Events from the first scroll are dropped, so only the one that reaches the end is
        // checked.
        events.clear()
        scroll.scrollTo(0, 900)
        started.settle()

        // distinct() folds the repeated scroll events into one entry.
        assertEquals(listOf("scroll", "lower"), events.distinct())
        // scrollTo takes device pixels, and scrollTop reads them back divided by the scale. At
        // scale 2, for example, 900 reads as 450.
        assertEquals(900f / HostEngine.scale, scroll.scrollTop.toFloat(), 1f)
        // Scrolling on within the lower threshold raises no second lower event.
        events.clear()
        scroll.scrollTo(0, 880)
        started.settle()
        assertEquals(listOf("scroll"), events.distinct())
        // scrollTop set from Kotlin goes through the scroll-top attribute to the native view.
        scroll.scrollTop = 60
        started.settle()
        assertEquals(60f, scroll.scrollTop.toFloat(), 1f)
    }

    @Test(timeout = 60_000)
    fun animatedScrollOfAScrollViewCallsBackAtItsEnd() {
        var handler: ScrollEventHandler? = null
        // The native scroll view is caught from the factory lambda so its wrapper can be reached
        // below.
        val scroll = started.bound(page.createScrollViewElement()) { handler = it.createNativeScrollView(UniNativeScrollViewOptions(1, false)) as ScrollEventHandler }
        val content = started.bound(page.createViewElement(), scroll)
        // The viewport here is 300 tall over 1000 of content, so a scroll to 300 is within range.
        started.layOut(intArrayOf(scroll.nodeId, 0, 0, 100, 300, 100, 1000), intArrayOf(content.nodeId, 0, 0, 100, 1000))
        val wrapper = handler!!.scrollView as RefreshScrollWrapper
        var done = false
        // The last argument sets done, which shows that the completion callback reached its
        // caller.
        wrapper.scrollToAnimated(0, 300, true, 100L) { done = true }
        started.settle()
        // Robolectric draws no window: the frame the animation asked for is drawn here.
        wrapper.refreshLayout.draw(Canvas(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888)))
        // The scroll position must already be at its target when the callback is checked.
        assertEquals(300, wrapper.scrollView.scrollY)
        assertTrue("the callback was dropped", done)
    }

    @Test(timeout = 60_000)
    fun hiddenScrollbarLeavesScrollingOn() {
        val scroll = started.bound(page.createScrollViewElement()) { it.createNativeScrollView(UniNativeScrollViewOptions(1, false)) }
        val content = started.bound(page.createViewElement(), scroll)
        started.layOut(intArrayOf(scroll.nodeId, 0, 0, 100, 100, 100, 1000), intArrayOf(content.nodeId, 0, 0, 100, 1000))
        // The attribute goes through the same bridge call the engine uses.
        Bridge.updateElementBooleanAttribute(started.app.id, page.pageId, scroll.nodeId, "show-scrollbar", false)
        started.settle()

        val view = scroll.getAndroidView<OverflowRefreshLayout>()!!.innerView
        assertTrue("scrollbar still shown", !view.isVerticalScrollBarEnabled)
        scroll.scrollTo(0, 400)
        started.settle()
        // With the scrollbar hidden, the inner view still moves to the requested offset.
        assertEquals(400, view.scrollY)
    }

    @Test(timeout = 60_000)
    fun refresherTriggeredRefreshesThenRestores() {
        val events = ArrayList<String>()
        val scroll = page.createScrollViewElement()
        for (type in listOf("refresherrefresh", "refresherrestore")) scroll.on(type) { events.add(type) }
        // The second option is true here, unlike the other scroll views, and a refresh header is
        // expected on this one.
        started.bound(scroll) { it.createNativeScrollView(UniNativeScrollViewOptions(1, true)) }
        val content = started.bound(page.createViewElement(), scroll)
        started.layOut(intArrayOf(scroll.nodeId, 0, 0, 100, 300, 100, 1000), intArrayOf(content.nodeId, 0, 0, 100, 1000))
        val layout = scroll.getAndroidView<OverflowRefreshLayout>()!!
        // The ring whose visibility shows the spinner is the refresh header's first child.
        val ring = (layout.getRefreshHeader() as RingRefreshHeader).getChildAt(0)

        // An attribute update from the engine asks for the frame it lands in, or lands in the one after
        // while the page's render of a frame is still under way; the spinner then moves for four frames.
        Bridge.updateElementBooleanAttribute(started.app.id, page.pageId, scroll.nodeId, "refresher-triggered", true)
        // Six frames cover the possible one-frame delay, the frame where the update lands and the
        // four frames of spinner movement.
        started.settle(6)
        assertEquals(listOf("refresherrefresh"), events)
        assertEquals(View.VISIBLE, ring.visibility)
        // While refreshing, the spinner rests one header height down.
        assertEquals(layout.headerHeight, layout.getSpinnerOffset())

        Bridge.updateElementBooleanAttribute(started.app.id, page.pageId, scroll.nodeId, "refresher-triggered", false)
        started.settle(6)
        assertEquals(listOf("refresherrefresh", "refresherrestore"), events)
        assertEquals(View.INVISIBLE, ring.visibility)
        // After restore, the spinner is back at offset 0 and the ring is hidden.
        assertEquals(0, layout.getSpinnerOffset())
    }

    @Test(timeout = 60_000)
    fun stickyHeaderIsPinnedAfterScrollingPastIt() {
        // A plain scroll-view: sticky is turned on only when the header is put in, after its view is made.
        val scroll = started.bound(page.createScrollViewElement()) { it.createNativeScrollView(UniNativeScrollViewOptions(1, false)) }
        val above = started.bound(page.createViewElement(), scroll)
        val header = started.bound(page.createStickyHeaderElement(), scroll) { it.createNativeStickyHeaderView() }
        val below = started.bound(page.createViewElement(), scroll)
        // The content stacks to 1000 px: 200 above, the 40 px header at 200, and 760 below. This
        // makes the header's top 200 the point scrolling has to pass.
        started.layOut(intArrayOf(scroll.nodeId, 0, 0, 100, 100, 100, 1000), intArrayOf(above.nodeId, 0, 0, 100, 200),
            intArrayOf(header.nodeId, 0, 200, 100, 40), intArrayOf(below.nodeId, 0, 240, 100, 760))
        val sticky = header.getAndroidView<StickyContainerView>()!!
        // Before any scroll, the header sits in place and is not pinned.
        assertTrue(!sticky.attachSticky)

        // A finger scrolls in steps.
        for (y in 50..400 step 50) scroll.scrollTo(0, y)
        started.settle()

        assertTrue("not pinned after scrolling past it", sticky.attachSticky)
        // A pinned header's view is moved into the scroll layout's layer of sticky headers.
        assertSame("not in the layer of pinned headers", scroll.getAndroidView<OverflowRefreshLayout>()!!.stickyHeaderLayout!!, sticky.stickyView.parent)
        // Scrolling back in 25 px steps crosses 200 again, on the way to 0.
        for (y in 375 downTo 0 step 25) scroll.scrollTo(0, y)
        started.settle()
        assertTrue("still pinned above its place", !sticky.attachSticky)
    }

    @Test(timeout = 60_000)
    fun stickySectionKnowsItsFirstAndLastHeaderAfterOneLeavesOrMoves() {
        val section = page.createStickySectionElement() as UniStickySectionElementImpl
        page.bodyElement.appendChild(section)
        // Three headers are bound inside the section, so its native sticky views exist before
        // children are moved.
        val headers = List(3) { started.bound(page.createStickyHeaderElement(), section) { it.createNativeStickyHeaderView() } }
        val views = headers.map { it.getAndroidView<StickyContainerView>()!! }

        section.removeChild(headers[2])
        // One header leaves through the section's removeChild and one through its own remove().
        // Both ways must update the section's first and last header.
        headers[0].remove()
        assertSame(views[1], section.firstStickyHeader)
        assertSame(views[1], section.lastStickyHeader)
        // A header put back, or moved within the section, is where it now stands.
        section.appendChild(headers[0])
        // Appending puts header 0 last; moving it before header 1 gives the order 0, 1.
        section.insertBefore(headers[0], headers[1])
        assertSame(views[0], section.firstStickyHeader)
        assertSame(views[1], section.lastStickyHeader)
        // One put before a child that is no header takes its place among the headers too.
        val item = page.createViewElement()
        section.insertBefore(item, headers[1])
        // The order is now 0, 2, item, 1, so header 1 is still the last header.
        section.insertBefore(headers[2], item)
        assertSame(views[1], section.lastStickyHeader)
    }
}
