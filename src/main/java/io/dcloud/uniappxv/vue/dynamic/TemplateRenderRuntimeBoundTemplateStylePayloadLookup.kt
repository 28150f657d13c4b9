package io.dcloud.uniappxv.vue.dynamic

/**
 * Style payloads materialized for one style host factory, indexed by template id and op index.
 */
class TemplateRenderRuntimeBoundTemplateStylePayloadLookup(
    private val payloads: List<List<TemplateRenderRuntimeBoundTemplateStylePayload?>?>
) {
    fun find(templateId: Int, opIndex: Int): TemplateRenderRuntimeBoundTemplateStylePayload? {
        val ops = payloads.getOrNull(templateId) ?: return null
        return ops.getOrNull(opIndex)
    }
}
