package uts.sdk.modules.uniCmark

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UniCmarkTest {
    @Test
    fun md2jsonThroughTheBridgeGivesTheTokenTree() {
        UniUTSMethodRegister.registerUTSMethod()
        val md = "# Title\n\n3. three\n4. four\n\n```kotlin\nval x = 1\n```\n\n" +
            "| a | b | c |\n|:--|:-:|--:|\n| 1 | 2 | 3 |\n\n- [x] done\n\n***both*** <b>raw</b>\n"
        val res = UTSBridge.invokeUTSMethod("uni-cmark", 0, arrayOf(md)) as ParseMdRes
        assertEquals("", res.errorMsg)
        val (heading, list, code, table, tasks) = res.data
        val para = res.data[5]
        assertEquals(listOf("heading", 1, "Title"), listOf(heading.type, heading.depth, heading.tokens!![0].text))
        assertEquals(listOf("list", 1, 3), listOf(list.type, list.ordered, list.start))
        assertEquals(listOf("code_block", "kotlin", "val x = 1\n"), listOf(code.type, code.lang, code.text))
        assertEquals(listOf("left", "center", "right"), table.align)
        assertEquals(listOf("table_header", "table_row"), table.tokens!!.map { it.type })
        assertEquals(listOf("tasklist", 1), listOf(tasks.tokens!![0].type, tasks.tokens!![0].checked))
        // The raw <b> tags are dropped; nested strong and emph become bold_italic.
        assertEquals(listOf("bold_italic", "text", "text"), para.tokens!!.map { it.type })
    }

    @Test
    fun initCmarkAnswersItsCallback() {
        UniUTSMethodRegister.registerUTSMethod()
        val answers = mutableListOf<List<Any?>>()
        UTSBridge.invokeUTSMethod("uni-cmark", 1, arrayOf(UTSCallback({ a -> answers.add(a.toList()); null })))
        assertEquals(listOf(listOf<Any?>(Unit, null)), answers)
    }

    @Test
    fun aFailureReturnsEmptyDataWithErrorMsg() {
        val res = md2json(">".repeat(100000) + " deep")
        assertEquals(0, res.data.size)
        assertTrue(res.errorMsg.isNotEmpty())
    }
}
