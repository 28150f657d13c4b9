/*
 * Renders the built-in dialog pages and a checkbox from their own shared data, then checks the
 * texts they show in tree order. Each page's data is registered as its own scope through
 * engineScope. Its fields are written by key in the registry, and then its render code is called
 * directly. A field change is followed by flush on that scope, so the re-render lands before the
 * next assertion. texts walks an element tree and collects the values of its text elements,
 * skipping comments.
 */
package io.dcloud.uniapp.extapi

import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.StartedApp
import io.dcloud.uniappxv.runtime.UniCommentElement
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniTextElementImpl
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.shareddata.UniSharedDataRegistry
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.vapor.createElementComponent
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The built-in dialog pages render through their own compiled render code on the started app's
 * page, their fields set by id as the engine sets them, and re-render a changed field after the
 * flush.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class BuiltInPagesTest {
    @get:Rule
    val started = StartedApp()

    /**
     * The same options serve every page here; the checkbox in the last test gets its own.
     */
    private val options = UniSharedDataComponentOptions(1, 1, 0, 0)

    /** Registers the page's shared data as the engine does and marks it ready. */
    private fun <P : UniSharedDataPage> engineScope(page: P): Long {
        // The native pointer is set before registering. The returned id is both the scope for
        // flush and the id the page's fields are written under.
        page.nativePtr = 1L
        return UniSharedDataRegistry.register(page).also { UniSharedDataRegistry.setReady(it) }
    }

    /**
     * Queues the registry's jobs for that scope, then settles the started app so the re-render has
     * run by the time the test reads the tree.
     */
    private fun flush(scopeId: Long) {
        UniSharedDataRegistry.flushJobsAsync(scopeId, 1L)
        started.settle(2)
    }

    @Test
    fun actionSheetShowsTitleItemsAndCancelAndFollowsATitleChange() {
        val sheet = UniActionSheetPageSharedData(started.page.pageId.toLong(), options)
        val scopeId = engineScope(sheet)
        // The item list is registered apart from the sheet. Each item gets "a" as item0 or item1
        // and "e" as its label, and is marked ready before the list takes the items' ids.
        val items = UniSharedDataVFor<UniActionSheetPageSharedData_VFor0>(sheet)
        val itemsId = UniSharedDataRegistry.register(items)
        val itemIds = listOf("Camera", "Album").mapIndexed { i, label ->
            val item = UniActionSheetPageSharedData_VFor0(sheet)
            val id = UniSharedDataRegistry.register(item)
            UniSharedDataRegistry.setData(id, "a", "item$i")
            UniSharedDataRegistry.setData(id, "e", label)
            UniSharedDataRegistry.setReady(id)
            id
        }
        UniSharedDataRegistry.setVForData(itemsId, itemIds.toLongArray())
        UniSharedDataRegistry.setReady(itemsId)
        UniSharedDataRegistry.setData(scopeId, "c", true)
        UniSharedDataRegistry.setData(scopeId, "f", "Choose a source")
        // The list goes in by id through setSharedData, not setData.
        UniSharedDataRegistry.setSharedData(scopeId, "g", itemsId)
        UniSharedDataRegistry.setData(scopeId, "r", "Cancel")

        val root = sheet._renderKotlinElement() as UniElement
        // The expected order is the title, then one text per item in list order, then the cancel
        // text.
        assertEquals(listOf("Choose a source", "Camera", "Album", "Cancel"), texts(root))

        UniSharedDataRegistry.setData(scopeId, "f", "Pick one")
        flush(scopeId)
        assertEquals(listOf("Pick one", "Camera", "Album", "Cancel"), texts(root))
    }

    @Test
    fun modalShowsTitleContentAndConfirmAndFollowsAContentChange() {
        val modal = UniUniModalPageSharedData(started.page.pageId.toLong(), options)
        val scopeId = engineScope(modal)
        UniSharedDataRegistry.setData(scopeId, "a", true)
        UniSharedDataRegistry.setData(scopeId, "b", "Delete the file?")
        UniSharedDataRegistry.setData(scopeId, "c", false)
        UniSharedDataRegistry.setData(scopeId, "e", true)
        UniSharedDataRegistry.setData(scopeId, "g", "This cannot be undone.")
        UniSharedDataRegistry.setData(scopeId, "s", "OK")

        val root = modal._renderKotlinElement() as UniElement
        assertEquals(listOf("Delete the file?", "This cannot be undone.", "OK"), texts(root))

        // Field "g" carries the content text, which the flush then re-renders in place.
        UniSharedDataRegistry.setData(scopeId, "g", "It goes to the bin.")
        flush(scopeId)
        assertEquals(listOf("Delete the file?", "It goes to the bin.", "OK"), texts(root))
    }

    @Test
    fun editableModalShowsItsFieldTextAndCancelAndFollowsAnEdit() {
        val modal = UniUniModalPageSharedData(started.page.pageId.toLong(), options)
        val scopeId = engineScope(modal)
        UniSharedDataRegistry.setData(scopeId, "a", true)
        UniSharedDataRegistry.setData(scopeId, "b", "Rename")
        UniSharedDataRegistry.setData(scopeId, "h", true)
        UniSharedDataRegistry.setData(scopeId, "k", "draft.txt")
        UniSharedDataRegistry.setData(scopeId, "l", true)
        UniSharedDataRegistry.setData(scopeId, "s", "OK")

        val root = modal._renderKotlinElement() as UniElement
        assertEquals(listOf("Rename", "draft.txt", "OK"), texts(root))
        // The slots: the field, the cancel and the confirm with its text, around the two anchors.
        val slots = root.children[0].children[0].children[3]
        // Counts the slot's non-comment children: 3 while "l" is true and 2 once it is false,
        // while the list of texts keeps the same length.
        fun shown() = slots.children.filter { it !is UniCommentElement }.size
        assertEquals(3, shown())

        // Both fields change before a single flush, so one re-render shows the new field text and
        // one slot fewer.
        UniSharedDataRegistry.setData(scopeId, "k", "notes.txt")
        UniSharedDataRegistry.setData(scopeId, "l", false)
        flush(scopeId)
        assertEquals(listOf("Rename", "notes.txt", "OK"), texts(root))
        assertEquals(2, shown())
    }

    @Test
    fun loadingPageShowsItsTitleOnlyWhileTitled() {
        val loading = UniShowLoadingPageSharedData(started.page.pageId.toLong(), options)
        val scopeId = engineScope(loading)
        UniSharedDataRegistry.setData(scopeId, "b", true)
        UniSharedDataRegistry.setData(scopeId, "c", "Loading")

        val root = loading._renderKotlinElement() as UniElement
        assertEquals(listOf("Loading"), texts(root))

        // With "b" false the flush removes the title, which leaves no text at all.
        UniSharedDataRegistry.setData(scopeId, "b", false)
        flush(scopeId)
        assertEquals(emptyList<String?>(), texts(root))
    }

    @Test
    fun checkboxSwitchesFromItsLabelViewToItsTextWhenSet() {
        val host = UniShowLoadingPageSharedData(started.page.pageId.toLong(), options)
        val scopeId = engineScope(host)
        val checkbox = UniCheckboxComponentSharedData(host, UniSharedDataComponentOptions(2, 1, 0, 0))
        val id = UniSharedDataRegistry.register(checkbox)
        // Unlike the pages set up through engineScope, this component is marked ready before its
        // fields are written.
        UniSharedDataRegistry.setReady(id)
        UniSharedDataRegistry.setData(id, "a", false)
        UniSharedDataRegistry.setData(id, "h", "Agree")

        val parent = started.page.createViewElement(false)
        setElementInsertionState(parent)
        createElementComponent(checkbox)
        assertEquals(listOf("Agree"), texts(parent))

        // While "a" was false the label from "h" showed; with "a" true the text from "d" replaces
        // it.
        UniSharedDataRegistry.setData(id, "d", "Agreed")
        UniSharedDataRegistry.setData(id, "a", true)
        flush(scopeId)
        assertEquals(listOf("Agreed"), texts(parent))
    }
}

/** The texts under an element, in tree order. */
internal fun texts(element: UniElement): List<String?> {
    // Pre-order walk: an element's own value comes before its children's, and the children of a
    // text element are walked too. Comments and everything under them are skipped.
    val out = ArrayList<String?>()
    fun walk(e: UniElement) {
        if (e is UniTextElementImpl) out.add(e.getValue())
        for (child in e.children) if (child !is UniCommentElement) walk(child)
    }
    walk(element)
    return out
}
