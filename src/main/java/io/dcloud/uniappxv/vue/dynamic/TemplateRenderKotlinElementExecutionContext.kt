/*
 * Binds one render execution to its host adapters for the kotlin-element renderer. Callback slots
 * and shared data are read through from the execution data and the template render context.
 * Element-building calls are forwarded to the helper adapter, and numbered property setters are
 * routed to the property adapter. Nested template factories run against the shared template render
 * context, whose shared data instance and flatten value are swapped for the call and then
 * restored. The callback scratch and effect guard fields are mutable state kept here for the code
 * that uses this context.
 */
package io.dcloud.uniappxv.vue.dynamic

import v2.DiagnosticLog

/**
 * The template render context is shared, not copied, so renderTemplateFactory can change it for
 * the duration of a nested render. Template ids are resolved only through the supplied lookup
 * function.
 */
internal class TemplateRenderKotlinElementExecutionContext(
    override val executionData: RendererPayloadExecutionData,
    val helperAdapter: ITemplateRenderKotlinElementHelperHostAdapter,
    val propertyAdapter: ITemplateRenderKotlinElementPropertyHostAdapter,
    override val sharedDataFieldTracker: IDynamicSharedDataFieldTracker,
    val templateRenderContext: TemplateRenderKotlinElementTemplateRenderContext,
    val requireTemplateFactoryExecutorById: (templateId: Int) -> TemplateRenderFactoryExecutor
) : TemplateRenderExecutionContext, TemplateRenderKotlinElementPayloadHelperHostAdapter {
    /**
     * Read from the execution data on every access, so replacing the slot array there is seen here
     * without any copy.
     */
    override val callbacks: Array<TemplateRenderCallback?>
        get() = executionData.callbackSlots
    /**
     * Follows the render context rather than a stored value, so during a nested
     * renderTemplateFactory call this returns the swapped-in instance.
     */
    override val sharedDataInstance: IUniDynamicSharedData
        get() = templateRenderContext.sharedDataInstance
    /**
     * This class only starts these five fields as empty arrays, false and zero; it never reads,
     * resizes or resets them itself.
     */
    override var callbackParamScratch: Array<Any?> = emptyArray()
    override var callbackParamScratchInUse: Boolean = false
    override var effectGuardFlagValues: IntArray = intArrayOf()
    override var effectGuardFlagStamps: IntArray = intArrayOf()
    override var effectGuardFlagEpoch: Int = 0

    override fun createElementComponent(source: TemplateRenderComponentSource): Any? = helperAdapter.createElementComponent(source)
    override fun createElementComponentWithFallback(source: TemplateRenderComponentSource): Any? = helperAdapter.createElementComponentWithFallback(source)
    override fun createElementDynamicComponent(source: TemplateRenderDynamicComponentSource): Any? = helperAdapter.createElementDynamicComponent(source)
    override fun createElementDynamicSlot(
        slotName: String,
        renderBlock: TemplateRenderBlockHandle
    ): TemplateRenderDynamicSlotSource = helperAdapter.createElementDynamicSlot(slotName, renderBlock)

    override fun createElementDynamicSlotVector(value: Any?): TemplateRenderDynamicSlotVectorSource =
        helperAdapter.createElementDynamicSlotVector(value)

    override fun createElementFor(
        source: Any?,
        renderBlock: TemplateRenderBlockHandle,
        keyBlock: TemplateRenderBlockHandle?
    ): Any? = helperAdapter.createElementFor(source, renderBlock, keyBlock)

    override fun createElementForSlots(
        source: Any?,
        renderBlock: TemplateRenderBlockHandle
    ): TemplateRenderForSlotsSource = helperAdapter.createElementForSlots(source, renderBlock)

    override fun createElementIf(
        conditionBlock: TemplateRenderBlockHandle,
        positiveBlock: TemplateRenderBlockHandle,
        negativeBlock: TemplateRenderBlockHandle?
    ): Any? = helperAdapter.createElementIf(conditionBlock, positiveBlock, negativeBlock)

    override fun createElementKeyedFragment(
        keyBlock: TemplateRenderBlockHandle,
        renderBlock: TemplateRenderBlockHandle
    ): Any? = helperAdapter.createElementKeyedFragment(keyBlock, renderBlock)

    override fun createElementRecycleContext(): Any? = helperAdapter.createElementRecycleContext()
    override fun createElementRecycleFor(
        recycleContext: Any?,
        source: Any?,
        renderBlock: TemplateRenderBlockHandle,
        keyBlock: TemplateRenderBlockHandle?,
        typeBlock: TemplateRenderBlockHandle?,
        flags: Int
    ): Any? = helperAdapter.createElementRecycleFor(recycleContext, source, renderBlock, keyBlock, typeBlock, flags)

    override fun createElementSlot(
        node: Any?,
        slotName: String,
        getSlotPropsBlock: TemplateRenderBlockHandle?,
        fallbackBlock: TemplateRenderBlockHandle?
    ): Any? = helperAdapter.createElementSlot(node, slotName, getSlotPropsBlock, fallbackBlock)

    override fun createElementStaticFor(
        source: Any?,
        renderBlock: TemplateRenderBlockHandle
    ): Any? = helperAdapter.createElementStaticFor(source, renderBlock)

    override fun createElementTeleport(
        props: TemplateRenderTeleportProps,
        childrenBlock: TemplateRenderBlockHandle?
    ): Any? = helperAdapter.createElementTeleport(props, childrenBlock)

    override fun elementFactory(
        factory: TemplateRenderBlockHandle,
        root: Boolean
    ): Any? = helperAdapter.elementFactory(factory, root)

    /**
     * If the helper adapter can finalize results itself, it does so. Otherwise the already built
     * block is wrapped by createStaticBlockHandle and passed through elementFactory, so both paths
     * return a value shaped by the helper adapter.
     */
    override fun finalizeElementFactoryResult(block: Any?, root: Boolean): Any? {
        val adapter = helperAdapter as? ITemplateRenderKotlinElementFactoryResultHostAdapter
        if (adapter != null) {
            return adapter.finalizeElementFactoryResult(block, root)
        }
        return helperAdapter.elementFactory(createStaticBlockHandle(block), root)
    }

    override fun childElement(node: Any?): Any? = helperAdapter.childElement(node)
    override fun nextElement(node: Any?): Any? = helperAdapter.nextElement(node)
    override fun nthChildElement(node: Any?, index: Int): Any? = helperAdapter.nthChildElement(node, index)
    override fun renderEffect(callback: (Boolean) -> Any?, noLifecycle: Boolean) {
        helperAdapter.renderElementEffect(callback, noLifecycle)
    }

    override fun renderTemplateFactory(
        templateFactoryExecutor: TemplateRenderFactoryExecutor,
        sharedDataInstance: IUniDynamicSharedData
    ): Any? {
        val currentSharedDataInstance = templateRenderContext.sharedDataInstance
        // Identity check: when the caller passes the instance already in place, the factory runs
        // without touching the context, and there is nothing to restore.
        if (sharedDataInstance === currentSharedDataInstance) {
            return templateFactoryExecutor.renderTemplateFactory(templateRenderContext)
        }

        // The instance and its flatten value are saved and replaced together, so the context never
        // pairs one instance with another instance's flatten.
        val previousSharedDataInstance = templateRenderContext.sharedDataInstance
        val previousFlatten = templateRenderContext.flatten
        templateRenderContext.sharedDataInstance = sharedDataInstance
        templateRenderContext.flatten = sharedDataInstance.flatten
        return try {
            templateFactoryExecutor.renderTemplateFactory(templateRenderContext)
        } finally {
            templateRenderContext.sharedDataInstance = previousSharedDataInstance
            templateRenderContext.flatten = previousFlatten
        }
    }

    override fun requireTemplateFactoryExecutor(templateId: Int): TemplateRenderFactoryExecutor =
        requireTemplateFactoryExecutorById(templateId)

    override fun setElementInsertionState(node: Any?, anchor: Any?) {
        helperAdapter.setElementInsertionState(node, anchor)
    }

    override fun setElementText(node: Any?, value: Any?) {
        helperAdapter.setElementText(node, value)
    }

    /**
     * Uses the same type test as finalizeElementFactoryResult, so a true answer means results are
     * finalized by the adapter, not by the elementFactory fallback.
     */
    override fun supportsElementFactoryResultFinalize(): Boolean =
        helperAdapter is ITemplateRenderKotlinElementFactoryResultHostAdapter

    override fun toDisplayString(value: Any?): Any? = helperAdapter.toDisplayString(value)
    override fun withElementVaporCtx(renderBlock: TemplateRenderBlockHandle): TemplateRenderBlockHandle =
        helperAdapter.withElementVaporCtx(renderBlock)

    /**
     * Maps numeric setter ids to property adapter calls. Float-valued setters accept any numeric
     * type shown in floatValue; for example id 25 with Int 3 calls setMaxLines with 3.0f. The
     * Boolean and String casts throw on null or a mistyped value. An unknown id is reported and
     * otherwise ignored.
     */
    override fun applyPropertySetter(node: Any?, setterId: Int, value: Any?) {
        when (setterId) {
            // The elvis return leaves the whole method, so a non-numeric value skips the setter
            // after floatValue has already reported it.
            6 ->
                propertyAdapter.hoverStartTime(node, floatValue(value) ?: return)

            7 ->
                propertyAdapter.hoverStayTime(node, floatValue(value) ?: return)

            8 ->
                propertyAdapter.hoverStopPropagation(node, value as Boolean)

            30 ->
                propertyAdapter.setText(node, value as String)

            23 ->
                propertyAdapter.setCustomTagName(node, value as String)

            24 ->
                propertyAdapter.setId(node, value as String)

            25 ->
                propertyAdapter.setMaxLines(node, floatValue(value) ?: return)

            else ->
                DiagnosticLog.report(
                    "Template render runtime template property setterId $setterId is unsupported for renderer kotlin-element."
                )
        }
    }

    /**
     * Converts numeric values to Float, and Double or Long input can lose precision: Double 1.5
     * gives 1.5f. A String such as "2" is not parsed but reported, giving null.
     */
    private fun floatValue(value: Any?): Float? = when (value) {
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
