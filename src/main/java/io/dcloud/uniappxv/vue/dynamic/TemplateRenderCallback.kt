/*
 * Describes one decoded callback: its id, optional parent, kind, parameter register range,
 * optional shared-data parameter index, effect guards and instructions.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderCallback(
    val id: Int,
    val parentId: Int?,
    val kind: TemplateRenderCallbackKind,
    val paramStartReg: Int,
    val paramCount: Int,
    val sharedDataParamIndex: Int?,
    val effectGuards: List<TemplateRenderEffectGuard> = emptyList(),
    val instructions: List<TemplateRenderInstruction>
)
