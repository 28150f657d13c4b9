package io.dcloud.uniappxv.vue.dynamic

/**
 * Decoded callback meta record; id is the record's position, not a stored value.
 */
internal data class TemplateRenderBinaryCallbackMeta(
    val id: Int,
    val parentId: Int?,
    val kind: TemplateRenderCallbackKind,
    val instructionCount: Int,
    val paramStartReg: Int,
    val paramCount: Int,
    val sharedDataParamIndex: Int?,
    val effectGuards: List<TemplateRenderEffectGuard>
)
