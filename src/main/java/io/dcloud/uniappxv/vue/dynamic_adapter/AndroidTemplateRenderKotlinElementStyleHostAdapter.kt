/*
 * Applies typed style values from the dynamic renderer to kotlin-element nodes. Each setter
 * resolves its node with requireElementNode and then either calls updateStyle with a property id
 * or a dedicated element method, such as backgroundColor, visibility, backgroundImage,
 * backgroundClip and display. Length values that carry a unit code are combined by unitValue
 * before they are stored. The adapter keeps no state of its own, so calls can come in any order.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.runtime.UniCSSLineHeightType
import io.dcloud.uniappxv.runtime.UniNativeLinearGradient
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementStyleHostAdapter
import v2.DiagnosticLog

// The numbers passed to updateStyle are the runtime's style property ids.
internal class AndroidTemplateRenderKotlinElementStyleHostAdapter : ITemplateRenderKotlinElementStyleHostAdapter {
    override fun setColor(node: Any?, value: Int) {
        requireElementNode(node).updateStyle(75, value)
    }

    override fun setTextAlign(node: Any?, value: Int) {
        requireElementNode(node).updateStyle(76, value)
    }

    override fun setFontFamily(node: Any?, value: String) {
        requireElementNode(node).updateStyle(68, value)
    }

    override fun setTextDecorationLine(node: Any?, value: Int) {
        requireElementNode(node).updateStyle(79, value)
    }

    /**
     * The numeric line height is paired with its unit code by unitValue, the same way font size
     * and letter spacing are.
     */
    override fun setLineHeight(node: Any?, value: Float, unit: Int) {
        requireElementNode(node).updateStyle(
            72,
            unitValue(value = value, unit = unit),
        )
    }

    /**
     * Only the enum's Normal ordinal is accepted, and it is stored as the
     * UniCSSLineHeightType.Normal value itself rather than as the integer. Any other integer only
     * logs a warning and leaves the style unchanged.
     */
    override fun setLineHeight(node: Any?, value: Int) {
        if (value == UniCSSLineHeightType.Normal.ordinal) {
            requireElementNode(node).updateStyle(
                72,
                UniCSSLineHeightType.Normal,
            )
            return
        }
        DiagnosticLog.warn(
            "Dynamic render data adapter element line-height enum value $value is unsupported."
        )
    }

    /**
     * Both font-weight overloads write the same property id, passing the number through as Float
     * or Int without converting it.
     */
    override fun setFontWeight(node: Any?, value: Float) {
        requireElementNode(node).updateStyle(71, value)
    }

    override fun setFontWeight(node: Any?, value: Int) {
        requireElementNode(node).updateStyle(71, value)
    }

    override fun setFontStyle(node: Any?, value: Int) {
        requireElementNode(node).updateStyle(70, value)
    }

    override fun setFontSize(node: Any?, value: Float, unit: Int) {
        requireElementNode(node).updateStyle(
            69,
            unitValue(value = value, unit = unit),
        )
    }

    override fun backgroundColor(node: Any?, value: Int) {
        requireElementNode(node).backgroundColor(value)
    }

    override fun setDirection(node: Any?, value: Int) {
        requireElementNode(node).updateStyle(113, value)
    }

    override fun visibility(node: Any?, value: Int) {
        requireElementNode(node).visibility(value)
    }

    override fun setWhiteSpace(node: Any?, value: Int) {
        requireElementNode(node).updateStyle(84, value)
    }

    override fun setTextOverflow(node: Any?, value: Int) {
        requireElementNode(node).updateStyle(82, value)
    }

    override fun setLetterSpacing(node: Any?, value: Float, unit: Int) {
        requireElementNode(node).updateStyle(
            73,
            unitValue(value = value, unit = unit),
        )
    }

    /**
     * The value is cast with as?, so anything other than a UniNativeLinearGradient reaches
     * backgroundImage as null.
     */
    override fun backgroundImage(node: Any?, value: Any?) {
        requireElementNode(node).backgroundImage(value as? UniNativeLinearGradient)
    }

    override fun backgroundClip(node: Any?, value: Int) {
        requireElementNode(node).backgroundClip(value)
    }

    /**
     * The text shadow is passed to updateStyle untyped, exactly as received.
     */
    override fun setTextShadow(node: Any?, value: Any?) {
        requireElementNode(node).updateStyle(83, value)
    }

    override fun display(node: Any?, value: Int) {
        requireElementNode(node).display(value)
    }
}
