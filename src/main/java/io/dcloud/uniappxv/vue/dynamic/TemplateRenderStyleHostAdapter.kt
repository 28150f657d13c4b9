/*
 * Routes one template style update, identified by an integer property id, to the matching setter
 * on either a kotlin-element or a native-view style adapter. Each function switches on the
 * property id and converts the untyped value into the Int, UInt, Float or unit-bearing form that
 * setter takes. The node is forwarded unchanged. If the numeric conversion finds no usable type, a
 * message goes to DiagnosticLog and the function returns without calling any setter; unknown
 * property ids are reported the same way. The two functions share no state, so calls may come in
 * any order.
 */
package io.dcloud.uniappxv.vue.dynamic

import v2.DiagnosticLog

/**
 * Applies the template style property [propertyId] to a kotlin-element [node]; numeric values are
 * coerced to the width the adapter expects, and unsupported ids or values are reported instead.
 */
internal fun applyTemplateRenderKotlinElementStyleSetter(
    styleAdapter: ITemplateRenderKotlinElementStyleHostAdapter,
    node: Any?,
    propertyId: Int,
    valueTypeId: Int,
    value: Any?
) {
    // Property ids are matched exactly and each id appears once, so branch order has no effect;
    // valueTypeId is only consulted for ids 71 and 72.
    when (propertyId) {
        65 -> {
            // The elvis chain tries Int, Float, Double and Long in turn, and the first cast that
            // succeeds supplies the color. Int.toUInt keeps the bit pattern, so -1 becomes
            // 4294967295. Long keeps its low 32 bits. Double.toUInt truncates and clamps, so 255.9
            // gives 255 and -3.0 gives 0. A null or non-numeric value reaches run, which logs and
            // returns from the whole function, not just this branch.
            styleAdapter.backgroundColor(node, (value as? Int)?.toUInt() ?: ((value as? Float)?.toDouble()?.toUInt()) ?: ((value as? Double)?.toUInt()) ?: ((value as? Long)?.toUInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected uint32-like value."); return })
        }
        67 -> {
            // Int-like coercion truncates Float and Double toward zero and clamps them at the Int
            // range, so 2.9 becomes 2 and -2.9 becomes -2. Long drops its upper 32 bits, so
            // 4294967297L becomes 1.
            styleAdapter.backgroundClip(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        66 -> {
            // No conversion or check happens here; whatever object or null the caller passed is
            // handed to backgroundImage as is.
            styleAdapter.backgroundImage(node, value)
        }
        69 -> {
            // This is a hard cast, so a value of any other type, null included, throws instead of
            // being logged as the numeric branches do. The value and its unit are then passed as
            // two separate arguments.
            val _value = value as DynamicStyleUnitValue
            styleAdapter.setFontSize(node, _value.value, _value.unit)
        }
        70 -> {
            styleAdapter.setFontStyle(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        71 -> {
            // Font weight accepts two value shapes: valueTypeId 3 selects the Int overload and 1
            // the Float overload, so the same number reaches a different setter depending on the
            // type id.
            when (valueTypeId) {
                3 -> {
                    styleAdapter.setFontWeight(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
                }
                1 -> {
                    // Float-like coercion tries Float first, then narrows Double and widens Int
                    // and Long. Int values above 16777216 may not be exact as Float, so 16777217
                    // becomes 16777216.0.
                    styleAdapter.setFontWeight(node, (value as? Float)?.toFloat() ?: ((value as? Double)?.toFloat()) ?: ((value as? Int)?.toFloat()) ?: ((value as? Long)?.toFloat()) ?: run { DiagnosticLog.report("Template render runtime style setter expected float-like value."); return })
                }
                else -> {
                    // Any other type id skips the setter entirely, and the value is not inspected.
                    DiagnosticLog.report("Template render runtime template style valueTypeId $valueTypeId is unsupported for propertyId $propertyId in renderer kotlin-element.")
                }
            }
        }
        72 -> {
            // Line height is either a plain Int under type id 3 or a DynamicStyleUnitValue under
            // type id 7, each going to its own setLineHeight overload.
            when (valueTypeId) {
                3 -> {
                    styleAdapter.setLineHeight(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
                }
                7 -> {
                    val _value = value as DynamicStyleUnitValue
                    styleAdapter.setLineHeight(node, _value.value, _value.unit)
                }
                else -> {
                    DiagnosticLog.report("Template render runtime template style valueTypeId $valueTypeId is unsupported for propertyId $propertyId in renderer kotlin-element.")
                }
            }
        }
        82 -> {
            styleAdapter.setTextOverflow(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        84 -> {
            styleAdapter.setWhiteSpace(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        83 -> {
            // Text shadow is passed through untouched like backgroundImage, so its shape is left
            // entirely to the adapter.
            styleAdapter.setTextShadow(node, value)
        }
        52 -> {
            styleAdapter.visibility(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        79 -> {
            styleAdapter.setTextDecorationLine(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        75 -> {
            // Same uint conversion as backgroundColor, so a Float color such as 1.5f is widened to
            // Double and truncated to 1u.
            styleAdapter.setColor(node, (value as? Int)?.toUInt() ?: ((value as? Float)?.toDouble()?.toUInt()) ?: ((value as? Double)?.toUInt()) ?: ((value as? Long)?.toUInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected uint32-like value."); return })
        }
        76 -> {
            styleAdapter.setTextAlign(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        73 -> {
            val _value = value as DynamicStyleUnitValue
            styleAdapter.setLetterSpacing(node, _value.value, _value.unit)
        }
        50 -> {
            styleAdapter.display(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        68 -> {
            // A hard cast to String, so a non-string value throws rather than being reported.
            styleAdapter.setFontFamily(node, value as String)
        }
        113 -> {
            styleAdapter.setDirection(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        else -> {
            // Reached for any property id without a branch here, including ids that the
            // native-view function does handle; nothing is applied.
            DiagnosticLog.report("Template render runtime template style propertyId $propertyId is unsupported for renderer kotlin-element.")
        }
    }
}

/**
 * Applies the template style property [propertyId] to a native-view [node]; numeric values are
 * coerced to the width the adapter expects, and unsupported ids or values are reported instead.
 */
internal fun applyTemplateRenderNativeViewStyleSetter(
    styleAdapter: ITemplateRenderNativeViewStyleHostAdapter,
    node: Any?,
    propertyId: Int,
    valueTypeId: Int,
    value: Any?
) {
    // Ids handled here do not overlap those of the kotlin-element function. As there, an unmatched
    // id only produces a report.
    when (propertyId) {
        85 -> {
            // transform, transformOrigin, backdropFilter and the other pass-through setters in
            // this function receive the raw value with no type check.
            styleAdapter.transform(node, value)
        }
        86 -> {
            styleAdapter.transformOrigin(node, value)
        }
        112 -> {
            styleAdapter.backdropFilter(node, value)
        }
        49 -> {
            // zIndex takes a Float here, so an Int z-index such as 3 arrives as 3.0f.
            styleAdapter.zIndex(node, (value as? Float)?.toFloat() ?: ((value as? Double)?.toFloat()) ?: ((value as? Int)?.toFloat()) ?: ((value as? Long)?.toFloat()) ?: run { DiagnosticLog.report("Template render runtime style setter expected float-like value."); return })
        }
        51 -> {
            styleAdapter.position(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        37 -> {
            styleAdapter.borderStyleLeft(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        31 -> {
            styleAdapter.borderStyleRight(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        34 -> {
            styleAdapter.borderStyleBottom(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        28 -> {
            styleAdapter.borderStyleTop(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        25 -> {
            // Border styles arrive as one object, and its four fields are passed in top, right,
            // bottom, left order, matching the parameters of borderStyle. A value of a different
            // type throws from the cast.
            val _value = value as DynamicStyleBorderStylesValue
            styleAdapter.borderStyle(node, _value.top, _value.right, _value.bottom, _value.left)
        }
        61 -> {
            // Each border side color uses the uint coercion, so an Int color of -16777216 reaches
            // the setter as 4278190080u.
            styleAdapter.borderColorLeft(node, (value as? Int)?.toUInt() ?: ((value as? Float)?.toDouble()?.toUInt()) ?: ((value as? Double)?.toUInt()) ?: ((value as? Long)?.toUInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected uint32-like value."); return })
        }
        63 -> {
            styleAdapter.borderColorRight(node, (value as? Int)?.toUInt() ?: ((value as? Float)?.toDouble()?.toUInt()) ?: ((value as? Double)?.toUInt()) ?: ((value as? Long)?.toUInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected uint32-like value."); return })
        }
        62 -> {
            styleAdapter.borderColorBottom(node, (value as? Int)?.toUInt() ?: ((value as? Float)?.toDouble()?.toUInt()) ?: ((value as? Double)?.toUInt()) ?: ((value as? Long)?.toUInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected uint32-like value."); return })
        }
        56 -> {
            styleAdapter.borderColorTop(node, (value as? Int)?.toUInt() ?: ((value as? Float)?.toDouble()?.toUInt()) ?: ((value as? Double)?.toUInt()) ?: ((value as? Long)?.toUInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected uint32-like value."); return })
        }
        59 -> {
            // Each corner radius is a hard-cast DynamicStyleUnitValue split into value and unit.
            val _value = value as DynamicStyleUnitValue
            styleAdapter.borderRadiusTopLeft(node, _value.value, _value.unit)
        }
        60 -> {
            val _value = value as DynamicStyleUnitValue
            styleAdapter.borderRadiusTopRight(node, _value.value, _value.unit)
        }
        54 -> {
            val _value = value as DynamicStyleUnitValue
            styleAdapter.borderRadiusBottomLeft(node, _value.value, _value.unit)
        }
        55 -> {
            val _value = value as DynamicStyleUnitValue
            styleAdapter.borderRadiusBottomRight(node, _value.value, _value.unit)
        }
        53 -> {
            styleAdapter.overflow(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        89 -> {
            styleAdapter.transitionProperty(node, value)
        }
        90 -> {
            // Transition duration and delay are coerced float-like, so a Long of 300 becomes
            // 300.0f. A string value is logged and returns before any setter runs.
            styleAdapter.transitionDuration(node, (value as? Float)?.toFloat() ?: ((value as? Double)?.toFloat()) ?: ((value as? Int)?.toFloat()) ?: ((value as? Long)?.toFloat()) ?: run { DiagnosticLog.report("Template render runtime style setter expected float-like value."); return })
        }
        91 -> {
            styleAdapter.transitionDelay(node, (value as? Float)?.toFloat() ?: ((value as? Double)?.toFloat()) ?: ((value as? Int)?.toFloat()) ?: ((value as? Long)?.toFloat()) ?: run { DiagnosticLog.report("Template render runtime style setter expected float-like value."); return })
        }
        92 -> {
            styleAdapter.transitionTimingFunction(node, value)
        }
        93 -> {
            // Opacity is forwarded without clamping, so 1.5 reaches the setter as 1.5f.
            styleAdapter.opacity(node, (value as? Float)?.toFloat() ?: ((value as? Double)?.toFloat()) ?: ((value as? Int)?.toFloat()) ?: ((value as? Long)?.toFloat()) ?: run { DiagnosticLog.report("Template render runtime style setter expected float-like value."); return })
        }
        94 -> {
            styleAdapter.boxShadow(node, value)
        }
        95 -> {
            styleAdapter.pointerEvents(node, (value as? Int)?.toInt() ?: ((value as? Float)?.toInt()) ?: ((value as? Double)?.toInt()) ?: ((value as? Long)?.toInt()) ?: run { DiagnosticLog.report("Template render runtime style setter expected int32-like value."); return })
        }
        else -> {
            // Unknown ids, including kotlin-element ids such as 65, are logged with the renderer
            // name and otherwise ignored.
            DiagnosticLog.report("Template render runtime template style propertyId $propertyId is unsupported for renderer native-view.")
        }
    }
}
