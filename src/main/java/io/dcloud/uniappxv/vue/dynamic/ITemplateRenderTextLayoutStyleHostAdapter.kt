/*
 * Unlike the element style adapters, colors here are taken directly as UInt with no Int overload.
 * Lengths pair a Float with a unit id.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * Applies style values to text layouts.
 */
interface ITemplateRenderTextLayoutStyleHostAdapter {
    fun setBackgroundColor(node: Any?, value: UInt)

    fun setColor(node: Any?, value: UInt)

    fun setFontSize(node: Any?, value: Float, unit: Int)

    fun setLineHeight(node: Any?, value: Float, unit: Int)

    /**
     * As in the kotlin-element adapter, setLineHeight and setFontWeight each come in two
     * overloads.
     */
    fun setLineHeight(node: Any?, value: Int)

    fun setDirection(node: Any?, value: Int)

    fun setFontWeight(node: Any?, value: Int)

    fun setFontWeight(node: Any?, value: Float)

    fun setFontFamily(node: Any?, value: String)

    fun setFontStyle(node: Any?, value: Int)

    fun setTextAlign(node: Any?, value: Int)

    fun setTextDecorationLine(node: Any?, value: Int)

    fun setTextOverflow(node: Any?, value: Int)

    fun setWhiteSpace(node: Any?, value: Int)

    fun setTextShadow(node: Any?, value: Any?)

    fun setLetterSpacing(node: Any?, value: Float, unit: Int)
}
