/*
 * Checks the value parsers the style code relies on. ColorParser2 turns hex, rgb, rgba, hsl and
 * named colours into ARGB ints, and returns a caller-given fallback when it can't. GradientParser
 * and ColorParser2.createLinearGradient read linear-gradient text. ValueHelper turns length text
 * into device pixels, or into a value and a unit code. Each test feeds literal CSS text and
 * compares the result with hand-computed numbers.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniNativeLinearGradientDirectionType
import io.dcloud.uniappxv.utils.ValueHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the style jobs rest on: colour, gradient and unit values as CSS text gives them. */
@RunWith(RobolectricTestRunner::class)
class StyleValueRulesTest {
    /**
     * An arbitrary value that none of the valid cases yields, so a returned fallback can't be
     * mistaken for a successful parse.
     */
    private val fallback = 0x12345678

    @Test
    fun coloursOfEachNotationAndInvalidOnesFallBack() {
        // Expected values are ARGB. Short hex doubles each digit, and CSS puts alpha last, so
        // "#f008" gives alpha 88, red FF and 0x88FF0000. Surrounding spaces and upper-case digits
        // are accepted too.
        val cases = mapOf(
            "#f00" to 0xFFFF0000.toInt(),
            "#f008" to 0x88FF0000.toInt(),
            "#00ff0080" to 0x8000FF00.toInt(),
            " #0000FF " to 0xFF0000FF.toInt(),
            "rgb(0, 128, 255)" to 0xFF0080FF.toInt(),
            "rgba(255, 0, 0, 0)" to 0x00FF0000,
            "hsl(120, 100%, 50%)" to 0xFF00FF00.toInt(),
            "red" to 0xFFFF0000.toInt(),
        )
        // The input text is the assertion message, so a failure names the case that broke.
        for ((text, colour) in cases) assertEquals(text, colour, ColorParser2.parseColor(text, fallback))
        // The fallback comes back for each of these: five hex digits, non-hex digits, too few rgb
        // arguments, a non-numeric alpha, an unknown name, empty text and null.
        for (bad in listOf("#12345", "#ggg", "rgb(1, 2)", "rgba(1, 2, 3, x)", "nonsense", "", null)) {
            assertEquals("$bad", fallback, ColorParser2.parseColor(bad, fallback))
        }
        // For non-string input, a list gives the fallback, while an Int is returned unchanged.
        assertEquals(fallback, ColorParser2.parseColorValue(listOf(1), fallback))
        assertEquals(7, ColorParser2.parseColorValue(7, fallback))
    }

    @Test
    fun linearGradientsKeepDirectionAndStopsAndDropBadOnes() {
        val gradient = GradientParser.parseLinearGradient("linear-gradient(to right, red, rgba(0, 0, 255, 0.5) 40%, #00ff00 100%)")!!
        assertEquals(UniNativeLinearGradientDirectionType.from("to right"), gradient.direction)
        assertEquals(listOf(0xFFFF0000.toInt(), 0x800000FF.toInt(), 0xFF00FF00.toInt()), gradient.colorStops.map { it.color })
        // A stop without a position carries -1, and a percentage becomes a fraction, so 40% gives
        // 0.4. The rgba alpha of 0.5 came out as 0x80 in the line above.
        assertEquals(listOf(-1f, 0.4f, 1f), gradient.colorStops.map { it.length.toFloat() })
        // Without a direction every entry is a stop.
        assertEquals(2, GradientParser.parseLinearGradient("linear-gradient(red, blue)")!!.colorStops.size)
        assertNull(GradientParser.parseLinearGradient("linear-gradient(red)"))
        // A stop placed in px instead of percent makes the whole gradient null, as do a lone
        // colour and non-text input.
        assertNull(GradientParser.parseLinearGradient("linear-gradient(to right, red 20px, blue)"))
        assertNull(GradientParser.parseLinearGradient(42))
        // The tab bar's two-colour gradient: rgb colours after a space, and an unclosed one gives none.
        assertNotNull(ColorParser2.createLinearGradient("linear-gradient(to right, rgb(255, 0, 0), rgb(0, 0, 255))", 100f, 20f))
        assertNull(ColorParser2.createLinearGradient("linear-gradient(to right, red, blue", 100f, 20f))
    }

    @Test
    fun lengthsTurnIntoPixelsByTheirUnit() {
        val scale = HostEngine.scale
        assertEquals(10 * scale, ValueHelper.value2px("10px"), 0.01f)
        // Text with no unit is read as px.
        assertEquals(10 * scale, ValueHelper.value2px("10"), 0.01f)
        // 750rpx spans the screen width, within one pixel for rounding.
        assertEquals(ValueHelper.getScreenWidth().toFloat(), ValueHelper.value2px("750rpx"), 1f)
        // Unparseable text gives the supplied default.
        assertEquals(3f, ValueHelper.value2px("bad px", 3f), 0f)
        // A hairline stays visible: 0.1px is raised to one device pixel.
        assertEquals(1f, ValueHelper.value2px(0.1f / scale + 0.001f), 0f)
        val percent = ValueHelper.parseUniCSSUnitValue("50%")
        // The parser gives percent the unit code 4, and rpx, in any letter case, the code 3.
        assertEquals(50f to 4, percent.value to percent.unit)
        assertEquals(3, ValueHelper.parseUniCSSUnitValue("2RPX").unit)
        assertEquals(true, ValueHelper.parseUniCSSUnitValue("auto").value.isNaN())
    }
}
