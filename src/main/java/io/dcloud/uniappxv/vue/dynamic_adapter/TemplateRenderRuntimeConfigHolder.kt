package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderStyleHostFactory

/**
 * Holds the style host factory that dynamic shared data renders with; it starts with the
 * Android one.
 */
object TemplateRenderRuntimeConfigHolder {
    @Volatile
    private var styleHostFactory: ITemplateRenderStyleHostFactory = AndroidTemplateRenderStyleHostFactory()

    @JvmStatic
    fun getStyleHostFactory(): ITemplateRenderStyleHostFactory = styleHostFactory

    @JvmStatic
    fun setStyleHostFactory(factory: ITemplateRenderStyleHostFactory) {
        styleHostFactory = factory
    }
}
