/*
 * Converts line-height values between typed CSS values and strings. parseCssValue takes null,
 * Normal, unit values, numbers or CSS text and returns Normal, a checked UniCSSUnitValue, or null
 * for anything invalid. toCssString turns such values back into CSS text.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniCSSLineHeightType
import io.dcloud.uniappxv.runtime.UniCSSUnitType
import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uniappxv.utils.ValueHelper
import java.util.Locale

object RichTextStyleValues {
  private val NORMAL = UniCSSLineHeightType.Normal

  /**
   * Only these six unit codes pass isSupportedUnit.
   */
  private const val UNIT_NUMBER = 0
  private const val UNIT_PX = 2
  private const val UNIT_RPX = 3
  private const val UNIT_PERCENT = 4
  private const val UNIT_EM = 5
  private const val UNIT_REM = 6

  fun toCssString(value: Any?): String? {
    return when (value) {
      is UniCSSLineHeightType -> "normal"
      is UniCSSUnitValue -> {
        // Percentages are formatted with three decimal places, other units with two.
        val digits = if (value.unit == UNIT_PERCENT) 3 else 2
        ValueHelper.formatCssNumber(value.value, digits) + UniCSSUnitType.toName(value.unit)
      }
      is Number -> ValueHelper.formatCssNumber(value)
      is String -> value
      else -> null
    }
  }

  fun parseCssValue(value: Any?): Any? {
    return when (value) {
      // Both null and Normal map to NORMAL.
      null -> NORMAL
      is UniCSSLineHeightType -> NORMAL
      is UniCSSUnitValue -> {
        // Unit values that are negative, not finite or use an unsupported unit are rejected.
        if (!value.value.isFinite() || value.value < 0f) return null
        if (!isSupportedUnit(value.unit)) return null
        value
      }
      is Number -> {
        val parsed = value.toFloat()
        if (!parsed.isFinite() || parsed < 0f) return null
        // A bare number becomes a unitless value, for example 1.5 becomes UniCSSUnitValue(1.5,
        // UNIT_NUMBER).
        UniCSSUnitValue(parsed, UNIT_NUMBER)
      }
      is String -> {
        val cssValue = value.trim()
        // Blank text and "normal" in any case mean Normal.
        if (cssValue.isEmpty() || cssValue.equals("normal", ignoreCase = true)) return NORMAL

        val normalizedValue = cssValue.lowercase(Locale.ROOT)
        // "rpx" and "rem" are checked before "px" and "em" because "12rpx" also ends in "px".
        // Suffixes are matched on the lowercased text but cut from the original text, which has
        // the same length.
        val (numericPart, unit) = when {
          normalizedValue.endsWith("rpx") -> cssValue.dropLast(3) to UNIT_RPX
          normalizedValue.endsWith("rem") -> cssValue.dropLast(3) to UNIT_REM
          normalizedValue.endsWith("px") -> cssValue.dropLast(2) to UNIT_PX
          normalizedValue.endsWith("em") -> cssValue.dropLast(2) to UNIT_EM
          normalizedValue.endsWith("%") -> cssValue.dropLast(1) to UNIT_PERCENT
          else -> cssValue to UNIT_NUMBER
        }

        // The number is trimmed, so "12 px" gives 12. Text that does not parse, or that gives a
        // negative or non-finite number, returns null.
        val parsed = numericPart.trim().toFloatOrNull() ?: return null
        if (!parsed.isFinite() || parsed < 0f) return null
        if (!isSupportedUnit(unit)) return null
        UniCSSUnitValue(parsed, unit)
      }
      else -> null
    }
  }

  private fun isSupportedUnit(unit: Int): Boolean {
    return unit == UNIT_NUMBER ||
      unit == UNIT_PX ||
      unit == UNIT_RPX ||
      unit == UNIT_PERCENT ||
      unit == UNIT_EM ||
      unit == UNIT_REM
  }
}
