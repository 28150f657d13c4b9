/*
 * The first test builds the page element by hand. It makes a scroll-view, tags it, adds refresher
 * listeners, binds a native scroll view and a child view, and lays both out before the calls.
 * settle runs the app after each call so that events and the spinner offset can change. The second
 * test checks that the refusal is the same with no element and with a plain view that carries the
 * tag.
 */
package uts.sdk.modules.DCloudUniPullDownRefresh

import chat.mindway.pro.AppStartTest
import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.extapi.getCurrentPages
import io.dcloud.uniappxv.StartedApp
import io.dcloud.uniappxv.on
import io.dcloud.uniappxv.runtime.UniNativeScrollViewOptions
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import io.dcloud.uniappxv.ui.refresh.OverflowRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * "_uni-pullDownRefresh" in the started app: both calls act on the top page of getCurrentPages (the
 * first page) through its "page" element, which the page's template makes a scroll-view with a
 * refreshing native scroll view and tags "page". Without such an element (none, or a plain view
 * tagged "page") startPullDownRefresh is refused as disabled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class PullDownRefreshTest {
    @get:Rule
    val started = StartedApp()

    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-pullDownRefresh", id, arrayOf(*args))

    /** startPullDownRefresh with every callback; gives what they got, in order. */
    private fun start(): List<Any?> {
        // Each callback adds a (name, value) pair, so the list shows both which callbacks ran and
        // their order.
        val got = mutableListOf<Any?>()
        call(0, _uO("success" to UTSCallback({ a -> got.add("success" to a[0]); null }),
            "fail" to UTSCallback({ a -> got.add("fail" to a[0]); null }),
            "complete" to UTSCallback({ a -> got.add("complete" to a[0]); null })))
        return got
    }

    /**
     * A refusal means exactly fail and then complete with the same error, code 4, and no success.
     */
    private fun assertDisabled(got: List<Any?>) {
        val (kind, fail) = got[0] as Pair<*, *>
        assertEquals("fail", kind)
        assertEquals(4, (fail as IUniError).errCode.toInt())
        assertEquals("startPullDownRefresh:fail, disabled", fail.errMsg)
        assertEquals(listOf("fail" to fail, "complete" to fail), got)
    }

    @Test(timeout = 60_000)
    fun refreshTriggersAndStopsThePageElementOfTheFirstPage() {
        val page = started.page
        // The started page must be the only current page, since both calls act on the top of
        // getCurrentPages.
        assertEquals(listOf<UniPage>(page), getCurrentPages().toList())
        val events = ArrayList<String>()
        val pageElement = page.createScrollViewElement()
        pageElement.setCustomTagName("page")
        for (type in listOf("refresherrefresh", "refresherrestore")) pageElement.on(type) { events.add(type) }
        // Binding the native scroll view is what gives the element the OverflowRefreshLayout read
        // below.
        started.bound(pageElement) { it.createNativeScrollView(UniNativeScrollViewOptions(1, true)) }
        val content = started.bound(page.createViewElement(), pageElement)
        started.layOut(intArrayOf(pageElement.nodeId, 0, 0, 200, 300, 200, 900), intArrayOf(content.nodeId, 0, 0, 200, 900))
        val layout = pageElement.getAndroidView<OverflowRefreshLayout>()!!

        val got = start()
        val ok = (got[0] as Pair<*, *>).second as StartPullDownRefreshSuccessImpl
        assertEquals("startPullDownRefresh:ok", ok.errMsg)
        // On success, complete gets the same object as success, and fail never runs.
        assertEquals(listOf("success" to ok, "complete" to ok), got)
        // The callbacks have already fired, but the event and the spinner move only after the app
        // is settled.
        started.settle(6)
        assertEquals(listOf("refresherrefresh"), events)
        // While refreshing, the spinner is held at the header height; after stop it is back at 0.
        assertEquals(layout.headerHeight, layout.getSpinnerOffset())

        call(1)
        started.settle(6)
        assertEquals(listOf("refresherrefresh", "refresherrestore"), events)
        assertEquals(0, layout.getSpinnerOffset())
    }

    @Test(timeout = 60_000)
    fun refreshIsDisabledWithoutAScrollViewPageElement() {
        val page = started.page
        assertDisabled(start())

        // A plain view tagged "page" is still refused, so the tag alone does not enable refresh.
        page.bodyElement.appendChild(page.createViewElement(false).also { it.setCustomTagName("page") })
        assertDisabled(start())
    }
}
