package io.dcloud.uniappxv.vue.dynamic

/**
 * Component payload held by one dynamic component expression.
 */
data class TemplateRenderDynamicComponentSource(
    val getter: TemplateRenderBlockHandle,
    override val rawSlots: TemplateRenderRawSlots = TemplateRenderRawSlots(),
    val isSingleRoot: Boolean = false,
    val once: Boolean = false
) : TemplateRenderRawSlotsSource
