/*
 * Holds the helper, factory, property and style adapters and the shared data field tracker as one
 * immutable data class implementing ITemplateRenderNativeViewHostBindings.
 */
package io.dcloud.uniappxv.vue.dynamic

public data class TemplateRenderNativeViewHostBindings(
    override val helperAdapter: ITemplateRenderNativeViewHelperHostAdapter,
    override val factoryAdapter: ITemplateRenderNativeViewFactoryHostAdapter,
    override val propertyAdapter: ITemplateRenderNativeViewPropertyHostAdapter,
    override val styleAdapter: ITemplateRenderNativeViewStyleHostAdapter,
    override val sharedDataFieldTracker: IDynamicSharedDataFieldTracker,
) : ITemplateRenderNativeViewHostBindings
