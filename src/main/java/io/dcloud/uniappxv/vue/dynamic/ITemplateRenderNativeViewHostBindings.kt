/*
 * The same roles as the kotlin-element bindings, but with native-view adapter types, resolved from
 * shared data through resolveNativeViewHostBindings.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * The host adapters a native-view render uses.
 */
interface ITemplateRenderNativeViewHostBindings {
    val helperAdapter: ITemplateRenderNativeViewHelperHostAdapter
    val factoryAdapter: ITemplateRenderNativeViewFactoryHostAdapter
    val propertyAdapter: ITemplateRenderNativeViewPropertyHostAdapter
    val styleAdapter: ITemplateRenderNativeViewStyleHostAdapter
    val sharedDataFieldTracker: IDynamicSharedDataFieldTracker
}
