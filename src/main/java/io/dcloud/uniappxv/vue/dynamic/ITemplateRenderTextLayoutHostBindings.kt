package io.dcloud.uniappxv.vue.dynamic

/**
 * The host adapters that create and set up text layouts.
 */
interface ITemplateRenderTextLayoutHostBindings {
    val factoryAdapter: ITemplateRenderTextLayoutFactoryHostAdapter
    val propertyAdapter: ITemplateRenderTextLayoutPropertyHostAdapter
    val styleAdapter: ITemplateRenderTextLayoutStyleHostAdapter
}
