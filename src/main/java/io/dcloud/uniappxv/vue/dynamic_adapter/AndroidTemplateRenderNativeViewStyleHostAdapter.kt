/*
 * Applies decoded style values to native view nodes. Every method first resolves the node with
 * `requireNativeNode` and then calls the node's setter of the same name. Most values arrive
 * already decoded as Int or Float. Transition-property, timing-function, box-shadow,
 * backdrop-filter, transform-origin and transform take `Any?` and are checked or converted first.
 * The top-level helpers map the dynamic style model types onto runtime `UniCSS` types and
 * `UTSArray` lists, and call `error()` on any type they do not handle.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import diagnostics.DiagnosticLog
import io.dcloud.uniappxv.runtime.UniCSSBackdropFilter
import io.dcloud.uniappxv.runtime.UniCSSTransformOrigin
import io.dcloud.uniappxv.runtime.UniCSSTransitionTimingFunction
import io.dcloud.uniappxv.runtime.UniNativeBorderStyles
import io.dcloud.uniappxv.runtime.UniNativeBoxShadow
import io.dcloud.uniappxv.runtime.UniCSSTransformFunction
import io.dcloud.uniappxv.runtime.UniCSSTransformScale
import io.dcloud.uniappxv.runtime.UniCSSTransformSkew
import io.dcloud.uniappxv.runtime.UniCSSTransformTranslate
import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformItem
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformScale2Value
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformScale3DValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformScaleXValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformScaleYValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformScaleZValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformSkewValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformSkewXValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformSkewYValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformTranslate3DValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformTranslateValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformTranslateXValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformTranslateYValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformTranslateZValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransformValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransitionPropertiesValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleTransitionPropertySingleValue
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleUnitValue
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderNativeViewStyleHostAdapter
import io.dcloud.uts.UTSArray

/**
 * Stateless; each call acts only on the node it is given.
 */
internal class AndroidTemplateRenderNativeViewStyleHostAdapter : ITemplateRenderNativeViewStyleHostAdapter {
  override fun opacity(node: Any?, value: Float) {
    requireNativeNode(node).opacity(value)
  }

  override fun position(node: Any?, value: Int) {
    requireNativeNode(node).position(value)
  }

  /**
   * A bare Int goes to the node as one property id; any other value, including null, goes through
   * `normalizeNativeTransitionProperties`.
   */
  override fun transitionProperty(node: Any?, value: Any?) {
    when (value) {
      is Int -> requireNativeNode(node).transitionProperty(value)
      else -> requireNativeNode(node).transitionProperty(normalizeNativeTransitionProperties(value))
    }
  }

  /**
   * A single timing function passes through directly; anything else must be a list of timing
   * functions, or conversion throws.
   */
  override fun transitionTimingFunction(node: Any?, value: Any?) {
    when (value) {
      is UniCSSTransitionTimingFunction -> requireNativeNode(node).transitionTimingFunction(value)
      else -> requireNativeNode(node).transitionTimingFunction(requireNativeTransitionTimingFunctions(value))
    }
  }

  override fun zIndex(node: Any?, value: Float) {
    // `toInt()` truncates toward zero: 2.9f becomes 2 and -1.5f becomes -1.
    requireNativeNode(node).zIndex(value.toInt())
  }

  override fun overflow(node: Any?, value: Int) {
    requireNativeNode(node).overflow(value)
  }

  override fun borderColorRight(node: Any?, value: Int) {
    requireNativeNode(node).borderColorRight(value)
  }

  override fun boxShadow(node: Any?, value: Any?) {
    // Any value that is not a `UniNativeBoxShadow`, null included, reaches the node as null
    // through the `as?` cast.
    requireNativeNode(node).boxShadow(value as? UniNativeBoxShadow)
  }

  override fun borderColorLeft(node: Any?, value: Int) {
    requireNativeNode(node).borderColorLeft(value)
  }

  override fun borderStyle(node: Any?, top: Int, right: Int, bottom: Int, left: Int) {
    // The four sides are packed in top, right, bottom, left order into one
    // `UniNativeBorderStyles`.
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

  override fun backdropFilter(node: Any?, value: Any?) {
    // Null is passed on, so the node receives null for it; a runtime backdrop filter is used as
    // is.
    val filter = when (value) {
      null -> null
      is UniCSSBackdropFilter -> value
      else -> {
        DiagnosticLog.log(
          "Dynamic render data adapter native-view backdrop-filter expects a UniNativeBackdropFilter value."
        )
        // This returns from the whole method, so on a value of the wrong type the node is neither
        // resolved nor changed; only the log entry is left.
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
    // This is a hard `as` cast, so null or a value of any other type throws here instead of being
    // skipped.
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
    // The value is converted by `normalizeNativeTransform`, so null reaches the node as null.
    requireNativeNode(node).transform(normalizeNativeTransform(value))
  }
}

/**
 * A decoded transition-property (one id or a list of ids) as the list of property ids a native
 * view takes.
 */
internal fun normalizeNativeTransitionProperties(value: Any?): UTSArray<Int>? = when (value) {
  // Null maps to null. One id becomes a one-element array, and an id list is copied in order. A
  // `UTSArray` is returned as the same object, and its element types are not checked.
  null -> null
  is DynamicStyleTransitionPropertySingleValue -> UTSArray<Int>().also { it.push(value.propertyId) }
  is DynamicStyleTransitionPropertiesValue -> UTSArray<Int>().also { ids -> value.propertyIds.forEach { ids.push(it) } }
  is UTSArray<*> -> value as UTSArray<Int>
  else -> error("Dynamic render data adapter expected native-view transition properties, got ${value.javaClass.name}.")
}

/**
 * The timing functions the style host factory made; each must be a runtime timing function.
 */
internal fun requireNativeTransitionTimingFunctions(value: Any?): UTSArray<UniCSSTransitionTimingFunction> {
  val functions = UTSArray<UniCSSTransitionTimingFunction>()
  // Anything other than a `List` throws. An empty list gives an empty array, and the first item
  // that is not a timing function throws.
  for (item in (value as? List<*>
    ?: error("Dynamic render data adapter expected native-view transition timing functions."))) {
    functions.push(
      item as? UniCSSTransitionTimingFunction
        ?: error("Dynamic render data adapter expected a native-view transition timing function.")
    )
  }
  return functions
}

/**
 * A decoded transform list as the runtime's transform functions, in the same order; null clears
 * the transform.
 */
internal fun normalizeNativeTransform(value: Any?): UTSArray<UniCSSTransformFunction>? {
  // Null returns before any array is built. A single item becomes a one-element list, so
  // translateX(10px) alone gives an array holding one `Translatex`.
  val items: List<*> = when (value) {
    null -> return null
    is DynamicStyleTransformValue -> value.items
    is DynamicStyleTransformItem -> listOf(value)
    is List<*> -> value
    else -> error("Dynamic render data adapter expected a native-view transform, got ${value.javaClass.name}.")
  }
  val functions = UTSArray<UniCSSTransformFunction>()
  // Items are converted in list order; the first unsupported item throws, so no partial array is
  // returned.
  for (item in items) {
    functions.push(nativeTransformFunction(item))
  }
  return functions
}

/**
 * Copies the number and its unit code unchanged into a runtime unit value.
 */
private fun cssUnit(value: DynamicStyleUnitValue): UniCSSUnitValue = UniCSSUnitValue(value.value, value.unit)

/**
 * Runtime transform functions pass through unchanged. Two-axis and single-axis forms use the
 * runtime factory functions, and the 3D forms are filled in field by field.
 */
private fun nativeTransformFunction(item: Any?): UniCSSTransformFunction = when (item) {
  is UniCSSTransformFunction -> item
  is DynamicStyleTransformTranslateValue -> UniCSSTransformTranslate.Translate(cssUnit(item.x), cssUnit(item.y))
  is DynamicStyleTransformTranslateXValue -> UniCSSTransformTranslate.Translatex(cssUnit(item.x))
  is DynamicStyleTransformTranslateYValue -> UniCSSTransformTranslate.Translatey(cssUnit(item.y))
  is DynamicStyleTransformTranslateZValue -> UniCSSTransformTranslate.Translatez(cssUnit(item.z))
  is DynamicStyleTransformTranslate3DValue -> UniCSSTransformTranslate().also {
    // No factory is called for this form, so the type code is set by hand on a default instance,
    // followed by all three axes.
    it.type = 20
    it.x = cssUnit(item.x)
    it.y = cssUnit(item.y)
    it.z = cssUnit(item.z)
  }
  is DynamicStyleTransformScale2Value -> UniCSSTransformScale.Scale(cssUnit(item.x), cssUnit(item.y))
  is DynamicStyleTransformScaleXValue -> UniCSSTransformScale.Scalex(cssUnit(item.x))
  is DynamicStyleTransformScaleYValue -> UniCSSTransformScale.Scaley(cssUnit(item.y))
  is DynamicStyleTransformScaleZValue -> UniCSSTransformScale.Scalez(cssUnit(item.z))
  is DynamicStyleTransformScale3DValue -> UniCSSTransformScale().also {
    // Like the 3D translate: type code first, then x, y and z.
    it.type = 12
    it.x = cssUnit(item.x)
    it.y = cssUnit(item.y)
    it.z = cssUnit(item.z)
  }
  is DynamicStyleTransformSkewValue -> UniCSSTransformSkew.Skew(cssUnit(item.x), cssUnit(item.y))
  is DynamicStyleTransformSkewXValue -> UniCSSTransformSkew.Skewx(cssUnit(item.x))
  is DynamicStyleTransformSkewYValue -> UniCSSTransformSkew.Skewy(cssUnit(item.y))
  else -> error("Dynamic render data adapter native-view transform item ${item?.javaClass?.name} is unsupported.")
}
