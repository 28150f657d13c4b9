package io.dcloud.uniappxv.vue.dynamic


/**
 * Minimal execution context for the template-render payload executor.
 */
internal interface TemplateRenderExecutionContext {
    /**
     * Shared-data field tracker associated with the owning renderer.
     */
    val sharedDataFieldTracker: IDynamicSharedDataFieldTracker

    /**
     * Decoded render-block execution sets owned by the payload.
     */
    val executionData: RendererPayloadExecutionData

    /**
     * Runtime callback table referenced by payload-owned event registration ops.
     */
    val callbacks: Array<TemplateRenderCallback?>

    /**
     * Shared-data instance currently backing payload evaluation.
     */
    val sharedDataInstance: IUniDynamicSharedData

    /**
     * Shared callback parameter scratch array reused by payload dispatch ops.
     */
    var callbackParamScratch: Array<Any?>

    /**
     * Whether the shared callback parameter scratch is currently in use by an outer dispatch.
     */
    var callbackParamScratchInUse: Boolean

    /**
     * Per-context effect guard epoch used by guard-flag stamps.
     */
    var effectGuardFlagEpoch: Int

    /**
     * Per-context effect guard flag values backing guard-flag stamps.
     */
    var effectGuardFlagValues: IntArray

    /**
     * Per-context effect guard flag stamps backing guard-flag epochs.
     */
    var effectGuardFlagStamps: IntArray

    /**
     * Applies a setter action targeting a rendered node.
     */
    fun applyPropertySetter(node: Any?, setterId: Int, value: Any?)

    /**
     * Converts a value into the template display-string representation.
     */
    fun toDisplayString(value: Any?): Any?

    /**
     * Resolves one template-factory executor for runtime block rendering.
     */
    fun requireTemplateFactoryExecutor(templateId: Int): TemplateRenderFactoryExecutor

    /**
     * Renders the block described by one factory executor. The shared-data instance is passed
     * separately and may be null, so it need not be this context's sharedDataInstance. The result
     * is Any?, so callers must not assume a particular node type.
     */
    fun renderTemplateFactory(
        templateFactoryExecutor: TemplateRenderFactoryExecutor,
        sharedDataInstance: IUniDynamicSharedData
    ): Any?

    fun renderEffect(callback: (Boolean) -> Any?, noLifecycle: Boolean)
}
