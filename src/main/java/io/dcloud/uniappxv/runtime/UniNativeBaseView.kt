/*
 * Native view types such as the image, text and rich-text views extend this contract. It covers
 * creating and destroying the hosted Android view, joining the native tree by adding, inserting
 * and removing children, taking styles through typed setters or int style keys, and taking a
 * computed frame through layout. Most setters return the receiver so styles can be chained, but a
 * few return nothing and end a chain. The get methods read back layout, rects, style values and
 * transition lists.
 */
package io.dcloud.uniappxv.runtime

import android.app.Activity
import android.content.Context
import android.view.View
import io.dcloud.uniappxv.EdgeInsets
import io.dcloud.uniappxv.NativeView
import io.dcloud.uniappxv.UniNativeLayout
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

/**
 * A native view of a page: the node the engine lays out and styles, hosting an Android view.
 * The style setters return the view itself so they can be chained.
 */
interface UniNativeBaseView {
    /**
     * The result is nullable, so callers must check it before using it.
     */
    fun getAndroidView(): View?
    fun getHostView(): NativeView?
    fun createNativeView(context: Context)
    /**
     * This returns nothing, unlike the border setters, so it cannot sit inside a setter chain.
     */
    fun zIndex(value: Int)
    /**
     * The result is a UTS Map (io.dcloud.uts.Map), not a Kotlin collections Map.
     */
    fun ext(): Map<String, Any?>
    fun getAnyAttribute(key: String): Any?
    fun setAnyAttribute(key: String, value: Any?): Boolean
    /**
     * Each border setter has a single-value overload and a per-edge overload (EdgeInsets,
     * UniNativeBorderColors, UniNativeBorderStyles). The Top, Right, Bottom and Left setters below
     * each take one edge.
     */
    fun borderWidth(value: Float): UniNativeBaseView
    fun borderWidth(value: EdgeInsets): UniNativeBaseView
    fun borderColor(value: Int): UniNativeBaseView
    fun borderColor(value: UniNativeBorderColors): UniNativeBaseView
    fun borderStyle(value: Int): UniNativeBaseView
    fun borderStyle(value: UniNativeBorderStyles): UniNativeBaseView
    /**
     * A radius comes either as a UniCSSUnitValue or as a number plus a UniCSSUnitType code, so
     * (4f, 3) means 4rpx and (50f, 4) means 50%.
     */
    fun borderRadius(value: UniCSSUnitValue): UniNativeBaseView
    fun borderRadius(value: Float, unit: Int): UniNativeBaseView
    fun borderRadius(value: UniNativeBorderRadiuses): UniNativeBaseView
    fun borderRadiusBottomLeft(value: UniCSSUnitValue): UniNativeBaseView
    fun borderRadiusBottomLeft(value: Float, unit: Int): UniNativeBaseView
    fun borderRadiusBottomRight(value: UniCSSUnitValue): UniNativeBaseView
    fun borderRadiusBottomRight(value: Float, unit: Int): UniNativeBaseView
    fun borderRadiusTopLeft(value: UniCSSUnitValue): UniNativeBaseView
    fun borderRadiusTopLeft(value: Float, unit: Int): UniNativeBaseView
    fun borderRadiusTopRight(value: UniCSSUnitValue): UniNativeBaseView
    fun borderRadiusTopRight(value: Float, unit: Int): UniNativeBaseView
    fun borderColorTop(value: Int): UniNativeBaseView
    fun borderColorLeft(value: Int): UniNativeBaseView
    fun borderColorRight(value: Int): UniNativeBaseView
    fun borderColorBottom(value: Int): UniNativeBaseView
    fun borderStyleTop(value: Int): UniNativeBaseView
    fun borderStyleRight(value: Int): UniNativeBaseView
    fun borderStyleBottom(value: Int): UniNativeBaseView
    fun borderStyleLeft(value: Int): UniNativeBaseView
    fun borderWidthTop(value: Float): UniNativeBaseView
    fun borderWidthRight(value: Float): UniNativeBaseView
    fun borderWidthBottom(value: Float): UniNativeBaseView
    fun borderWidthLeft(value: Float): UniNativeBaseView
    fun boxShadow(value: UniNativeBoxShadow?): UniNativeBaseView
    fun setStyleAny(key: Int, value: Any?)
    fun getStyleAny(key: Int): Any?
    fun getStyleString(key: Int): String?
    fun setFlatten(value: Boolean)
    fun isFlatten(): Boolean
    fun isRealNativeView(): Boolean
    fun transformOrigin(value: UniCSSTransformOrigin): UniNativeBaseView
    fun visibility(value: Int): UniNativeBaseView
    fun overflow(value: Int): UniNativeBaseView
    /**
     * This returns nothing, so opacity ends a setter chain.
     */
    fun opacity(value: Float)
    fun padding(value: EdgeInsets): UniNativeBaseView
    /**
     * Edges are passed in CSS order: top, right, bottom, left.
     */
    fun padding(top: Float, right: Float, bottom: Float, left: Float): UniNativeBaseView
    fun display(value: Int): UniNativeBaseView
    fun pointerEvents(value: Int): UniNativeBaseView
    fun slot(value: Int): UniNativeBaseView
    fun position(value: Int): UniNativeBaseView
    fun blur()
    fun focus()
    fun getBorderBoxLayout(): UniNativeLayout?
    fun getBoundingClientRect(): DOMRect
    /**
     * Unlike getBoundingClientRect, this may return null, as may the border-box layout and the
     * native layout.
     */
    fun getContentRect(): DOMRect?
    fun getDisplay(): Int
    fun getNativeLayout(): UniNativeLayout?
    fun getNodeId(): Int
    fun getPointerEvents(): Int
    fun getPosition(): Int
    fun getSlot(): Int
    fun getAndroidActivity(): Activity?
    fun getTransition(): UTSArray<*>?
    fun getTransitionProperty(): UTSArray<*>?
    fun getTransitionProperties(): UTSArray<*>?
    fun getTransitionDuration(): UTSArray<*>
    /**
     * The duration, delay and timing-function lists are typed non-null, while the transition and
     * property lists above may be null.
     */
    fun getTransitionDelay(): UTSArray<*>
    fun getTransitionTimingFunction(): UTSArray<*>
    /**
     * Each transition setter takes one value or a UTSArray of them. Only transition and
     * transitionProperty return the view; the others return nothing.
     */
    fun transition(value: UTSArray<UniCSSTransition>?): UniNativeBaseView
    fun transition(value: UniCSSTransition?): UniNativeBaseView
    fun transitionProperties(value: UTSArray<Int>?)
    fun transitionProperties(value: Int?)
    fun transitionProperty(value: UTSArray<Int>?): UniNativeBaseView
    fun transitionProperty(value: Int): UniNativeBaseView
    fun transitionDuration(value: UTSArray<Number>)
    fun transitionDuration(value: Number)
    fun transitionDelay(value: UTSArray<Number>)
    fun transitionDelay(value: Number)
    fun transitionTimingFunction(value: UTSArray<UniCSSTransitionTimingFunction>)
    fun transitionTimingFunction(value: UniCSSTransitionTimingFunction)
    fun transformInternal(value: UTSArray<UniCSSTransformFunction>?): UniNativeBaseView
    fun transform(value: UTSArray<UniCSSTransformFunction>?): UniNativeBaseView
    /**
     * The computed frame arrives either as four ints or as a UniNativeLayout.
     */
    fun layout(left: Int, top: Int, width: Int, height: Int)
    fun layout(layout: UniNativeLayout)
    fun addChild(child: UniNativeBaseView)
    fun insertBefore(child: UniNativeBaseView, before: UniNativeBaseView?)
    fun removeChild(child: UniNativeBaseView)
    fun destroy()
    fun backgroundClip(value: Int): UniNativeBaseView
    fun backgroundImage(value: UniNativeLinearGradient?): UniNativeBaseView
    fun backgroundColor(value: Int?): UniNativeBaseView
    fun backdropFilter(value: UniCSSBackdropFilter?): UniNativeBaseView
}
