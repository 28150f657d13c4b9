/*
 * Drives a RichTextView inside a real Robolectric activity and checks its layout heights,
 * selection, clipboard, link and image clicks, image loading and recycling. Each test gets a new
 * activity and view, because JUnit makes a new instance per test. The listener added in init
 * records every height the view reports. frame() plays one frame by hand, so a test calls it after
 * each change before it asserts. touch() and tap() send events at coordinates relative to the
 * view.
 */
package io.dcloud.uniapp.richtext

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration

/**
 * RichTextView's jobs in an activity, against the renderer stand-in (16 px text, 24 px lines at
 * density 1). Frames are driven by hand: the looper idled, the view drawn, then the frame-commit
 * callbacks the view registered run, as after a real frame; nothing waits on real time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RichTextViewJobsTest.SurfacelessMagnifier::class])
class RichTextViewJobsTest {
    /** Robolectric's windows have no surface for the magnifier's popup to draw into; on a device they do. */
    @Implements(android.widget.Magnifier::class)
    class SurfacelessMagnifier {
        /**
         * Showing does nothing here, so the long-press test can select text without a popup.
         */
        @Implementation
        protected fun show(sourceCenterX: Float, sourceCenterY: Float) = Unit
    }

    /**
     * setup() takes the activity through create, start and resume before the view is made.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = RichTextView(activity)
    private val heights = ArrayList<Int>()

    init {
        // The listener is added before the first show, so heights holds every report from the very
        // first layout.
        view.setOnHeightChangedListener { heights += it }
        show()
    }

    private fun show() {
        // With WRAP_CONTENT height, the view's height follows its content, which the height
        // assertions rely on.
        activity.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        frame()
    }

    private fun frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Bitmap.createBitmap throws on a zero dimension, so a view that is not yet laid out is
        // not drawn.
        if (view.width > 0 && view.height > 0) {
            view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        }
        // ViewTreeObserver keeps frame-commit callbacks behind a hidden method, so it is called by
        // reflection; a null result means none are pending.
        @Suppress("UNCHECKED_CAST")
        val committed = view.viewTreeObserver.javaClass.getDeclaredMethod("captureFrameCommitCallbacks")
            .apply { isAccessible = true }.invoke(view.viewTreeObserver) as List<Runnable>?
        committed?.forEach { it.run() }
        // The second idle runs work that the commit callbacks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun touch(action: Int, x: Float, y: Float, downTime: Long) {
        val location = IntArray(2).also { view.getLocationOnScreen(it) }
        // The event is made at screen coordinates and then offset back, so its raw position is on
        // screen while the view sees local x and y.
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x + location[0], y + location[1], 0)
        event.offsetLocation(-location[0].toFloat(), -location[1].toFloat())
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun tap(x: Float, y: Float) {
        val downTime = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, x, y, downTime)
        // Up keeps the down's time, so the pair reads as one gesture; the frame afterwards lets
        // the result of the tap show.
        touch(MotionEvent.ACTION_UP, x, y, downTime)
        frame()
    }

    @Test
    fun htmlContentIsLaidOutAndItsHeightReported() {
        view.setHtml("<p>Hello <a href=\"https://example.com/x\">link</a></p><p>second</p>")
        frame()
        // Two paragraphs at 24 px make 48, reported once.
        assertEquals(listOf(48), heights)
        assertEquals(48, view.height)

        view.setHtml("<p>one</p><p>two</p><p>three</p>")
        frame()
        // Three paragraphs make 3 × 24 = 72; the new height is appended, so the list keeps the
        // history.
        assertEquals(listOf(48, 72), heights)
        assertEquals(72, view.height)
        assertTrue("no tiles drawn for the content", view.retainedResourceBytes() > 0)
    }

    @Test
    fun markdownContentIsLaidOutAsItsText() {
        view.setMarkdown("# Title\n\nSome **bold** [link](https://example.com) text\n\n- item")
        frame()
        // Heading, paragraph and list item lie on three 24 px lines: 72.
        assertEquals(72, view.height)
        assertTrue(view.selectAll())
        // Markdown syntax is dropped from the selection, and the blocks are joined by newlines.
        assertEquals("Title\nSome bold link text\nitem", view.selectedText)
    }

    @Test
    fun styleConfigAndDarkThemeReachTheRenderer() {
        view.setHtml("<p>one</p><p>two</p>")
        frame()
        view.setRichTextStyleConfig(RichTextStyleConfig(baseFontSize = 32f))
        frame()
        // Doubling the base font from 16 to 32 doubles each line, 24 to 48, so two paragraphs grow
        // from 48 to 96.
        assertEquals(listOf(48, 96), heights)

        view.setDarkThemeEnabled(true)
        frame()
        val engine = view.engine!!
        // The theme's background value is checked both in the style config and in a pixel of the
        // first drawn tile, so it reached the drawing as well.
        assertEquals(0xFF121212L, engine.getStyleConfig().backgroundColor)
        assertEquals(0xFF121212.toInt(), engine.tileSnapshots().first().bitmap.getPixel(1, 1))
        // Switching the theme keeps the font size set before it.
        assertEquals(32f, engine.getStyleConfig().baseFontSize)
    }

    @Test
    fun splitScreenSwitchRebuildsTheEngineAndRedraws() {
        view.setHtml("<p>one</p><p>two</p>")
        frame()
        val engine = view.engine
        view.setDisableSplitScreenRender(true)
        // No frame is run between the switch and these checks, so the new engine and the redraw
        // request come from the setter itself.
        assertNotSame(engine, view.engine)
        assertNotNull("no engine after the switch", view.engine)
        assertTrue("no redraw asked for", view.isDirty)
    }

    @Test
    fun linkAndImageClicksReachTheirListeners() {
        val links = ArrayList<String>()
        val images = ArrayList<String>()
        // Returning true consumes the link, so no browser is opened; compare the test where it
        // returns false.
        view.setOnLinkClickListener { links += it; true }
        view.setOnImageClickListener { images += it }
        // The image never loads, so its line keeps one text line's height, 24 to 48, and the tap
        // at y 36 lands on it.
        view.setImageLoader { _, target -> target.onLoadFailed("offline") }
        view.setHtml("<p>Hello <a href=\"https://example.com/x\">link</a></p><img src=\"click.png\">")
        frame()

        // y 12 is the middle of the first 24 px line; x 20 falls on "Hello" and x 70 on "link".
        tap(20f, 12f) // "Hello"
        assertEquals(emptyList<String>(), links)
        tap(70f, 12f) // "link"
        assertEquals(listOf("https://example.com/x"), links)
        tap(20f, 36f) // the image line
        assertEquals(listOf("click.png"), images)
    }

    @Test
    fun longPressSelectsAWordThatIsCopiedToTheClipboard() {
        view.setHtml("<p>Hello world</p><p>second line</p>")
        frame()
        val downTime = SystemClock.uptimeMillis()
        // Down on "second", at y 36 on the second line, is held past the long-press timeout by
        // idling the looper before the up.
        touch(MotionEvent.ACTION_DOWN, 20f, 36f, downTime)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10L))
        touch(MotionEvent.ACTION_UP, 20f, 36f, downTime)
        frame()
        assertTrue(view.hasSelection())
        assertEquals("second", view.selectedText)

        assertTrue(view.copySelectionToClipboard())
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the first clip item is checked; it must hold exactly the selected word.
        assertEquals("second", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun imageLoaderIsAskedAndItsBitmapLaidOut() {
        val requested = ArrayList<String>()
        view.setImageLoader { url, target ->
            requested += url
            // The bitmap is handed over inside the load call, before setHtml returns.
            target.onBitmapReady(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888))
        }
        view.setHtml("<p>photo</p><img src=\"loaded.png\">")
        frame()
        assertEquals(listOf("loaded.png"), requested)
        // The image line grows from one text line to the bitmap's 60 px.
        assertEquals(listOf(48, 84), heights)
        // The "photo" line is 24 px and the 60 px image replaces the second 24 px line: 48 becomes
        // 24 + 60 = 84.
        assertEquals(84, view.height)
    }

    @Test
    fun recycledViewKeepsItsContentAndResumes() {
        view.setHtml("<p>kept</p><p>content</p>")
        frame()
        val engine = view.engine

        // Suspend, detach, trim: after all three, nothing is retained.
        view.suspendForRecycle()
        (view.parent as ViewGroup).removeView(view)
        view.trimRetainedResources()
        assertTrue(view.isSuspendedForRecycle)
        assertEquals(0L, view.retainedResourceBytes())

        // show() reattaches the view and runs a frame before the resume, and a second frame
        // follows after it.
        show()
        view.resumeFromRecycle()
        frame()
        assertFalse(view.isSuspendedForRecycle)
        assertSame("the engine was not kept", engine, view.engine)
        // The same engine keeps its content, so the height and the selection are as before, with
        // no new setHtml.
        assertEquals(48, view.contentHeightPx)
        assertTrue("no tiles after resume", view.retainedResourceBytes() > 0)
        assertTrue(view.selectAll())
        assertEquals("kept\ncontent", view.selectedText)
    }

    @Test
    fun unconsumedLinkOpensInTheBrowser() {
        // The listener declines the link, so the tap is left to the view, which starts a VIEW
        // intent.
        view.setOnLinkClickListener { false }
        view.setHtml("<p><a href=\"https://example.com/page\">open</a></p>")
        frame()
        tap(10f, 12f)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.com/page", started.dataString)
    }

    @Test
    fun imageResultForReplacedContentIsDroppedButCachedForReuse() {
        val targets = ArrayList<RichTextImageTarget>()
        view.setImageLoader { _, target -> targets += target }
        val withImage = "<p>photo</p><img src=\"stale.png\">"
        view.setHtml(withImage)
        frame()
        view.setHtml("<p>other</p>")
        frame()
        // The target from the first content fires only after that content is gone; the heights 48
        // then 24, with no 84, show the bitmap was not laid out.
        targets.single().onBitmapReady(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888))
        frame()
        assertEquals(listOf(48, 24), heights)

        // The same image again comes from the cache at once, without asking the loader.
        view.setHtml(withImage)
        frame()
        // Still one target: the second load came from the cached bitmap, giving 24 + 60 = 84 in
        // the same frame.
        assertEquals(1, targets.size)
        assertEquals(84, view.height)
    }
}
