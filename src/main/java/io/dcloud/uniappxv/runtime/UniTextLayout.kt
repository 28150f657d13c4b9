/*
 * Declares the contract of a text layout: styles come in through typed setters or through
 * applyStyle with a tag, child layouts are added with append, and the result is measured against a
 * constraint or turned into an android.text.Layout for a width and measure mode. Many setters take
 * the same property as a raw string, a number with a unit or an already parsed value.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.EdgeInsets
import io.dcloud.uniappxv.bridge.UniNativeMeasureMode

interface UniTextLayout {
    val elementId: Int

    val text: String

    /**
     * Nullable, as are both createNativeLayout results, so callers must handle a missing layout.
     */
    val nativeLayout: android.text.Layout?

    fun applyStyle(styleTag: Int, value: Any?): Boolean
    fun setBackgroundColor(value: Int)
    fun setColor(value: String)
    fun setColor(value: Int)
    fun setDirection(value: Int)
    fun setFontFamily(value: String)
    fun setFontSize(value: Number, unit: Int)
    fun setFontSize(value: UniCSSUnitValue)
    fun setFontSize(value: String)
    fun setFontStyle(value: String)
    fun setFontStyle(value: Int)
    fun setFontWeight(value: String)
    fun setFontWeight(value: Number)
    fun setLetterSpacing(value: Number, unit: Int)
    fun setLetterSpacing(value: String)
    fun setLetterSpacing(value: UniCSSUnitValue)
    fun setLineHeight(value: Number, unit: Int)
    fun setLineHeight(value: UniCSSLineHeightType)
    fun setLineHeight(value: String)
    fun setLineHeight(value: UniCSSUnitValue)
    fun setMaxLines(value: Int)
    /**
     * setMaxLines and setText each have an overload with a sync flag besides the plain form.
     */
    fun setMaxLines(value: Int, sync: Boolean)
    fun setText(value: String)
    fun setText(value: String, sync: Boolean)
    fun setTextAlign(value: String)
    fun setTextAlign(value: Int)
    fun setTextDecoration(value: UniCSSTextDecorationStyle)
    fun setTextDecorationLine(value: Int)
    fun setTextOverflow(value: String)
    fun setTextOverflow(value: Int)
    fun setTextShadow(value: String)
    fun setTextShadow(value: UniCSSTextShadow)
    fun setWhiteSpace(value: Int)
    fun setWhiteSpace(value: String)

    fun append(child: UniTextLayout)
    fun measure(constraint: UniLayoutConstraintSize): UniLayoutSize
    /**
     * Takes the width together with border and padding insets, either of which may be null.
     */
    fun setLayoutWidth(value: Float, borderWidths: EdgeInsets?, paddingWidths: EdgeInsets?)
    fun createNativeLayout(nativeWidth: Float, nativeMeasureMode: UniNativeMeasureMode): android.text.Layout?
    /** Rebuilds a dirty layout at the last known width; null when it is clean or has no text. */
    fun createNativeLayoutIfNeeded(): android.text.Layout?
}
