package io.dcloud.uniappxv.vue.dynamic

/**
 * Render factory 读取上下文。
 */
internal data class TemplateRenderFactoryReadContext(
    val renderer: Int,
    val nodeIdCount: Int,
)
