package io.dcloud.uniappxv.vue.dynamic

/**
 * Optional extension of a kotlin-element helper adapter that takes a template's rendered nodes at
 * once instead of a handle that renders them.
 */
interface ITemplateRenderKotlinElementFactoryResultHostAdapter {
    fun finalizeElementFactoryResult(block: Any?, root: Boolean): Any?
}
