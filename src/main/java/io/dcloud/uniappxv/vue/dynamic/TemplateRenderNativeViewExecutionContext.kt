/*
 * Runs template render work for the native-view renderer. Effects and display-string conversion
 * are forwarded to the helper adapter, and property writes go to the property adapter. A factory
 * render with a different shared data instance swaps that instance and its flatten value into the
 * template render context for the call, then restores them. Property setters are chosen by numeric
 * id. Numeric values pass through conversion helpers that log and return null on unsupported
 * types, which makes the setter do nothing.
 */
package io.dcloud.uniappxv.vue.dynamic

import v2.DiagnosticLog

internal class TemplateRenderNativeViewExecutionContext(
    override val executionData: RendererPayloadExecutionData,
    val helperAdapter: ITemplateRenderNativeViewHelperHostAdapter,
    val propertyAdapter: ITemplateRenderNativeViewPropertyHostAdapter,
    override val sharedDataFieldTracker: IDynamicSharedDataFieldTracker,
    val templateRenderContext: TemplateRenderNativeViewTemplateRenderContext,
    val requireTemplateFactoryExecutorById: (Int) -> TemplateRenderFactoryExecutor
) : TemplateRenderExecutionContext {

    override var callbackParamScratch: Array<Any?> = arrayOfNulls<Any>(0)

    override var callbackParamScratchInUse = false

    override var effectGuardFlagValues = intArrayOf()

    override var effectGuardFlagStamps = intArrayOf()

    override var effectGuardFlagEpoch = 0

    /**
     * A getter, so each read returns the current executionData.callbackSlots instead of a value
     * captured at construction.
     */
    override val callbacks get() = executionData.callbackSlots

    /**
     * A getter, so while renderTemplateFactory has swapped in another instance, this returns the
     * swapped-in one.
     */
    override val sharedDataInstance get() = templateRenderContext.sharedDataInstance

    override fun renderEffect(callback: (Boolean) -> Any?, noLifecycle: Boolean) {
        helperAdapter.renderNativeViewEffect(callback, noLifecycle)
    }

    override fun renderTemplateFactory(
        templateFactoryExecutor: TemplateRenderFactoryExecutor,
        sharedDataInstance: IUniDynamicSharedData
    ): Any? {
        val originalSharedDataInstance = templateRenderContext.sharedDataInstance
        // Identity check: when the requested instance is already current, the factory renders
        // directly with no swap and no restore.
        if (sharedDataInstance === originalSharedDataInstance) {
            return templateFactoryExecutor.renderTemplateFactory(templateRenderContext)
        }

        val targetSharedDataInstance = sharedDataInstance
        val originalSharedDataFlatten = templateRenderContext.flatten
        // Instance and flatten are replaced as a pair, so the factory sees flatten values that
        // belong to the instance it was given.
        templateRenderContext.sharedDataInstance = targetSharedDataInstance
        templateRenderContext.flatten = targetSharedDataInstance.flatten
        try {
            return templateFactoryExecutor.renderTemplateFactory(templateRenderContext)
        } finally {
            templateRenderContext.sharedDataInstance = originalSharedDataInstance
            templateRenderContext.flatten = originalSharedDataFlatten
        }
    }

    override fun requireTemplateFactoryExecutor(templateId: Int): TemplateRenderFactoryExecutor {
        return requireTemplateFactoryExecutorById(templateId)
    }

    override fun toDisplayString(value: Any?): Any? {
        return helperAdapter.toDisplayString(value)
    }

    override fun applyPropertySetter(node: Any?, setterId: Int, value: Any?) {
        // Ids not listed reach the else branch, which only logs and applies nothing.
        when (setterId) {
            // Boolean and String setters cast directly, so a value of another type throws
            // ClassCastException instead of being reported.
            5 -> propertyAdapter.fadeShow(node, value as Boolean)
            44 -> {
                // A null value is passed on as a null color. A non-null value of an unsupported
                // type logs and returns without calling the adapter.
                val color = if (value == null) null else (toUint32OrReport(value) ?: return)
                propertyAdapter.androidRefresherColor(node, color)
            }
            45 -> propertyAdapter.disableSplitScreenRender(node, value as Boolean)
            0 -> propertyAdapter.androidOverScroll(node, value as Boolean)
            // A failed conversion makes `?: return` leave the whole method, so the adapter is not
            // called.
            1 -> propertyAdapter.associativeContainer(node, toInt32OrReport(value) ?: return)
            2 -> propertyAdapter.bounces(node, value as Boolean)
            3 -> propertyAdapter.direction(node, toInt32OrReport(value) ?: return)
            9 -> propertyAdapter.html(node, value as String)
            10 -> propertyAdapter.lazyLoad(node, value as Boolean)
            11 -> propertyAdapter.lowerThreshold(node, toFloatOrReport(value) ?: return)
            12 -> propertyAdapter.mode(node, toInt32OrReport(value) ?: return)
            13 -> propertyAdapter.refresherBackground(node, toUint32OrReport(value) ?: return)
            14 -> propertyAdapter.refresherDefaultStyle(node, toInt32OrReport(value) ?: return)
            15 -> propertyAdapter.refresherEnabled(node, value as Boolean)
            16 -> propertyAdapter.refresherMaxDragDistance(node, toFloatOrReport(value) ?: return)
            17 -> propertyAdapter.refresherThreshold(node, toFloatOrReport(value) ?: return)
            18 -> propertyAdapter.refresherTriggered(node, value as Boolean)
            19 -> propertyAdapter.scrollIntoView(node, value as String)
            20 -> propertyAdapter.scrollLeft(node, toFloatOrReport(value) ?: return)
            21 -> propertyAdapter.scrollTop(node, toFloatOrReport(value) ?: return)
            22 -> propertyAdapter.scrollWithAnimation(node, value as Boolean)
            31 -> propertyAdapter.showScrollbar(node, value as Boolean)
            32 -> propertyAdapter.slot(node, toInt32OrReport(value) ?: return)
            33 -> propertyAdapter.src(node, value as String)
            34 -> propertyAdapter.type(node, toInt32OrReport(value) ?: return)
            35 -> propertyAdapter.upperThreshold(node, toFloatOrReport(value) ?: return)
            36 -> propertyAdapter.userSelect(node, value as Boolean)
            37 -> propertyAdapter.selectionBackgroundColor(node, toUint32OrReport(value) ?: return)
            38 -> propertyAdapter.selectionHandleColor(node, toUint32OrReport(value) ?: return)
            39 -> propertyAdapter.androidScrollbarDraggable(node, value as Boolean)
            else -> DiagnosticLog.b(
                "Template render runtime template property setterId ${setterId} is unsupported for renderer native-view."
            )
        }
    }
}

// The conversions below report an unsupported value type and yield null so the setter is skipped.

private fun toFloatOrReport(value: Any?): Float? = when (value) {
    is Float -> value
    is Double -> value.toFloat()
    is Int -> value.toFloat()
    is Long -> value.toFloat()
    else -> {
        // Every other value, including null and strings, is logged here and mapped to null. A Long
        // above 2^24 may lose precision as a Float.
        DiagnosticLog.b("Template render runtime property setter expected float-like value.")
        null
    }
}

/**
 * Fractions truncate toward zero, so 3.9 becomes 3. A Long keeps only its low 32 bits.
 */
private fun toInt32OrReport(value: Any?): Int? = when (value) {
    is Int -> value
    is Float -> value.toInt()
    is Double -> value.toInt()
    is Long -> value.toInt()
    else -> {
        DiagnosticLog.b("Template render runtime property setter expected int32-like value.")
        null
    }
}

/**
 * Non-Int values convert to unsigned and then reinterpret as a signed Int. For example,
 * 4294967295.0 gives -1. Negative doubles clamp to 0, so -5.0 gives 0. An Int passes through
 * unchanged.
 */
private fun toUint32OrReport(value: Any?): Int? = when (value) {
    is Int -> value
    is Float -> value.toUInt().toInt()
    is Double -> value.toUInt().toInt()
    is Long -> value.toUInt().toInt()
    else -> {
        DiagnosticLog.b("Template render runtime property setter expected uint32-like value.")
        null
    }
}
