/*
 * Bundles the factory, property and style adapters into one immutable value that implements the
 * host bindings interface.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderTextLayoutHostBindings(
    override val factoryAdapter: ITemplateRenderTextLayoutFactoryHostAdapter,
    override val propertyAdapter: ITemplateRenderTextLayoutPropertyHostAdapter,
    override val styleAdapter: ITemplateRenderTextLayoutStyleHostAdapter
) : ITemplateRenderTextLayoutHostBindings
