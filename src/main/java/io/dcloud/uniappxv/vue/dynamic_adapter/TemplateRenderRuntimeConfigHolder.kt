package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderStyleHostFactory

/**
 * Holds the style host factory that dynamic shared data renders with. Until the host sets one,
 * composite style constants reach the style setters as the decoded DynamicStyle values.
 */
object TemplateRenderRuntimeConfigHolder {
    @Volatile
    private var styleHostFactory: ITemplateRenderStyleHostFactory = object : ITemplateRenderStyleHostFactory {
        override fun createStyleValue(value: Any): Any? = value
    }

    @JvmStatic
    fun getStyleHostFactory(): ITemplateRenderStyleHostFactory = styleHostFactory

    @JvmStatic
    fun setStyleHostFactory(factory: ITemplateRenderStyleHostFactory) {
        styleHostFactory = factory
    }
}
