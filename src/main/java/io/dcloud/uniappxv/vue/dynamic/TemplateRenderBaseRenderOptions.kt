/*
 * Render options whose defaults are no initial registers and no factory lookup.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderBaseRenderOptions(
    val initialRegisters: List<Any?> = emptyList(),
    val templateFactoryLookup: TemplateRenderFactoryLookup? = null
)
