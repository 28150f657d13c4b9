/*
 * Pairs a component with its raw slots and a single-root flag, exposing the slots as a
 * TemplateRenderRawSlotsSource.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderComponentSource(
    val component: Any?,
    override val rawSlots: TemplateRenderRawSlots = TemplateRenderRawSlots(),
    val isSingleRoot: Boolean = false
) : TemplateRenderRawSlotsSource
