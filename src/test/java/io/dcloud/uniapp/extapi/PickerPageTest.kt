/*
 * Builds a picker page's data by hand in UniSharedDataRegistry, renders it into a fresh view
 * element on the started app's page, and checks the rendered texts in order. open() registers the
 * page and its header values. The helpers register column components and row lists; each entry is
 * registered, given its fields, then marked ready. Each test puts columns on the page, renders
 * once, changes fields and flushes. It then reads the same root again, so the second assertion
 * sees the tree it already rendered brought up to date rather than a new render.
 */
package io.dcloud.uniapp.extapi

import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.StartedApp
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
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
 * The picker page renders its header and the columns of the mode that is on through its own
 * render code on the started app's page, its fields set by id as the engine sets them, and
 * follows a changed column after the flush.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class PickerPageTest {
    @get:Rule
    val started = StartedApp()

    /**
     * Set by open() and read by the helpers, which all parent their entries to this page, so
     * open() must run first in every test.
     */
    private lateinit var picker: UniPickerPageSharedData
    /**
     * The page's registry id; setData, setSharedData and flushJobsAsync on the page all go through
     * it.
     */
    private var scopeId = 0L
    /**
     * Starts at 2 because the page itself takes 1 in open(); every options() call takes the next
     * number, so no two components share it.
     */
    private var nextVueId = 2

    private fun open(): UniPickerPageSharedData {
        picker = UniPickerPageSharedData(started.page.pageId.toLong(), UniSharedDataComponentOptions(1, 1, 0, 0))
        picker.nativePtr = 1L
        // The page is registered and marked ready at once, before any field is set on it.
        scopeId = UniSharedDataRegistry.register(picker).also { UniSharedDataRegistry.setReady(it) }
        UniSharedDataRegistry.setData(scopeId, "b", "Cancel")
        UniSharedDataRegistry.setData(scopeId, "c", "Done")
        UniSharedDataRegistry.setData(scopeId, "d", true)
        // The view component gets its own registry id, which is stored on the page as shared data,
        // not as a plain value.
        UniSharedDataRegistry.setSharedData(scopeId, "e", ready(UniPickerViewComponentSharedData(picker, options())))
        return picker
    }

    private fun options() = UniSharedDataComponentOptions(nextVueId++, 1, 0, 0)

    private fun ready(data: UniSharedData): Long = UniSharedDataRegistry.register(data).also { UniSharedDataRegistry.setReady(it) }

    private fun column(): Long = ready(UniPickerViewColumnComponentSharedData(picker, options()))

    /** A list of rows showing the given texts in "c", each keyed by its text. */
    private fun <S : UniSharedData> rows(make: () -> S, vararg texts: String): Long {
        // The list is registered before its rows but marked ready only after setVForData has given
        // it their ids in order.
        val list = UniSharedDataRegistry.register(UniSharedDataVFor<S>(picker))
        val ids = texts.map { text ->
            val id = UniSharedDataRegistry.register(make())
            // Each row gets its text twice, under "a" as its key and under "c" as what it shows,
            // so a duplicate text would give duplicate keys.
            UniSharedDataRegistry.setData(id, "a", text)
            UniSharedDataRegistry.setData(id, "c", text)
            UniSharedDataRegistry.setReady(id)
            id
        }
        UniSharedDataRegistry.setVForData(list, ids.toLongArray())
        UniSharedDataRegistry.setReady(list)
        return list
    }

    /** Renders the page as the engine's render step does: as the component instance of itself. */
    private fun render(): UniElement {
        // The parent is made the insertion point before createElementComponent runs, so the page's
        // elements land inside it; the parent is returned so its texts can be read after later
        // flushes.
        val parent = started.page.createViewElement(false)
        setElementInsertionState(parent)
        createElementComponent(picker)
        return parent
    }

    private fun flush() {
        // The flush is asynchronous; settling the started app afterwards lets its work reach the
        // elements before the caller asserts.
        UniSharedDataRegistry.flushJobsAsync(scopeId, 1L)
        started.settle(2)
    }

    @Test
    fun multiColumnPickerShowsHeaderAndColumnsAndFollowsAColumnThatChanged() {
        open()
        // Each column is a VFor1 entry holding its key, its own column component and its list of
        // rows; the two columns are Asia/Europe and Tokyo/Seoul.
        val columnIds = listOf(arrayOf("Asia", "Europe"), arrayOf("Tokyo", "Seoul")).mapIndexed { i, texts ->
            val id = UniSharedDataRegistry.register(UniPickerPageSharedData_VFor1(picker))
            UniSharedDataRegistry.setData(id, "a", "col$i")
            UniSharedDataRegistry.setSharedData(id, "b", column())
            UniSharedDataRegistry.setSharedData(id, "c", rows({ UniPickerPageSharedData_VFor2(picker) }, *texts))
            UniSharedDataRegistry.setReady(id)
            id
        }
        val columns = UniSharedDataRegistry.register(UniSharedDataVFor<UniPickerPageSharedData_VFor1>(picker))
        UniSharedDataRegistry.setVForData(columns, columnIds.toLongArray())
        UniSharedDataRegistry.setReady(columns)
        // The flag and the column list on the page make the multi-column layout render: header
        // first, then each column's rows in order.
        UniSharedDataRegistry.setData(scopeId, "i", true)
        UniSharedDataRegistry.setSharedData(scopeId, "j", columns)

        val root = render()
        assertEquals(listOf("Cancel", "Done", "Asia", "Europe", "Tokyo", "Seoul"), texts(root))

        // The first column moved to Europe: the engine hands the second column Europe's cities.
        UniSharedDataRegistry.setSharedData(columnIds[1], "c", rows({ UniPickerPageSharedData_VFor2(picker) }, "Paris", "Rome", "Oslo"))
        flush()
        // The first column is untouched, and the second column's rows are replaced outright: Tokyo
        // and Seoul are gone and the three new cities show.
        assertEquals(listOf("Cancel", "Done", "Asia", "Europe", "Paris", "Rome", "Oslo"), texts(root))
    }

    @Test
    fun switchingFromOneColumnToTheTimeModeSwapsTheColumns() {
        open()
        // With this flag on, only the g/h column shows, so the l/m and n/o columns set below stay
        // hidden at first.
        UniSharedDataRegistry.setData(scopeId, "f", true)
        UniSharedDataRegistry.setSharedData(scopeId, "g", column())
        UniSharedDataRegistry.setSharedData(scopeId, "h", rows({ UniPickerPageSharedData_VFor0(picker) }, "Small", "Large"))
        UniSharedDataRegistry.setSharedData(scopeId, "l", column())
        UniSharedDataRegistry.setSharedData(scopeId, "m", rows({ UniPickerPageSharedData_VFor3(picker) }, "09", "10"))
        UniSharedDataRegistry.setSharedData(scopeId, "n", column())
        UniSharedDataRegistry.setSharedData(scopeId, "o", rows({ UniPickerPageSharedData_VFor4(picker) }, "00", "30"))

        val root = render()
        assertEquals(listOf("Cancel", "Done", "Small", "Large"), texts(root))

        // Turning one mode off and the other on before a single flush swaps Small/Large for the
        // two time columns, hours before minutes.
        UniSharedDataRegistry.setData(scopeId, "f", false)
        UniSharedDataRegistry.setData(scopeId, "k", true)
        flush()
        assertEquals(listOf("Cancel", "Done", "09", "10", "00", "30"), texts(root))
    }
}
