package io.dcloud.uniappxv.vue.dynamic

/**
 * Slot payload held by one dynamic slot expression.
 */
data class TemplateRenderDynamicSlotSource(
    val slotName: String,
    val renderBlock: TemplateRenderBlockHandle
)
