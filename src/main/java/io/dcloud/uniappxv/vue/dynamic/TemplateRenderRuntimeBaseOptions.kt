/*
 * Runtime options holding initial register values, which default to an empty list.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderRuntimeBaseOptions(
    val initialRegisters: List<Any?> = emptyList()
)
