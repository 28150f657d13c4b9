package io.dcloud.uniappxv.vue.dynamic

/**
 * A factory compiled for one renderer; it builds the template's nodes in the given context and
 * returns its root (null, one node or a list).
 */
internal interface TemplateRenderFactoryExecutor {
    fun render(context: TemplateRenderKotlinElementTemplateRenderContext): Any?

    fun render(context: TemplateRenderNativeViewTemplateRenderContext): Any?
}
