/*
 * Checks page-level runtime behaviour by calling JSCBridge's InKotlin entry points with the app
 * id, as the engine does. It reads back pages, activities, dialogs, navigation and tab bars,
 * snapshots, fonts and fullscreen. Each test picks page ids above 100. A page shown in its own
 * activity is started with startRequestedPageActivity, which starts the intent the runtime last
 * asked for. It is closed by driving that controller through pause, stop and destroy. Between
 * steps, settle runs the main, DOM and element loopers, so posted work lands before assertions.
 */
package io.dcloud.uniappxv

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.bridge.JSCBridge
import io.dcloud.uniappxv.runtime.ExitFullscreenOptions
import io.dcloud.uniappxv.runtime.ViewToTempFilePathOptions
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Pages, navigation, dialogs and window chrome, reached as the engine reaches them through JSCBridge. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class PageJobsTest {
    @get:Rule
    val started = StartedApp()

    /**
     * Every bridge call needs the id of the app the rule started.
     */
    private val appId get() = started.app.id

    /**
     * Creates a page through the bridge, failing the test if it is refused, and returns the
     * runtime's object for that id.
     */
    private fun newPage(pageId: Int, url: String, style: String = "{}"): UniPageImpl {
        assertTrue(JSCBridge.createPageInKotlin(appId, pageId, url, style))
        return started.app.findPageById(pageId) as UniPageImpl
    }

    @Test(timeout = 60_000)
    fun secondPageOpensInAPageActivityHearsOnShowAndClosesBackToTheFirst() {
        val first = started.page
        val second = newPage(101, "/pages/second/second")
        // A created page is not on top until shown, so the first page is still top.
        assertEquals(first.pageId, JSCBridge.getTopPageIdInKotlin(appId))
        val heard = ArrayList<String>()
        second.addPageEventListener("onShow") { heard.add(it.type) }
        // Only the page events of EventNames.pageEvents are taken; another name is logged and gives null.
        assertNull(second.addPageEventListener("onTap") {})

        // Showing only asks Android for a UniPageActivity; nothing runs until the test starts it
        // on the next line.
        assertTrue(JSCBridge.showPageInKotlin(appId, 101, """{"animationType":"slide-in-right"}""", 0))
        val opened = started.startRequestedPageActivity()

        assertSame(second, opened.get().page)
        // onShow fires exactly once, when the page's activity has started.
        assertEquals(listOf("onShow"), heard)
        assertSame(opened.get(), second.activity)
        assertEquals(listOf(first, second), started.app.pageManager.activePages)
        assertEquals(101, JSCBridge.getTopPageIdInKotlin(appId))

        // Closing marks the page's activity as finishing; the controller then destroys it, since
        // Robolectric does not do so by itself.
        assertTrue(JSCBridge.closePageInKotlin(appId, 101, null, 0))
        assertTrue(opened.get().isFinishing)
        opened.pause().stop().destroy()
        started.settle()

        // After destruction the page leaves the active list and the app's lookup, and the first
        // page is on top again.
        assertEquals(listOf(first), started.app.pageManager.activePages)
        assertNull(started.app.findPageById(101))
        assertEquals(first.pageId, JSCBridge.getTopPageIdInKotlin(appId))
    }

    @Test(timeout = 60_000)
    fun dialogPageShowsOverItsPage() {
        val page = started.page
        // Dialogs wait for their page's first render.
        started.bound(page.createViewElement())
        assertTrue(JSCBridge.createDialogPageInKotlin(appId, 102, "/pages/dialog/dialog", "{}", page.pageId))
        val dialog = started.app.findPageById(102) as DialogPage
        // The dialog's page is reached through either parentPage or uniPage; either way it must be
        // the first page.
        assertSame(page, dialog.parentPage ?: dialog.uniPage)
        assertTrue(page.dialogPages.contains(dialog))

        // Without animation: Robolectric does not draw, so view animations never end.
        assertTrue(JSCBridge.showPageInKotlin(appId, 102, """{"animationType":"none"}""", 0))
        started.settle()

        assertTrue("the dialog is not showing", dialog.dialog?.isShowing == true)
        // A showing dialog counts as the top page.
        assertSame(dialog, started.app.pageManager.getTopPage())

        val shown = dialog.dialog!!
        // Kept in shown before closing, so isShowing can be checked after dialog is cleared.
        assertTrue(JSCBridge.closePageInKotlin(appId, 102, """{"animationType":"none"}""", 0))
        started.settle()
        assertFalse(shown.isShowing)
        assertSame(page, started.app.pageManager.getTopPage())
        assertNull(started.app.findPageById(102))
        // Closing also removes the dialog from its parent page's list.
        assertFalse(page.dialogPages.contains(dialog))
        // A parent id that names no page is refused.
        assertFalse(JSCBridge.createDialogPageInKotlin(appId, 103, "/pages/dialog/dialog", "{}", 999))
    }

    @Test(timeout = 60_000)
    fun navigationBarTakesTitleAndColour() {
        val page = started.page
        // Title, background colour and text style go in one update; the bar picks them up after
        // settling.
        assertTrue(JSCBridge.updatePageStyleInKotlin(appId, page.pageId,
            """{"navigationBarTitleText":"Inbox","navigationBarBackgroundColor":"#336699","navigationBarTextStyle":"white"}"""))
        started.settle()

        val bar = page.contentView.navigationBar!!
        assertEquals("Inbox", bar.title)
        // #336699 is read as opaque ARGB 0xFF336699.
        assertEquals(0xFF336699.toInt(), (bar.background as ColorDrawable).color)
        // Text style white maps to Color.WHITE for the title.
        assertEquals(android.graphics.Color.WHITE, bar.titleColor)
        val style = JSCBridge.getPageStyleInKotlin(appId, page.pageId)
        // The stored style comes back as JSON text, so a substring check is enough; the whole
        // style is the failure message.
        assertTrue(style, style.contains("\"navigationBarTitleText\":\"Inbox\""))
    }

    @Test(timeout = 60_000)
    fun backArrowTapReachesTheBarsListener() {
        val bar = started.page.contentView.navigationBar!!
        var taps = 0
        bar.setOnBackClickListener { taps++ }
        bar.autoBackButton = true
        // Drawn once on a bitmap-backed canvas before backButtonBounds is read, so the tap below
        // uses the button's drawn bounds.
        bar.draw(Canvas(Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)))
        val x = bar.backButtonBounds.centerX()
        val y = bar.backButtonBounds.centerY()
        val down = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        // One down and up inside the bounds counts as exactly one back click.
        assertEquals(1, taps)
    }

    @Test(timeout = 60_000)
    fun pageOrientationTurnsItsActivity() {
        val page = started.page
        assertTrue(JSCBridge.updatePageStyleInKotlin(appId, page.pageId, """{"pageOrientation":"landscape"}"""))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, started.activity.requestedOrientation)
        // The value differs from "landscape" only in case, and the activity goes back to portrait:
        // matching is case-sensitive.
        assertTrue(JSCBridge.updatePageStyleInKotlin(appId, page.pageId, """{"pageOrientation":"Landscape"}"""))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, started.activity.requestedOrientation)
    }

    @Test(timeout = 60_000)
    fun tabBarOfThreeItemsSwitchesAndShowsABadge() {
        // The url "tabBar" makes the runtime create a tab bar page, as the cast needs.
        val shell = newPage(110, "tabBar") as UniTabBarPageImpl
        val children = (111..113).map { newPage(it, "/pages/tab$it/tab$it") }
        // Children are appended in id order, so 111, 112 and 113 sit at tab indexes 0, 1 and 2, as
        // the checks below assume.
        for (child in children) assertTrue(JSCBridge.appendTabBarItemInKotlin(appId, 110, child.pageId.toString()))
        // The first five arrays run in parallel, one entry per tab; every other argument is left
        // null, -1f, 0 or empty.
        assertTrue(JSCBridge.initTabBarInKotlin(appId, 110,
            arrayOf("pages/tab111/tab111", "pages/tab112/tab112", "pages/tab113/tab113"), arrayOf("Home", "Chat", "Me"),
            arrayOf("", "", ""), arrayOf("", "", ""), booleanArrayOf(true, true, true),
            null, null, null, null, null, null, -1f, -1f, -1f, -1f, null, 0,
            BooleanArray(0), arrayOf(), FloatArray(0), null, 0, arrayOf(), FloatArray(0)))

        // Selects page 112 at index 1.
        assertTrue(JSCBridge.switchTabBarSelectInKotlin(appId, 110, "112", 1))
        // Badge "5" goes on the third tab, at index 2.
        assertTrue(JSCBridge.setTabBarBadgeInKotlin(appId, 110, 2, "5"))
        started.settle()

        assertEquals(1, shell.selection.index)
        assertEquals(View.VISIBLE, children[1].contentView.visibility)
        // The tab that is not selected keeps its content view but makes it invisible.
        assertEquals(View.INVISIBLE, children[0].contentView.visibility)
        assertEquals(3, shell.tabBar.tabItems.size)
        assertEquals("5", shell.tabBar.tabItems[2].badgeView.text.toString())
        assertEquals(View.VISIBLE, shell.tabBar.tabItems[2].badgeView.visibility)
        assertTrue(JSCBridge.removeTabBarBadgeInKotlin(appId, 110, 2))
        // Removing the badge hides its view and leaves the layout space as it was.
        assertEquals(View.INVISIBLE, shell.tabBar.tabItems[2].badgeView.visibility)
        // An index outside the items changes nothing.
        assertTrue(JSCBridge.switchTabBarSelectInKotlin(appId, 110, "113", 7))
        assertEquals(1, shell.selection.index)

        // Shown in its own activity, the selected child gets a frame on every display frame
        // (UniFrameScheduler).
        assertTrue(JSCBridge.showPageInKotlin(appId, 110, "{}", 0))
        val opened = started.startRequestedPageActivity()
        assertSame(shell, opened.get().page)
        assertSame(opened.get(), children[1].activity)
        // Shown in the activity, the page group has frame callbacks registered.
        assertTrue(UniFrameScheduler.callbacks.isNotEmpty())
        // Closed, the pages leave the frame loop; the first page stays in it.
        opened.pause().stop().destroy()
        started.settle()
        // Each callback is a PageFrameTask; after the close, only the first page's remains.
        assertEquals(listOf(started.page), UniFrameScheduler.callbacks.map { (it as PageFrameTask).page })
    }

    @Test(timeout = 60_000)
    fun snapshotIsAPngOfThePageSize() {
        val page = started.page
        var written: String? = null
        var failed: String? = null
        val done = CountDownLatch(1)
        // Sets only path, overwrite and the three callbacks; complete counts the latch down on
        // success or failure.
        page.viewToTempFilePath(ViewToTempFilePathOptions(offsetX = null, path = "shots/page", overwrite = true,
            success = { written = it.tempFilePath }, fail = { failed = it.errMsg }, complete = { done.countDown() }))
        // The callbacks are awaited on the latch for up to 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS))

        assertNull(failed)
        val file = File(written!!)
        // The given path is placed under uni-snapshot with .png added.
        assertTrue(file.path.endsWith("uni-snapshot/shots/page.png"))
        val image = ImageIO.read(file)
        assertNotNull("not a PNG", image)
        // The image matches the content view in pixels, in both width and height.
        assertEquals(page.contentView.width, image.width)
        assertEquals(page.contentView.height, image.height)
    }

    @Test(timeout = 60_000)
    fun fontFaceLoadsFromALocalFile() {
        val page = started.page
        val font = File(HostEngine.application.filesDir, "fonts/brand.ttf")
        font.parentFile!!.mkdirs()
        // Uses the bundled test font if the resource exists, otherwise 64 filler bytes.
        font.writeBytes(PageJobsTest::class.java.getResourceAsStream("/fonts/brand.ttf")?.readBytes() ?: ByteArray(64) { it.toByte() })

        // The font is loaded by its name "Brand" from the local file path.
        assertTrue(JSCBridge.loadPageFontFaceInKotlin(appId, page.pageId, 1, "Brand", font.path))
        assertNotNull(page.fontsMap["Brand"])
        // A page-level font goes into the page's map and not into the app's shared provider.
        assertNull(started.app.lazyProvider.value["Brand"])
    }

    @Test(timeout = 60_000)
    fun elementGoesFullscreenAndBack() {
        val page = started.page
        val element = started.bound(page.createViewElement())
        started.layOut(intArrayOf(element.nodeId, 0, 0, 100, 50))
        val view = element.getAndroidView<View>()!!

        // "S:" marks success with an empty message; failures read "F:", the code, a colon and a
        // message.
        assertEquals("S:", JSCBridge.requestElementFullscreenInKotlin(appId, page.pageId, element.nodeId, null, null))
        assertSame(element, page.fullscreenElement)
        // While fullscreen, the element's view is moved out of the body view.
        assertFalse("the view stayed in the page", view.parent === page.contentView.bodyView)
        // A second request while already fullscreen fails with 106600; the message after the last
        // colon is not compared.
        assertEquals("F:106600", JSCBridge.requestElementFullscreenInKotlin(appId, page.pageId, element.nodeId, null, null).substringBeforeLast(':'))

        assertEquals("S:", JSCBridge.exitFullscreenInKotlin(appId, page.pageId))
        started.settle()
        assertNull(page.fullscreenElement)
        // Exiting puts the view back under the body view.
        assertSame(page.contentView.bodyView, view.parent)
        // An element id the page does not hold fails with 106604.
        assertEquals("F:106604", JSCBridge.requestElementFullscreenInKotlin(appId, page.pageId, 999, null, null).substringBeforeLast(':'))
        // Exiting again, out of fullscreen, fails and completes with 106602: by the page and by the element's manager.
        val told = ArrayList<Number?>()
        // Both the fail and the complete callbacks record the code, so each of the two calls below
        // adds two entries.
        val options = ExitFullscreenOptions(null, { told.add(it.errCode) }, { told.add(it?.errCode) })
        page.exitFullscreen(options)
        (element as ElementBase).fullscreen!!.exitFullscreen(options, element)
        assertEquals(listOf<Number?>(106602, 106602, 106602, 106602), told)

        // A second round, after the width changed, gives back the new width, not the first round's.
        element.style.setProperty("width", "80px")
        // The width set before entering must survive a second fullscreen round trip unchanged.
        assertEquals("S:", JSCBridge.requestElementFullscreenInKotlin(appId, page.pageId, element.nodeId, null, null))
        assertEquals("S:", JSCBridge.exitFullscreenInKotlin(appId, page.pageId))
        assertEquals("80px", element.style.getPropertyValue("width"))
    }

    @Test(timeout = 60_000)
    fun unknownPageIdsAreReportedAsTheBridgeReportsThem() {
        assertFalse(JSCBridge.showPageInKotlin(appId, 999, null, 0))
        assertFalse(JSCBridge.closePageInKotlin(appId, 999, null, 0))
        assertFalse(JSCBridge.updatePageStyleInKotlin(appId, 999, "{}"))
        // An unknown page gives an empty JSON object rather than an error.
        assertEquals("{}", JSCBridge.getPageStyleInKotlin(appId, 999))
        assertEquals("F:106603:Page is not ready or page is destroyed", JSCBridge.exitFullscreenInKotlin(appId, 999))
        assertEquals("F:106602:Page does not contain a fullscreen element", JSCBridge.exitFullscreenInKotlin(appId, started.page.pageId))
        // The tab bar height of an unknown page is -1.
        assertEquals(-1, JSCBridge.getTabBarHeightInKotlin(appId, 999))
        // Malformed style JSON is refused; a blank one is an empty style.
        assertFalse(JSCBridge.createPageInKotlin(appId, 120, "/pages/x/x", "{oops"))
        assertTrue(JSCBridge.createPageInKotlin(appId, 121, "/pages/x/x", " "))
    }

    @Test(timeout = 60_000)
    fun waitNativeRenderAndLayoutCallbacksRun() {
        val page = started.page
        val events = ArrayList<String>()
        // Three callbacks, one for each path: layout change, native render and layout calculation.
        page.onLayoutChange { events.add("layout") }
        page.waitNativeRender { events.add("rendered") }
        page.calculateLayout(object : io.dcloud.uniappxv.runtime.LayoutCallback {
            override fun onComplete() { events.add("calculated") }
            override fun onCancel() { events.add("cancelled") }
        })
        // Settles first, so the queued layout work has run before the render wait is polled.
        started.settle()
        // The page renders on every frame: the wait ends in the first frame that finds it between two renders.
        started.waitFor { events.contains("rendered") }

        // Each event's presence is checked, not their order; the whole list is the failure
        // message.
        assertTrue(events.toString(), events.contains("rendered"))
        assertTrue(events.toString(), events.contains("calculated"))
        assertTrue(events.toString(), events.contains("layout"))
    }
}
