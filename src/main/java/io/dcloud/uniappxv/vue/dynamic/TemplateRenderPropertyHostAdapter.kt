/*
 * Routes a numeric setter id and an untyped value to the matching method on a property host
 * adapter, with one function for the kotlin-element renderer and one for the native-view renderer.
 * Numeric values first pass through local helpers that report and yield null on a mismatch, and
 * the `?: return` after each helper then leaves the function without touching the adapter. Boolean
 * and String setters cast the value directly, so a mismatched type throws instead of being
 * reported. Ids without a branch are only reported.
 */
package io.dcloud.uniappxv.vue.dynamic

import v2.DiagnosticLog

fun applyTemplateRenderKotlinElementPropertySetter(
  propertyAdapter: ITemplateRenderKotlinElementPropertyHostAdapter,
  node: Any?,
  setterId: Int,
  value: Any?,
) {
  // Reports the mismatch and yields null when the value is not float-like.
  fun floatValue(): Float? {
    // Integral and double inputs are narrowed to Float, so a Long of 16777217 comes back as
    // 16777216.0f.
    return when (value) {
      is Float -> value
      is Double -> value.toFloat()
      is Int -> value.toFloat()
      is Long -> value.toFloat()
      else -> {
        DiagnosticLog.report("Template render runtime property setter expected float-like value.")
        null
      }
    }
  }

  // The ids here and those in the native-view function do not overlap, so a native-view id such as
  // 0 arriving here falls to the report branch.
  when (setterId) {
    // When floatValue reports a mismatch, this return exits the whole setter, so hoverStartTime is
    // never called with a substitute value.
    6 -> propertyAdapter.hoverStartTime(node, floatValue() ?: return)
    7 -> propertyAdapter.hoverStayTime(node, floatValue() ?: return)
    8 -> propertyAdapter.hoverStopPropagation(node, value as Boolean)
    23 -> propertyAdapter.setCustomTagName(node, value as String)
    24 -> propertyAdapter.setId(node, value as String)
    25 -> propertyAdapter.setMaxLines(node, floatValue() ?: return)
    30 -> propertyAdapter.setText(node, value as String)
    else -> DiagnosticLog.report("Template render runtime template property setterId $setterId is unsupported for renderer kotlin-element.")
  }
}

fun applyTemplateRenderNativeViewPropertySetter(
  propertyAdapter: ITemplateRenderNativeViewPropertyHostAdapter,
  node: Any?,
  setterId: Int,
  value: Any?,
) {
  // Reports the mismatch and yields null when the value is not float-like.
  fun floatValue(): Float? {
    return when (value) {
      is Float -> value
      is Double -> value.toFloat()
      is Int -> value.toFloat()
      is Long -> value.toFloat()
      else -> {
        DiagnosticLog.report("Template render runtime property setter expected float-like value.")
        null
      }
    }
  }

  // Reports the mismatch and yields null when the value is not int32-like.
  fun intValue(): Int? {
    // Fractional inputs truncate toward zero, so 2.9 becomes 2 and -2.9 becomes -2, and a Long
    // keeps only its low 32 bits, so 4294967297 becomes 1.
    return when (value) {
      is Int -> value
      is Float -> value.toInt()
      is Double -> value.toInt()
      is Long -> value.toInt()
      else -> {
        DiagnosticLog.report("Template render runtime property setter expected int32-like value.")
        null
      }
    }
  }

  // Reports the mismatch and yields null when the value is not uint32-like.
  fun uIntValue(): UInt? {
    // Each input type converts differently: a negative Int keeps its bits, so -1 becomes
    // 4294967295u; a Float or Double is clamped, so -1.5 becomes 0u; a Long keeps its low 32 bits,
    // so 4294967296 becomes 0u.
    return when (value) {
      is Int -> value.toUInt()
      is Float -> value.toDouble().toUInt()
      is Double -> value.toUInt()
      is Long -> value.toInt().toUInt()
      else -> {
        DiagnosticLog.report("Template render runtime property setter expected uint32-like value.")
        null
      }
    }
  }

  when (setterId) {
    0 -> propertyAdapter.androidOverScroll(node, value as Boolean)
    1 -> propertyAdapter.associativeContainer(node, intValue() ?: return)
    2 -> propertyAdapter.bounces(node, value as Boolean)
    3 -> propertyAdapter.direction(node, intValue() ?: return)
    5 -> propertyAdapter.fadeShow(node, value as Boolean)
    9 -> propertyAdapter.html(node, value as String)
    10 -> propertyAdapter.lazyLoad(node, value as Boolean)
    11 -> propertyAdapter.lowerThreshold(node, floatValue() ?: return)
    12 -> propertyAdapter.mode(node, intValue() ?: return)
    13 -> propertyAdapter.refresherBackground(node, uIntValue() ?: return)
    14 -> propertyAdapter.refresherDefaultStyle(node, intValue() ?: return)
    15 -> propertyAdapter.refresherEnabled(node, value as Boolean)
    16 -> propertyAdapter.refresherMaxDragDistance(node, floatValue() ?: return)
    17 -> propertyAdapter.refresherThreshold(node, floatValue() ?: return)
    18 -> propertyAdapter.refresherTriggered(node, value as Boolean)
    19 -> propertyAdapter.scrollIntoView(node, value as String)
    20 -> propertyAdapter.scrollLeft(node, floatValue() ?: return)
    21 -> propertyAdapter.scrollTop(node, floatValue() ?: return)
    22 -> propertyAdapter.scrollWithAnimation(node, value as Boolean)
    31 -> propertyAdapter.showScrollbar(node, value as Boolean)
    32 -> propertyAdapter.slot(node, intValue() ?: return)
    33 -> propertyAdapter.src(node, value as String)
    34 -> propertyAdapter.type(node, intValue() ?: return)
    35 -> propertyAdapter.upperThreshold(node, floatValue() ?: return)
    36 -> propertyAdapter.userSelect(node, value as Boolean)
    37 -> propertyAdapter.selectionBackgroundColor(node, uIntValue() ?: return)
    38 -> propertyAdapter.selectionHandleColor(node, uIntValue() ?: return)
    39 -> propertyAdapter.androidScrollbarDraggable(node, value as Boolean)
    // A null value is passed through as null instead of being reported, and only a non-null value
    // goes through uIntValue, where a non-numeric one still returns early.
    44 -> propertyAdapter.androidRefresherColor(node, if (value == null) null else (uIntValue() ?: return))
    45 -> propertyAdapter.disableSplitScreenRender(node, value as Boolean)
    else -> DiagnosticLog.report("Template render runtime template property setterId $setterId is unsupported for renderer native-view.")
  }
}
