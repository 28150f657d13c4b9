/*
 * Parses CSS-style box-shadow strings and computes how much room the shadow needs around its
 * content. from removes spaces inside rgb()/rgba(), splits the string on whitespace, takes out an
 * optional inset keyword and a color, then reads two to four numbers. The secondary constructor
 * converts these lengths, and the padding and total-size helpers use the converted values. Input
 * that cannot be parsed yields null.
 */
package io.dcloud.uniappxv.runtime

import android.graphics.Color
import androidx.annotation.ColorInt
import io.dcloud.uniappxv.ColorParser2
import io.dcloud.uniappxv.utils.ValueHelper
import java.util.regex.Pattern

/**
 * uni-app-x box-shadow 属性的 Android 实现
 */
class UniNativeBoxShadow() {

  companion object {
    private val WHITESPACE_PATTERN: Pattern = Pattern.compile("\\s+")
    private val RGBA_REGEX: Regex = Regex("rgba?\\(([^)]*)\\)")
    private fun formatRgbaMatch(match: MatchResult): CharSequence {
      // Trims each comma-separated argument and keeps the function name, so "rgba(0, 0, 0, 0.5)"
      // becomes "rgba(0,0,0,0.5)".
      val rgbaValues = match.groupValues[1].split(",").joinToString(",") { token -> token.trim() }
      return match.value.substringBefore("(") + "(" + rgbaValues + ")"
    }

    // 去掉 rgb()/rgba() 内部的空白，避免按空白拆分时被拆开
    private fun normalizeRgba(source: String): String {
      val trimmed = source.trim()
      return RGBA_REGEX.replace(trimmed) { match ->
        formatRgbaMatch(match)
      }
    }
    fun from(value: Any?): UniNativeBoxShadow? {
      if (value == null) {
        return null
      }
      if (value is UniNativeBoxShadow) {
        return value
      }
      if (value is String) {
        val shadowString = value
        if ("none".equals(shadowString, ignoreCase = true)) {
          return null
        }
        val parts = WHITESPACE_PATTERN.split(normalizeRgba(shadowString)).toMutableList()
        if (parts.isEmpty()) {
          return null
        }
        var isInset = false
        // inset is removed before the color search, because it is not numeric and would otherwise
        // be taken as the color.
        val insetIndex = parts.indexOfFirst { part ->
          "inset".equals(part, ignoreCase = true)
        }
        if (insetIndex != -1) {
          isInset = true
          parts.removeAt(insetIndex)
        }
        @ColorInt var color = Color.BLACK // Default shadow color
        // 第一个不是数值的部分作为颜色
        val colorIndex = parts.indexOfFirst { part -> ValueHelper.getFloat(part, Float.NaN).isNaN() }
        if (colorIndex != -1) {
          color = ColorParser2.parseColor(parts[colorIndex], Color.WHITE)
          parts.removeAt(colorIndex)
        }

        // Once inset and the color are removed, two to four numbers must remain; for example, "2 4
        // rgba(0,0,0,0.5)" leaves two, so blur and spread become 0.
        if (parts.size < 2 || parts.size > 4) {
          return null
        }

        try {
          val offsetX = ValueHelper.getFloat(parts[0])
          val offsetY = ValueHelper.getFloat(parts[1])
          val blurRadius = if (parts.size > 2) ValueHelper.getFloat(parts[2]) else 0f
          val spreadRadius = if (parts.size > 3) ValueHelper.getFloat(parts[3]) else 0f

          return UniNativeBoxShadow(
            isInset = isInset,
            offsetX = offsetX,
            offsetY = offsetY,
            blurRadius = blurRadius,
            spreadRadius = spreadRadius,
            color = color
          )
        } catch (e: Exception) {
          return null
        }
      }
      return null
    }
  }

  var isInset: Boolean = false

  var offsetX: Float = 0f
  var offsetY: Float = 0f
  var blurRadius: Float = 0f
  var spreadRadius: Float = 0f
  @ColorInt
  var color: Int = Color.BLACK

  /**
   * Lengths pass through ValueHelper.value2px here; setting the fields directly after the no-arg
   * constructor skips that conversion.
   */
  constructor(isInset: Boolean, offsetX: Float, offsetY: Float, blurRadius: Float, spreadRadius: Float, @ColorInt color: Int) : this() {
    this.isInset = isInset
    this.offsetX = ValueHelper.value2px(offsetX)
    this.offsetY = ValueHelper.value2px(offsetY)
    this.blurRadius = ValueHelper.value2px(blurRadius)
    this.spreadRadius = ValueHelper.value2px(spreadRadius)
    this.color = color
  }

  /**
   * Blur adds 1.5 times its radius to each side. For example, offsetY 4, spread 0 and blur 6 give
   * paddingTop max(0, -4 + 9) = 5 and paddingBottom 4 + 9 = 13.
   */
  private val blurScale = 1.5f
  val paddingTop: Float
    get() {
      val dy = -offsetY + spreadRadius // 阴影区域顶部
      return Math.max(0f, dy + blurRadius * blurScale)
    }

  val paddingBottom: Float
    get() {
      val dy = offsetY + spreadRadius // 阴影区域底部
      return Math.max(0f, dy + blurRadius * blurScale)
    }

  val paddingLeft: Float
    get() {
      val dx = -offsetX + spreadRadius // 阴影区域左侧
      return Math.max(0f, dx + blurRadius * blurScale)
    }

  val paddingRight: Float
    get() {
      val dx = offsetX + spreadRadius // 阴影区域右侧
      return Math.max(0f, dx + blurRadius * blurScale)
    }

  /**
   * Adds both horizontal paddings to the content width and truncates the sum to Int;
   * getTotalHeight does the same vertically.
   */
  fun getTotalWidth(contentWidth: Int): Int {
    return (contentWidth + paddingLeft + paddingRight).toInt()
  }

  fun getTotalHeight(contentHeight: Int): Int {
    return (contentHeight + paddingTop + paddingBottom).toInt()
  }
}
