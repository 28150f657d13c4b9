/*
 * Scalars come as Float or Int ids, and border radii as a Float with a unit id. Transitions,
 * shadows, backdrop filters, transform and transform-origin come as Any objects. Border colors
 * have Int setters plus UInt defaults that forward to them.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * Applies style values to native-view nodes.
 */
interface ITemplateRenderNativeViewStyleHostAdapter {
    fun opacity(node: Any?, value: Float)

    fun position(node: Any?, value: Int)

    fun transitionProperty(node: Any?, value: Any?)

    fun transitionTimingFunction(node: Any?, value: Any?)

    fun zIndex(node: Any?, value: Float)

    fun overflow(node: Any?, value: Int)

    fun borderColorRight(node: Any?, value: Int)

    fun boxShadow(node: Any?, value: Any?)

    fun borderColorLeft(node: Any?, value: Int)

    /**
     * Sets all four sides in one call, in top, right, bottom, left order, alongside the per-side
     * borderStyle setters.
     */
    fun borderStyle(node: Any?, top: Int, right: Int, bottom: Int, left: Int)

    /**
     * Each corner has its own setter taking a number and its unit id, the same pair
     * DynamicStyleUnitValue carries.
     */
    fun borderRadiusBottomLeft(node: Any?, value: Float, unit: Int)

    fun borderRadiusBottomRight(node: Any?, value: Float, unit: Int)

    fun borderRadiusTopRight(node: Any?, value: Float, unit: Int)

    fun backdropFilter(node: Any?, value: Any?)

    fun borderRadiusTopLeft(node: Any?, value: Float, unit: Int)

    fun borderStyleTop(node: Any?, value: Int)

    fun borderColorBottom(node: Any?, value: Int)

    fun pointerEvents(node: Any?, value: Int)

    fun transformOrigin(node: Any?, value: Any?)

    fun transitionDuration(node: Any?, value: Float)

    fun transitionDelay(node: Any?, value: Float)

    fun borderColorTop(node: Any?, value: Int)

    fun borderStyleLeft(node: Any?, value: Int)

    fun borderStyleBottom(node: Any?, value: Int)

    fun borderStyleRight(node: Any?, value: Int)

    fun transform(node: Any?, value: Any?)

    // Colors arrive as u32; the host takes the same 32 bits as an Int.
    fun borderColorTop(node: Any?, value: UInt) = borderColorTop(node, value.toInt())

    fun borderColorRight(node: Any?, value: UInt) = borderColorRight(node, value.toInt())

    fun borderColorBottom(node: Any?, value: UInt) = borderColorBottom(node, value.toInt())

    /**
     * These UInt overloads only reinterpret bits: 0x80FF0000u reaches the Int overload as
     * -2130771968.
     */
    fun borderColorLeft(node: Any?, value: UInt) = borderColorLeft(node, value.toInt())
}
