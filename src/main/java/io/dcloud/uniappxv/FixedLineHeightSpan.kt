/*
 * Pins each line it covers to a fixed pixel height by rewriting the metrics given to chooseHeight;
 * when instances overlap, only the tallest acts.
 */
package io.dcloud.uniappxv

import android.graphics.Paint
import android.text.Spanned
import android.text.style.LineHeightSpan
import kotlin.math.ceil
import kotlin.math.roundToInt

class FixedLineHeightSpan(lineHeightPixels: Float) : LineHeightSpan {
  val lineHeight = lineHeightPixels.roundToInt()

  override fun chooseHeight(
    text: CharSequence?,
    start: Int,
    end: Int,
    spanstartv: Int,
    v: Int,
    fm: Paint.FontMetricsInt?
  ) {
    val safeText = text ?: return
    val metrics = fm ?: return
    if (safeText is Spanned) {
      // 同一范围有多个本类 span 时，只让行高最大的（并列取第一个）生效
      val effectiveSpan = safeText.getSpans(start, end, FixedLineHeightSpan::class.java)
        .maxByOrNull { span -> span.lineHeight }
      // Ties go to the first span returned, so the other instances leave the metrics untouched.
      if (effectiveSpan !== this) {
        return
      }
    }

    if (lineHeight < metrics.descent) {
      metrics.ascent = 0
      metrics.descent = lineHeight
      metrics.top = 0
      metrics.bottom = lineHeight
      return
    }

    val currentLineHeight = metrics.descent - metrics.ascent
    // When the fixed height is shorter than the natural height, keep descent and cut the excess
    // from the top.
    if (lineHeight < currentLineHeight) {
      metrics.ascent = metrics.descent - lineHeight
      metrics.top = metrics.ascent
      metrics.bottom = metrics.descent
      return
    }

    // 多出的高度上下平分，下方向上取整
    val extraHeight = lineHeight - currentLineHeight
    // For example, ascent -16, descent 4 and lineHeight 25 give an extra of 5, so ascent becomes
    // -18 and descent becomes 7.
    metrics.ascent = metrics.ascent - (extraHeight / 2)
    metrics.descent = metrics.descent + ceil(extraHeight / 2.0f).toInt()
    metrics.top = metrics.ascent
    metrics.bottom = metrics.descent
  }
}
