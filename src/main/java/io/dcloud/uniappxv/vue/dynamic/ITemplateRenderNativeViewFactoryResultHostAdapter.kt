package io.dcloud.uniappxv.vue.dynamic

/**
 * Optional extension of a native-view helper adapter that takes a template's rendered views at
 * once instead of a handle that renders them.
 */
interface ITemplateRenderNativeViewFactoryResultHostAdapter {
    fun finalizeNativeViewFactoryResult(block: Any?, root: Boolean): Any?
}
