/*
 * Holds the host adapters, style host factory and optional runtime-bound style payload lookup as
 * fixed references, while sharedDataInstance and flatten (default 0) stay reassignable.
 */
package io.dcloud.uniappxv.vue.dynamic

class TemplateRenderNativeViewTemplateRenderContext(
    val helperAdapter: ITemplateRenderNativeViewHelperHostAdapter,
    val factoryAdapter: ITemplateRenderNativeViewFactoryHostAdapter,
    val propertyAdapter: ITemplateRenderNativeViewPropertyHostAdapter,
    val styleAdapter: ITemplateRenderNativeViewStyleHostAdapter,
    var sharedDataInstance: IUniDynamicSharedData,
    val styleHostFactory: ITemplateRenderStyleHostFactory,
    val runtimeBoundStylePayloadLookup: TemplateRenderRuntimeBoundTemplateStylePayloadLookup? = null,
    var flatten: Int = 0
)
