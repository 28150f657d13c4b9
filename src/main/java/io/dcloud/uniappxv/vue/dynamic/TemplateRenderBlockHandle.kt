package io.dcloud.uniappxv.vue.dynamic

/**
 * A render block (callback or template factory) that hosts call back into. Every entry point
 * falls back, through invokeFixed, to invoke(args, sharedData, skipEffectGuards); that one falls
 * back to invoke(args) or invoke(args, sharedData), so an implementation overrides one of those.
 */
interface TemplateRenderBlockHandle {
    /**
     * Position of the shared data parameter among the arguments, or null.
     */
    val sharedDataParamIndex: Int?
        get() = null

    fun invoke(args: List<Any?>): Any? = invoke(args, null, false)

    fun invoke(args: List<Any?>, sharedDataInstance: IUniDynamicSharedData): Any? =
        invoke(args, sharedDataInstance, false)

    fun invoke(args: List<Any?>, sharedData: IUniDynamicSharedData?, skipEffectGuards: Boolean): Any? =
        if (sharedData != null) invoke(args, sharedData) else invoke(args)

    fun invokeFixed(
        argCount: Int,
        arg0: Any?,
        arg1: Any?,
        arg2: Any?,
        sharedData: IUniDynamicSharedData?,
        skipEffectGuards: Boolean,
    ): Any? = invoke(listOf(arg0, arg1, arg2).subList(0, argCount), sharedData, skipEffectGuards)

    fun invoke3(arg0: Any?, arg1: Any?, arg2: Any?, sharedData: IUniDynamicSharedData?, skipEffectGuards: Boolean): Any? =
        invokeFixed(3, arg0, arg1, arg2, sharedData, skipEffectGuards)

    fun invoke0(): Any? = invokeFixed(0, null, null, null, null, false)

    fun invoke1(arg0: Any?): Any? = invokeFixed(1, arg0, null, null, null, false)

    fun invoke2(arg0: Any?, arg1: Any?): Any? = invokeFixed(2, arg0, arg1, null, null, false)

    fun invoke3(arg0: Any?, arg1: Any?, arg2: Any?): Any? = invoke3(arg0, arg1, arg2, null, false)

    fun invoke1(arg0: Any?, sharedDataInstance: IUniDynamicSharedData): Any? =
        invokeFixed(1, arg0, null, null, sharedDataInstance, false)

    fun invoke2(arg0: Any?, arg1: Any?, sharedDataInstance: IUniDynamicSharedData): Any? =
        invokeFixed(2, arg0, arg1, null, sharedDataInstance, false)

    fun invoke3(arg0: Any?, arg1: Any?, arg2: Any?, sharedDataInstance: IUniDynamicSharedData): Any? =
        invoke3(arg0, arg1, arg2, sharedDataInstance, false)
}
