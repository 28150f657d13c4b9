/*
 * Renders built-in components on the started app's page and checks the element tree each one
 * produces. All of the components' shared data hangs off one host loading page, which is
 * registered lazily on first use. engineData registers each piece, writes its fields by key and
 * marks it ready, and keeps the registry id in ids so that set can write a field later. render
 * places a component under a fresh view, and shape turns the result into a compact string. flush
 * queues the registry's jobs for a scope and settles the app, so changed fields re-render before
 * the next assertion.
 */
package io.dcloud.uniapp.extapi

import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.StartedApp
import io.dcloud.uniappxv.UniImageViewImpl
import io.dcloud.uniappxv.runtime.UniCommentElement
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniTextElementImpl
import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataRegistry
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.vapor.createElementComponent
import io.dcloud.uniappxv.vue.vapor.createElementSharedBlockVector
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.createNativeViewComponent
import io.dcloud.uts._uM
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The built-in components render through their own compiled render code on the started app's
 * page, with fields set by id as the engine sets them, slot content placed where their templates
 * put it, and re-render a field the page's script changes in answer to input after the flush.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class BuiltInComponentsTest {
    @get:Rule
    val started = StartedApp()

    /**
     * Created lazily so that the page is read inside a test, after the StartedApp rule has started
     * the app; a plain property initializer would run when the class is constructed, before the
     * rule.
     */
    private val host by lazy { UniShowLoadingPageSharedData(started.page.pageId.toLong(), UniSharedDataComponentOptions(1, 1, 0, 0)) }
    /**
     * The host is registered and marked ready once, on the first read; the resulting id is the
     * default scope that flush passes to the registry.
     */
    private val scopeId by lazy {
        host.nativePtr = 1L
        UniSharedDataRegistry.register(host).also { UniSharedDataRegistry.setReady(it) }
    }

    /**
     * Holds the registry id of each object registered through engineData. set, list and flush look
     * ids up here, so for data registered any other way their !! throws.
     */
    private val ids = HashMap<UniSharedData, Long>()

    /** Registers shared data of the page as the engine does, with its fields, and marks it ready. */
    private fun <D : UniSharedData> engineData(data: D, vararg fields: Pair<String, Any?>): D {
        // Read only for its side effect: the host is registered before any data that names it.
        scopeId
        val id = UniSharedDataRegistry.register(data)
        ids[data] = id
        for ((key, value) in fields) UniSharedDataRegistry.setData(id, key, value)
        UniSharedDataRegistry.setReady(id)
        return data
    }

    /**
     * Builds a component on the host with the component options, then registers it with its fields
     * like any other shared data.
     */
    private fun <C : UniSharedDataComponent> component(make: (UniShowLoadingPageSharedData, UniSharedDataComponentOptions) -> C, vararg fields: Pair<String, Any?>): C =
        engineData(make(host, UniSharedDataComponentOptions(2, 1, 0, 0)), *fields)

    /** A v-for list of items, each registered with its fields. */
    private fun <I : UniSharedData> list(make: (UniShowLoadingPageSharedData) -> I, vararg items: Array<Pair<String, Any?>>): UniSharedDataVFor<I> {
        // The v-for is registered first, then each item. setVForData gets the item ids in argument
        // order, so two arrays give a list of two items with the first array's item first.
        val vFor = engineData(UniSharedDataVFor<I>(host))
        UniSharedDataRegistry.setVForData(ids[vFor]!!, items.map { ids[engineData(make(host), *it)]!! }.toLongArray())
        return vFor
    }

    private fun set(data: UniSharedData, key: String, value: Any?) = UniSharedDataRegistry.setData(ids[data]!!, key, value)

    /**
     * Defaults to the host's scope; a test whose data hangs off another page passes that page's id
     * instead.
     */
    private fun flush(scope: Long = scopeId) {
        UniSharedDataRegistry.flushJobsAsync(scope, 1L)
        started.settle(2)
    }

    /** Renders the component into a fresh view, its default slot holding what [slot] renders. */
    private fun render(component: UniSharedDataComponent, slot: (() -> Any?)? = null): UniElement {
        // A fresh view becomes the insertion point, so the component renders as its only child and
        // the returned view prints as VIEW(...).
        val parent = started.page.createViewElement(false)
        setElementInsertionState(parent)
        // The slot goes in under the key "default"; its function ignores the argument it is given
        // and returns what slot renders.
        createElementComponent(component, null, slot?.let { _uM("default" to { _: Any? -> it() }) })
        return parent
    }

    /** The tree under an element: each element as tag(children), a text as its value in quotes. */
    private fun shape(element: UniElement): String {
        // Only a text element without children prints as its quoted value; one with children, such
        // as a navigator rendered as text, prints its tag and its children. Comments are skipped,
        // so a view holding a slider whose text is "30" reads VIEW(slider(... "30")).
        if (element is UniTextElementImpl && element.children.isEmpty()) return "\"${element.getValue()}\""
        val inner = element.children.filter { it !is UniCommentElement }.joinToString(" ") { shape(it) }
        return "${element.tagName}($inner)"
    }

    @Test
    fun formHoldsACheckboxGroupWhoseCheckboxesShowTheirLabels() {
        val tea = component(::UniCheckboxComponentSharedData, "a" to false, "h" to "Tea")
        val coffee = component(::UniCheckboxComponentSharedData, "a" to false, "h" to "Coffee")
        val group = component(::UniCheckboxGroupComponentSharedData)
        val form = component(::UniFormComponentSharedData)

        // The checkboxes fill the group's default slot and the group fills the form's, so each
        // level nests inside the one before it.
        val parent = render(form) {
            createElementComponent(group, null, _uM("default" to { _: Any? ->
                createElementSharedBlockVector(createElementComponent(tea), createElementComponent(coffee))
            }))
        }
        assertEquals("VIEW(form(checkbox-group(checkbox(\"Tea\") checkbox(\"Coffee\"))))", shape(parent))
    }

    @Test
    fun sliderShowsItsTrackAndTheValueItsScriptSets() {
        val slider = component(::UniSliderComponentSharedData, "a" to true, "c" to "30")

        val parent = render(slider)
        // The nested views form the track, and the text comes from field "c".
        assertEquals("VIEW(slider(VIEW(VIEW(VIEW()) VIEW(VIEW())) \"30\"))", shape(parent))

        set(slider, "c", "40")
        // After the flush only the text follows the new "c"; the track's shape stays the same.
        flush()
        assertEquals("VIEW(slider(VIEW(VIEW(VIEW()) VIEW(VIEW())) \"40\"))", shape(parent))
    }

    @Test
    fun navigatorHoldsItsContentInATextOrAView() {
        val navigator = component(::UniNavigatorComponentSharedData, "a" to true)

        val parent = render(navigator) { started.page.createTextElement(false).also { it.setText("Open") } }
        assertEquals("VIEW(navigator(\"Open\"))", shape(parent))
        // With "a" true the navigator element itself is a text element holding "Open". After "a"
        // is set to false, the same content re-renders under a non-text element, so the shape
        // stays the same and only this check flips.
        assertTrue(parent.firstChild is UniTextElementImpl)

        set(navigator, "a", false)
        flush()
        assertEquals("VIEW(navigator(\"Open\"))", shape(parent))
        assertFalse(parent.firstChild is UniTextElementImpl)
    }

    @Test
    fun swiperPutsItsItemsInItsTrackAndOneDotPerItem() {
        // Two dot items give two dots in the second view of the expected shape.
        val dots = list(::UniSwiperComponentSharedData_VFor0, arrayOf("a" to "0"), arrayOf("a" to "1"))
        val swiper = component(::UniSwiperComponentSharedData, "a" to true, "b" to dots)
        val first = component(::UniSwiperItemComponentSharedData, "a" to false)
        val second = component(::UniSwiperItemComponentSharedData, "a" to true)

        val parent = render(swiper) { createElementSharedBlockVector(createElementComponent(first), createElementComponent(second)) }
        // The first item, with "a" false, renders empty, and the second, with "a" true, holds a
        // view. The items sit in the track view ahead of the dots.
        assertEquals("VIEW(swiper(VIEW(swiper-item() swiper-item(VIEW())) VIEW(VIEW() VIEW())))", shape(parent))
    }

    @Test
    fun previewImagePageShowsOneItemPerImageAndTheCurrentIndex() {
        // This page's data is built by hand rather than on the host, so its swiper, its items and
        // their v-for all belong to it.
        val preview = UniPreviewImagePageSharedData(started.page.pageId.toLong(), UniSharedDataComponentOptions(1, 1, 0, 0))
        preview.nativePtr = 1L
        engineData(preview)
        val options = UniSharedDataComponentOptions(2, 1, 0, 0)
        val swiper = engineData(UniSwiperComponentSharedData(preview, options), "a" to false)
        val items = engineData(UniSharedDataVFor<UniPreviewImagePageSharedData_VFor0>(preview))
        // For each url, an item component gets the url under "o", and a v-for entry holds the url,
        // that item and false. The entry ids form the list in url order.
        UniSharedDataRegistry.setVForData(ids[items]!!, listOf("/a.png", "/b.png").map { url ->
            val image = engineData(UniUniPreviewImageItemComponentSharedData(preview, options), "a" to false, "c" to false, "o" to url)
            ids[engineData(UniPreviewImagePageSharedData_VFor0(preview), "a" to url, "b" to image, "c" to false)]!!
        }.toLongArray())
        for ((key, value) in listOf("a" to swiper, "b" to true, "c" to items, "d" to true, "e" to "1/2", "f" to false)) set(preview, key, value)

        val parent = render(preview)
        assertEquals("VIEW(swiper(VIEW(VIEW(IMAGE() VIEW()) VIEW(IMAGE() VIEW())) VIEW()) VIEW(\"1/2\"))", shape(parent))

        set(preview, "e", "2/2")
        // The preview is its own scope here, so the flush goes to its id rather than to the
        // host's.
        flush(ids[preview]!!)
        assertEquals("VIEW(swiper(VIEW(VIEW(IMAGE() VIEW()) VIEW(IMAGE() VIEW())) VIEW()) VIEW(\"2/2\"))", shape(parent))
    }

    @Test
    fun previewImageItemShowsItsImageInItsNativeViewAndTheNextOneOnceSet() {
        val item = component(::UniUniPreviewImageItemComponentSharedData, "n" to 1, "o" to "/first.png")
        // Read before the item is created, so the ids its views take count on from this value.
        val rootId = started.page.nativeViewCounter

        createNativeViewComponent(item)
        started.render()
        // The item's views are its root, its image and a view, made in that order.
        val image = started.page.nativeViewManager.getNativeView(rootId + 1) as UniImageViewImpl
        // The image shows field "o" with the mode "aspectFit".
        assertEquals(listOf("/first.png", "aspectFit"), listOf(image.getAnyAttribute("src"), image.getAnyAttribute("mode")))

        set(item, "o", "/second.png")
        flush()
        // The test renders again after the flush and expects the same image view, not a new one,
        // to carry the new src.
        started.render()
        assertEquals("/second.png", image.getAnyAttribute("src"))
    }
}
