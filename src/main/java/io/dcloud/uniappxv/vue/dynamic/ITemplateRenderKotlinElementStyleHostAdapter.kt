/*
 * Setters take a host node plus an encoded value. Enums come as Int ids, lengths as a Float with a
 * unit id, and background images and text shadows as Any.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * Applies style values to kotlin-element nodes.
 */
interface ITemplateRenderKotlinElementStyleHostAdapter {
    fun setColor(node: Any?, value: Int)

    fun setTextAlign(node: Any?, value: Int)

    fun setFontFamily(node: Any?, value: String)

    fun setTextDecorationLine(node: Any?, value: Int)

    /**
     * setLineHeight and setFontWeight each have two overloads. The op's separate value type id
     * picks which one a style op calls, so a unit value and a plain number reach different
     * methods.
     */
    fun setLineHeight(node: Any?, value: Float, unit: Int)

    fun setLineHeight(node: Any?, value: Int)

    fun setFontWeight(node: Any?, value: Float)

    fun setFontWeight(node: Any?, value: Int)

    fun setFontStyle(node: Any?, value: Int)

    fun setFontSize(node: Any?, value: Float, unit: Int)

    fun backgroundColor(node: Any?, value: Int)

    fun setDirection(node: Any?, value: Int)

    fun visibility(node: Any?, value: Int)

    fun setWhiteSpace(node: Any?, value: Int)

    fun setTextOverflow(node: Any?, value: Int)

    fun setLetterSpacing(node: Any?, value: Float, unit: Int)

    fun backgroundImage(node: Any?, value: Any?)

    fun backgroundClip(node: Any?, value: Int)

    fun setTextShadow(node: Any?, value: Any?)

    fun display(node: Any?, value: Int)

    // Colors arrive as u32; the host takes the same 32 bits as an Int.
    fun setColor(node: Any?, value: UInt) = setColor(node, value.toInt())

    /**
     * Like setColor above, this only reinterprets bits: 0xFF000000u becomes the Int -16777216.
     */
    fun backgroundColor(node: Any?, value: UInt) = backgroundColor(node, value.toInt())
}
