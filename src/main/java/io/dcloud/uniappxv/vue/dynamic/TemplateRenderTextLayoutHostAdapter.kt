/*
 * Routes numbered textLayout setter calls from the dynamic template renderer to host adapter
 * methods, turning the untyped value into the type each method takes. Property setters go to the
 * property adapter and style setters go to the style adapter, and some style ids also switch on
 * valueTypeId to choose between overloads. Numeric values pass through the private converters at
 * the bottom, which log and return null on a non-number, and the `?: return` then skips the
 * adapter call. Unknown ids are logged, not thrown. String and DynamicStyleUnitValue values are
 * cast directly, so a null or wrongly typed value makes the cast throw.
 */
package io.dcloud.uniappxv.vue.dynamic

import v2.DiagnosticLog

fun applyTemplateRenderTextLayoutPropertySetter(
    propertyAdapter: ITemplateRenderTextLayoutPropertyHostAdapter,
    node: Any?,
    setterId: Int,
    value: Any?
) {
    // Id 30 sets text and id 25 sets max lines as a Float, so an Int 3 arrives as 3.0f.
    when (setterId) {
        30 ->
            propertyAdapter.setText(node, value as String)

        // If the value is not a number, the function logs it and returns from the whole function,
        // so setMaxLines is never called.
        25 ->
            propertyAdapter.setMaxLines(node, dynamicFloatValue(
                value,
                "Template render runtime textLayout setter expected float-like value."
            ) ?: return)

        else -> DiagnosticLog.reportTemplateRenderRuntimeLog(
            "Template render runtime textLayout property setterId $setterId is unsupported."
        )
    }
}

fun applyTemplateRenderTextLayoutStyleSetter(
    styleAdapter: ITemplateRenderTextLayoutStyleHostAdapter,
    node: Any?,
    propertyId: Int,
    valueTypeId: Int,
    value: Any?
) {
    when (propertyId) {
        // Colors go through toUInt, which for an Int keeps the bits, so Int -1 becomes
        // 4294967295u.
        65 ->
            styleAdapter.setBackgroundColor(node, dynamicUIntValue(
                value,
                "Template render runtime textLayout setter expected uint32-like value."
            ) ?: return)

        75 ->
            styleAdapter.setColor(node, dynamicUIntValue(
                value,
                "Template render runtime textLayout setter expected uint32-like value."
            ) ?: return)

        69 -> {
            // Font size needs a unit-carrying value, and its number and unit are passed on as
            // separate arguments.
            val fontSize = value as DynamicStyleUnitValue
            styleAdapter.setFontSize(node, fontSize.value, fontSize.unit)
        }

        // Line height takes valueTypeId 7 for a value with a unit and 3 for a plain int, and any
        // other type is logged without setting anything.
        72 -> when (valueTypeId) {
            7 -> {
                val lineHeight = value as DynamicStyleUnitValue
                styleAdapter.setLineHeight(node, lineHeight.value, lineHeight.unit)
            }

            3 ->
                styleAdapter.setLineHeight(node, dynamicIntValue(
                    value,
                    "Template render runtime textLayout setter expected int32-like value."
                ) ?: return)

            else -> DiagnosticLog.reportTemplateRenderRuntimeLog(
                "Template render runtime textLayout style valueTypeId $valueTypeId is unsupported for propertyId $propertyId."
            )
        }

        113 ->
            styleAdapter.setDirection(node, dynamicIntValue(
                value,
                "Template render runtime textLayout setter expected int32-like value."
            ) ?: return)

        // Font weight takes valueTypeId 3 for an integer and 1 for a float, so Double 700.0 with
        // type 3 is passed as Int 700.
        71 -> when (valueTypeId) {
            3 ->
                styleAdapter.setFontWeight(node, dynamicIntValue(
                    value,
                    "Template render runtime textLayout setter expected int32-like value."
                ) ?: return)

            1 ->
                styleAdapter.setFontWeight(node, dynamicFloatValue(
                    value,
                    "Template render runtime textLayout setter expected float-like value."
                ) ?: return)

            else -> DiagnosticLog.reportTemplateRenderRuntimeLog(
                "Template render runtime textLayout style valueTypeId $valueTypeId is unsupported for propertyId $propertyId."
            )
        }

        68 ->
            styleAdapter.setFontFamily(node, value as String)

        70 ->
            styleAdapter.setFontStyle(node, dynamicIntValue(
                value,
                "Template render runtime textLayout setter expected int32-like value."
            ) ?: return)

        76 ->
            styleAdapter.setTextAlign(node, dynamicIntValue(
                value,
                "Template render runtime textLayout setter expected int32-like value."
            ) ?: return)

        79 ->
            styleAdapter.setTextDecorationLine(node, dynamicIntValue(
                value,
                "Template render runtime textLayout setter expected int32-like value."
            ) ?: return)

        82 ->
            styleAdapter.setTextOverflow(node, dynamicIntValue(
                value,
                "Template render runtime textLayout setter expected int32-like value."
            ) ?: return)

        84 ->
            styleAdapter.setWhiteSpace(node, dynamicIntValue(
                value,
                "Template render runtime textLayout setter expected int32-like value."
            ) ?: return)

        // The text shadow value is passed on unchanged, and its shape is left to the adapter.
        83 ->
            styleAdapter.setTextShadow(node, value)

        73 -> {
            val letterSpacing = value as DynamicStyleUnitValue
            styleAdapter.setLetterSpacing(node, letterSpacing.value, letterSpacing.unit)
        }

        else -> DiagnosticLog.reportTemplateRenderRuntimeLog(
            "Template render runtime textLayout style propertyId $propertyId is unsupported."
        )
    }
}

// Converts a numeric value to Float; logs the message and returns null for anything else.
private fun dynamicFloatValue(value: Any?, message: String): Float? =
    when (value) {
        is Float -> value
        is Double -> value.toFloat()
        is Int -> value.toFloat()
        is Long -> value.toFloat()
        else -> {
            // Null, strings and numeric types not listed, such as Short or Byte, end up here.
            DiagnosticLog.reportTemplateRenderRuntimeLog(message)
            null
        }
    }

// Converts a numeric value to Int; logs the message and returns null for anything else.
private fun dynamicIntValue(value: Any?, message: String): Int? =
    when (value) {
        is Int -> value
        is Float -> value.toInt()
        is Double -> value.toInt()
        is Long -> value.toInt()
        else -> {
            // The numeric branches above truncate toward zero, so 1.9 becomes 1, and a Long keeps
            // only its low 32 bits.
            DiagnosticLog.reportTemplateRenderRuntimeLog(message)
            null
        }
    }

// Converts a numeric value to UInt; logs the message and returns null for anything else.
private fun dynamicUIntValue(value: Any?, message: String): UInt? =
    when (value) {
        is Int -> value.toUInt()
        is Float -> value.toUInt()
        is Double -> value.toUInt()
        is Long -> value.toUInt()
        else -> {
            // Float and Double are clamped by toUInt, so -2.5 becomes 0u, while Int and Long keep
            // their bit patterns.
            DiagnosticLog.reportTemplateRenderRuntimeLog(message)
            null
        }
    }
