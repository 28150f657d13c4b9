/*
 * Holds one implementation per role. Each shared data instance hands out its own set through
 * resolveKotlinElementHostBindings.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * The host adapters a kotlin-element render uses.
 */
interface ITemplateRenderKotlinElementHostBindings {
    val helperAdapter: ITemplateRenderKotlinElementHelperHostAdapter
    val factoryAdapter: ITemplateRenderKotlinElementFactoryHostAdapter
    val propertyAdapter: ITemplateRenderKotlinElementPropertyHostAdapter
    val styleAdapter: ITemplateRenderKotlinElementStyleHostAdapter
    val sharedDataFieldTracker: IDynamicSharedDataFieldTracker
}
