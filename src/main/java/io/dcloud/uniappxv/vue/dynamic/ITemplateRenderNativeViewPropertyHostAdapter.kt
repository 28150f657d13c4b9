/*
 * Each setter gets a host node and a value already decoded by its kind: Boolean for flags, Float
 * for offsets and thresholds, Int for enum ids and colors, and String for html, src and
 * scrollIntoView. TemplateRenderNativeViewPropertySetterValueKindIds lists the kind for each
 * setter id.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * Sets the properties of native-view nodes by setter id (see the native-view factory executor).
 */
interface ITemplateRenderNativeViewPropertyHostAdapter {
    fun androidOverScroll(node: Any?, value: Boolean)

    fun associativeContainer(node: Any?, value: Int)

    fun bounces(node: Any?, value: Boolean)

    fun direction(node: Any?, value: Int)

    fun fadeShow(node: Any?, value: Boolean)

    fun html(node: Any?, value: String)

    fun lazyLoad(node: Any?, value: Boolean)

    fun lowerThreshold(node: Any?, value: Float)

    fun mode(node: Any?, value: Int)

    /**
     * The Int form is the one the host implements; the UInt default further down forwards to it.
     */
    fun refresherBackground(node: Any?, value: Int)

    fun refresherDefaultStyle(node: Any?, value: Int)

    fun refresherEnabled(node: Any?, value: Boolean)

    fun refresherMaxDragDistance(node: Any?, value: Float)

    fun refresherThreshold(node: Any?, value: Float)

    fun refresherTriggered(node: Any?, value: Boolean)

    fun scrollIntoView(node: Any?, value: String)

    fun scrollLeft(node: Any?, value: Float)

    fun scrollTop(node: Any?, value: Float)

    fun scrollWithAnimation(node: Any?, value: Boolean)

    fun showScrollbar(node: Any?, value: Boolean)

    fun slot(node: Any?, value: Int)

    fun src(node: Any?, value: String)

    fun type(node: Any?, value: Int)

    fun upperThreshold(node: Any?, value: Float)

    fun userSelect(node: Any?, value: Boolean)

    fun selectionBackgroundColor(node: Any?, value: Int)

    fun selectionHandleColor(node: Any?, value: Int)

    fun androidScrollbarDraggable(node: Any?, value: Boolean)

    /**
     * This is the only setter whose value is nullable.
     */
    fun androidRefresherColor(node: Any?, value: Int?)

    fun disableSplitScreenRender(node: Any?, value: Boolean)

    // Colors arrive as u32; the host takes the same 32 bits as an Int.
    fun refresherBackground(node: Any?, value: UInt) = refresherBackground(node, value.toInt())

    fun selectionBackgroundColor(node: Any?, value: UInt) = selectionBackgroundColor(node, value.toInt())

    fun selectionHandleColor(node: Any?, value: UInt) = selectionHandleColor(node, value.toInt())

    /**
     * value?.toInt() keeps null as null and otherwise reinterprets the 32 bits, so 0xFF000000u
     * arrives as -16777216 and null reaches the Int? overload unchanged.
     */
    fun androidRefresherColor(node: Any?, value: UInt?) = androidRefresherColor(node, value?.toInt())
}
