/*
 * Turns decoded style constants into the runtime's style objects, converting each field of the
 * composite values; any other value is returned as decoded. Lists of timing functions are
 * converted item by item through the same method.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.runtime.UniCSSTransformOrigin
import io.dcloud.uniappxv.runtime.UniCSSTransitionTimingFunction
import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uniappxv.runtime.UniNativeBorderStyles
import io.dcloud.uniappxv.runtime.UniNativeBoxShadow
import io.dcloud.uniappxv.runtime.UniNativeLinearGradient
import io.dcloud.uniappxv.runtime.UniNativeLinearGradientColorStop
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleBackgroundImageValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleBorderStylesValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleBoxShadowValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformOriginValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransitionTimingFunctionCubicBezierValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransitionTimingFunctionsValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleUnitValue
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderStyleHostFactory
import io.dcloud.uts.UTSArray

/**
 * Builds the runtime's style objects from decoded style constants: transform origins, box
 * shadows, border styles, linear gradients and cubic-bezier timing functions. Other values are
 * used as decoded.
 */
internal class AndroidTemplateRenderStyleHostFactory : ITemplateRenderStyleHostFactory {
    /**
     * Only the types listed here are rebuilt; numbers, colors and other plain constants pass
     * through the else branch unchanged.
     */
    override fun createStyleValue(value: Any): Any? = when (value) {
        is DynamicStyleTransformOriginValue -> UniCSSTransformOrigin(unit(value.x), unit(value.y), unit(value.z))
        is DynamicStyleBoxShadowValue -> UniNativeBoxShadow(
            value.isInset, value.offsetX, value.offsetY, value.blurRadius, value.spreadRadius, value.color
        )
        is DynamicStyleBorderStylesValue -> UniNativeBorderStyles(value.top, value.right, value.bottom, value.left)
        is DynamicStyleBackgroundImageValue -> {
            // The stops are pushed in the decoded order, which is the order the gradient draws
            // them.
            val stops = UTSArray<UniNativeLinearGradientColorStop>()
            // A stop without a position is spread by the gradient; NaN marks it.
            value.colorStops.forEach { stops.push(UniNativeLinearGradientColorStop(it.color, it.length ?: Float.NaN)) }
            UniNativeLinearGradient(value.direction, stops)
        }
        is DynamicStyleTransitionTimingFunctionCubicBezierValue ->
            UniCSSTransitionTimingFunction.CubicBezier(value.x1, value.y1, value.x2, value.y2)
        is DynamicStyleTransitionTimingFunctionsValue -> {
            val functions = UTSArray<Any?>()
            // Each item goes back through createStyleValue. For example, a cubic-bezier followed
            // by another value becomes a UTSArray holding a CubicBezier and that value unchanged.
            value.timingFunctions.forEach { functions.push(createStyleValue(it)) }
            functions
        }
        else -> value
    }

    /**
     * Copies the number and its unit code into the runtime unit value without converting them.
     */
    private fun unit(value: DynamicStyleUnitValue): UniCSSUnitValue = UniCSSUnitValue(value.value, value.unit)
}
