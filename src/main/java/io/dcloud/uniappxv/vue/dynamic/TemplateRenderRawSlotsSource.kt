package io.dcloud.uniappxv.vue.dynamic

/**
 * A component source that collects the slots passed to it.
 */
interface TemplateRenderRawSlotsSource {
    val rawSlots: TemplateRenderRawSlots
}
