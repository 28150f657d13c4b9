package io.dcloud.uniappxv.vue.dynamic

/**
 * Fully prepared runtime render artifacts decoded from one template-render bundle.
 */
data class TemplateRenderDecodedBundle(
    val sharedSchema: TemplateRenderSharedSchema,
    val templateFactories: List<TemplateRenderFactory>?,
    val textLayouts: List<TemplateRenderTextLayoutEntry>? = null,
    val programs: List<RendererPayload>
)
