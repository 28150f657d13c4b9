package io.dcloud.uniappxv.vue.dynamic_adapter

import diagnostics.DiagnosticLog
import io.dcloud.uniappxv.runtime.UniCSSBackdropFilter
import io.dcloud.uniappxv.runtime.UniCSSTransformOrigin
import io.dcloud.uniappxv.runtime.UniCSSTransitionTimingFunction
import io.dcloud.uniappxv.runtime.UniNativeBorderStyles
import io.dcloud.uniappxv.runtime.UniNativeBoxShadow
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderNativeViewStyleHostAdapter

/**
 * Every setter resolves node through requireNativeNode before applying the value.
 */
private class AndroidTemplateRenderNativeViewStyleHostAdapter : ITemplateRenderNativeViewStyleHostAdapter {
  override fun opacity(node: Any?, value: Float) {
    requireNativeNode(node).opacity(value)
  }

  override fun position(node: Any?, value: Int) {
    requireNativeNode(node).position(value)
  }

  /**
   * An Int is applied as is; any other value goes through normalizeNativeTransitionProperties
   * first.
   */
  override fun transitionProperty(node: Any?, value: Any?) {
    when (value) {
      is Int -> requireNativeNode(node).transitionProperty(value)
      else -> requireNativeNode(node).transitionProperty(normalizeNativeTransitionProperties(value))
    }
  }

  /**
   * A single timing function is applied directly; any other value must pass
   * requireNativeTransitionTimingFunctions.
   */
  override fun transitionTimingFunction(node: Any?, value: Any?) {
    when (value) {
      is UniCSSTransitionTimingFunction -> requireNativeNode(node).transitionTimingFunction(value)
      else -> requireNativeNode(node).transitionTimingFunction(requireNativeTransitionTimingFunctions(value))
    }
  }

  /**
   * toInt truncates toward zero, e.g. 2.9 becomes 2 and -1.5 becomes -1.
   */
  override fun zIndex(node: Any?, value: Float) {
    requireNativeNode(node).zIndex(value.toInt())
  }

  override fun overflow(node: Any?, value: Int) {
    requireNativeNode(node).overflow(value)
  }

  override fun borderColorRight(node: Any?, value: Int) {
    requireNativeNode(node).borderColorRight(value)
  }

  /**
   * A value of any other type, null included, reaches the node as null.
   */
  override fun boxShadow(node: Any?, value: Any?) {
    requireNativeNode(node).boxShadow(value as? UniNativeBoxShadow)
  }

  override fun borderColorLeft(node: Any?, value: Int) {
    requireNativeNode(node).borderColorLeft(value)
  }

  /**
   * The four sides are packed in top, right, bottom, left order.
   */
  override fun borderStyle(node: Any?, top: Int, right: Int, bottom: Int, left: Int) {
    requireNativeNode(node).borderStyle(UniNativeBorderStyles(top, right, bottom, left))
  }

  override fun borderRadiusBottomLeft(node: Any?, value: Float, unit: Int) {
    requireNativeNode(node).borderRadiusBottomLeft(value, unit)
  }

  override fun borderRadiusBottomRight(node: Any?, value: Float, unit: Int) {
    requireNativeNode(node).borderRadiusBottomRight(value, unit)
  }

  override fun borderRadiusTopRight(node: Any?, value: Float, unit: Int) {
    requireNativeNode(node).borderRadiusTopRight(value, unit)
  }

  /**
   * Null is passed through so the filter can be cleared.
   */
  override fun backdropFilter(node: Any?, value: Any?) {
    val filter = when (value) {
      null -> null
      is UniCSSBackdropFilter -> value
      else -> {
        // A wrong type is only logged. The early return skips requireNativeNode, so node is left
        // untouched.
        DiagnosticLog.log(
          "Dynamic render data adapter native-view backdrop-filter expects a UniNativeBackdropFilter value."
        )
        return
      }
    }
    requireNativeNode(node).backdropFilter(filter)
  }

  override fun borderRadiusTopLeft(node: Any?, value: Float, unit: Int) {
    requireNativeNode(node).borderRadiusTopLeft(value, unit)
  }

  override fun borderStyleTop(node: Any?, value: Int) {
    requireNativeNode(node).borderStyleTop(value)
  }

  override fun borderColorBottom(node: Any?, value: Int) {
    requireNativeNode(node).borderColorBottom(value)
  }

  override fun pointerEvents(node: Any?, value: Int) {
    requireNativeNode(node).pointerEvents(value)
  }

  override fun transformOrigin(node: Any?, value: Any?) {
    // Unlike boxShadow, this is a hard cast: any other value, null included, throws.
    requireNativeNode(node).transformOrigin(value as UniCSSTransformOrigin)
  }

  override fun transitionDuration(node: Any?, value: Float) {
    requireNativeNode(node).transitionDuration(value)
  }

  override fun transitionDelay(node: Any?, value: Float) {
    requireNativeNode(node).transitionDelay(value)
  }

  override fun borderColorTop(node: Any?, value: Int) {
    requireNativeNode(node).borderColorTop(value)
  }

  override fun borderStyleLeft(node: Any?, value: Int) {
    requireNativeNode(node).borderStyleLeft(value)
  }

  override fun borderStyleBottom(node: Any?, value: Int) {
    requireNativeNode(node).borderStyleBottom(value)
  }

  override fun borderStyleRight(node: Any?, value: Int) {
    requireNativeNode(node).borderStyleRight(value)
  }

  override fun transform(node: Any?, value: Any?) {
    requireNativeNode(node).transform(normalizeNativeTransform(value))
  }
}
