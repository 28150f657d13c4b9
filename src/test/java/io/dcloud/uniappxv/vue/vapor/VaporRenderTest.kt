/*
 * Starts the app once per test class and renders into elements of the page it shows, through the
 * vapor helpers for v-for, recycled v-for, v-if, dynamic components and a page template. PageData
 * stands in for a compiled page's shared data: setting "title" queues jobs, and its template
 * re-reads the title inside an element effect. Shared data is registered with
 * UniSharedDataRegistry, marked ready, and changed through setVForData, the dirty, mount and
 * unmount markers, or setData. flush or idle then drains the element and DOM loopers before
 * assertions. setElementInsertionState must be called before each create helper so the block lands
 * in the given parent.
 */
package io.dcloud.uniappxv.vue.vapor

import android.os.Looper
import chat.mindway.pro.AppStartTest
import chat.mindway.pro.MainActivity
import io.dcloud.uniappxv.runtime.UniCommentElement
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.shareddata.UniSharedDataRegistry
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.shareddata.UniSharedDataVForDirty
import io.dcloud.uniappxv.shareddata.UniSharedDataVForMount
import io.dcloud.uniappxv.shareddata.UniSharedDataVForUnmount
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The vapor helpers that compiled templates call, rendering into the element tree of the page the
 * started app shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class VaporRenderTest {
    /**
     * Set by startApp, from the first test's start-up or from started.
     */
    private lateinit var page: UniPage

    @Before
    fun startApp() {
        // The app starts once per test class: its engine state outlives one test.
        page = started ?: run {
            AppStartTest.pauseFrames()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
            // The page the started activity shows; every element in these tests is created through
            // it.
            activity.page!!
        }
        started = page
    }

    companion object {
        /**
         * Kept in the companion so later tests reuse the page instead of starting the app again.
         */
        private var started: UniPage? = null
    }

    /** The items a parent shows, anchors left out. */
    private fun shown(parent: UniElement): List<Any?> =
        parent.children.filter { it !is UniCommentElement }.map { it.getAnyAttribute("item") }

    /**
     * Tags a new view with the item, which shown then reads back; the item must not be null.
     */
    private fun itemElement(item: Any?): UniElement =
        page.createViewElement(false).also { it.setAnyAttribute("item", item!!) }

    /** A page's compiled template state as the engine creates it: its fields are set by id. */
    class PageData(pageId: Long) : UniSharedDataPage(pageId, UniSharedDataComponentOptions(1, 1, 0, 0)) {
        var title: String = ""

        fun getTitle(reactivity: VueReactivity): String {
            // Tracks a GET of "title" so any effect reading the title reruns when it changes.
            reactivity.track(this, TrackOpTypes.GET, "title")
            return title
        }

        /**
         * Only "title" is handled, and any other key is ignored. _queueJobs for the key is what
         * lets a later flushJobsAsync rerun the template's effect.
         */
        override fun _setData(key: String, value: Any?) {
            if (key == "title") {
                title = value as String
                _queueJobs(key)
            }
        }

        /** The page's template: one view whose "item" attribute shows the title. */
        override fun _renderKotlinElement(): Any? {
            val view = _page.createViewElement(false)
            // The effect reads the title through getTitle, so it follows later title changes.
            renderElementEffect({ _ -> view.setAnyAttribute("item", getTitle(__elementVueReactivity)) })
            return view
        }

        override fun _renderNativeView(): Any? = _page.createNativeView(false)
    }

    class Item(scope: UniSharedDataPage, val label: String) : UniSharedData(scope)

    /** The engine's flush: element jobs on the element thread and the DOM lane. */
    private fun flush(scopeId: Long) {
        UniSharedDataRegistry.flushJobsAsync(scopeId, 1L)
        idle()
    }

    private fun idle() {
        // The main thread is left alone: once the page renders it requests a frame from every
        // frame, and what a flush posts there only settles the engine's promise.
        shadowOf(ThreadManager.elementThread.looper).idle()
        shadowOf(ThreadManager.domThread.looper).idle()
    }

    /**
     * Registers a fresh page scope, marks it ready and returns it with its registry id.
     */
    private fun newScope(): Pair<PageData, Long> {
        val scope = PageData(page.pageId.toLong())
        // The engine keeps its own object for the page and hands its address to the Kotlin peer.
        scope.nativePtr = 1L
        val id = UniSharedDataRegistry.register(scope)
        UniSharedDataRegistry.setReady(id)
        return scope to id
    }

    @Test
    fun forBlockFollowsItsSharedDataList() {
        val (scope, scopeId) = newScope()
        // The v-for list and each item are registered separately; setVForData then gives the list
        // the item ids in display order.
        val list = UniSharedDataVFor<UniSharedData>(scope)
        val listId = UniSharedDataRegistry.register(list)
        val itemIds = listOf("a", "b", "c").map { UniSharedDataRegistry.register(Item(scope, it)) }.toMutableList()
        UniSharedDataRegistry.setVForData(listId, itemIds.toLongArray())
        UniSharedDataRegistry.setReady(listId)

        val parent = page.createViewElement(false)
        setElementInsertionState(parent)
        // Arguments are the source, the block renderer and the key, with an item's key being the
        // item itself.
        createElementFor(page, { list }, { item, _, _ -> itemElement((item as Item).label) }, { item, _, _ -> item })
        assertEquals(listOf("a", "b", "c"), shown(parent))

        itemIds.add(UniSharedDataRegistry.register(Item(scope, "d")))
        UniSharedDataRegistry.setVForData(listId, itemIds.toLongArray())
        // FULL dirtiness, together with the flush, makes the block re-read the whole list and add
        // "d".
        UniSharedDataRegistry.setVForDirty(listId, UniSharedDataVForDirty.FULL)
        flush(scopeId)
        assertEquals(listOf("a", "b", "c", "d"), shown(parent))
    }

    @Test
    fun recycledForBlockFollowsStateAgainWhenReusedForAnItemOfItsType() {
        // Runs the same scenario once for elements and once for native views, each with its own
        // reactivity, mount point and recycle helper.
        for (native in listOf(false, true)) {
            val (scope, scopeId) = newScope()
            val list = UniSharedDataVFor<UniSharedData>(scope)
            val listId = UniSharedDataRegistry.register(list)
            UniSharedDataRegistry.setVForData(listId, longArrayOf(UniSharedDataRegistry.register(Item(scope, "a"))))
            UniSharedDataRegistry.setReady(listId)
            val mark = (if (native) __nativeViewVueReactivity else __elementVueReactivity).ref("x")
            val marks = ArrayList<String>()
            if (native) {
                getVueNativeViewHandler().setInsertionState(page.createNativeView(false))
                createNativeViewRecycleFor(page, null, { list }, { _, _, _ ->
                    page.createNativeView(false).also { renderNativeViewEffect({ _ -> marks.add(mark.value) }) }
                }, { item, _, _ -> (item as Item).label }, { _, _, _ -> "row" })
            } else {
                setElementInsertionState(page.createViewElement(false))
                createElementRecycleFor(page, null, { list }, { _, _, _ ->
                    page.createViewElement(false).also { renderElementEffect({ _ -> marks.add(mark.value) }) }
                }, { item, _, _ -> (item as Item).label }, { _, _, _ -> "row" })
            }

            // "a" leaves and "b" takes its pooled block.
            UniSharedDataRegistry.setVForData(listId, longArrayOf(UniSharedDataRegistry.register(Item(scope, "b"))))
            UniSharedDataRegistry.setVForUnmount(listId, arrayOf(UniSharedDataVForUnmount(0, true, true)))
            UniSharedDataRegistry.setVForMount(listId, arrayOf(UniSharedDataVForMount(0)))
            UniSharedDataRegistry.setVForUpdate(listId, arrayOf())
            UniSharedDataRegistry.setVForDirty(listId, UniSharedDataVForDirty.FULL)
            flush(scopeId)
            shadowOf(Looper.getMainLooper()).idle()
            // Changed after the reuse; exactly two marks mean the block's effect ran once when
            // created and once for this change, not again on recycling, and it still follows the
            // ref.
            mark.value = "y"
            idle()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("native $native", listOf("x", "y"), marks)
        }
    }

    @Test
    fun pageTemplateMountsIntoBodyAndFollowsFieldsSetById() {
        val (_, scopeId) = newScope()
        // The title is set before the first render, so the template shows "Hi" straight away.
        UniSharedDataRegistry.setData(scopeId, "title", "Hi")
        UniSharedDataRegistry.renderAsync(scopeId, 2L)
        idle()
        // Nulls are filtered out because the body can hold children without an item attribute.
        assertEquals(listOf("Hi"), shown(page.bodyElement).filter { it != null })

        UniSharedDataRegistry.setData(scopeId, "title", "Hello")
        // Re-runs the jobs queued by _setData, so the view's effect sets the item attribute to
        // "Hello".
        UniSharedDataRegistry.flushJobsAsync(scopeId, 3L)
        idle()
        assertEquals(listOf("Hello"), shown(page.bodyElement).filter { it != null })
    }

    @Test
    fun ifBlockSwitchesBranches() {
        val state = __elementVueReactivity.ref(true)
        val parent = page.createViewElement(false)
        setElementInsertionState(parent)
        // The condition, then the then-branch and the else-branch renderers.
        createElementIf(page, { state.value }, { itemElement("yes") }, { itemElement("no") })
        assertEquals(listOf("yes"), shown(parent))

        state.value = false
        // No flush is run: the switch happens on assignment.
        assertEquals(listOf("no"), shown(parent))

        state.value = true
        assertEquals(listOf("yes"), shown(parent))
    }

    @Test
    fun dynamicComponentGivenATagNameRendersAPlainElement() {
        val parent = page.createViewElement(false)
        setElementInsertionState(parent)
        // A plain tag name renders one ordinary element; comment anchors are not counted.
        createElementDynamicComponent(page, { "view" })
        assertEquals(1, parent.children.count { it !is UniCommentElement })
    }
}
