package uts.sdk.modules.mindwayHighlightNative

import com.gardavex.ConvertedToken.ktToken
import com.gardavex.ConvertedToken.mapByteOffsetsToCharOffsets
import io.dcloud.uts.UTSBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HighlightTest {
    private val grammar = """{"scopeName":"source.mini","patterns":[{"include":"#comment"},{"include":"#string"},
        {"match":"\\b(if|return)\\b","name":"keyword.control.mini"}],"repository":{
        "comment":{"match":"//.*$","name":"comment.line.mini"},
        "string":{"begin":"\"","end":"\"","name":"string.quoted.mini","beginCaptures":{"0":{"name":"punctuation.begin"}}}}}"""

    @Test
    fun tokenizesALineInCharacterOffsets() {
        UniUTSMethodRegister.registerUTSMethod()
        assertTrue(UTSBridge.invokeUTSMethod("mindway-highlight-native", 0, arrayOf("mini", grammar)) as Boolean)
        // Two- and four-byte characters before the string and the keyword.
        val text = "é😀 \"ü\" if x // ç"
        assertEquals(
            """[{"s":0,"e":4,"t":"source.mini"},{"s":4,"e":5,"t":"source.mini string.quoted.mini punctuation.begin"},""" +
                """{"s":5,"e":7,"t":"source.mini string.quoted.mini"},{"s":7,"e":8,"t":"source.mini"},""" +
                """{"s":8,"e":10,"t":"source.mini keyword.control.mini"},{"s":10,"e":13,"t":"source.mini"},""" +
                """{"s":13,"e":17,"t":"source.mini comment.line.mini"}]""",
            UTSBridge.invokeUTSMethod("mindway-highlight-native", 1, arrayOf("mini", text))
        )
        assertEquals("", highlightTokenizeLine("unknown", text))
    }

    @Test
    fun aBrokenGrammarIsRefusedAndMayBeRetried() {
        assertFalse(highlightAddGrammar("broken", """{"patterns":[{"match":"(if"}]}"""))
        assertTrue(highlightAddGrammar("broken", grammar))
        // A known id is not read again.
        assertTrue(highlightAddGrammar("broken", "{"))
    }

    @Test
    fun anEmptyTokenAtTheEndStaysAtTheEnd() {
        // "aé" is three bytes and two chars.
        assertEquals(listOf(ktToken(0, 2, "word"), ktToken(2, 2, "end")),
            mapByteOffsetsToCharOffsets("aé", arrayOf(ktToken(0, 3, "word"), ktToken(3, 3, "end"))).toList())
    }
}
