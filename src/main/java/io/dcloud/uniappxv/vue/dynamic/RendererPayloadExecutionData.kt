/*
 * Keeps a payload alongside arrays of instructions, per-id callback instructions and reset
 * register indexes, callback slots, and a mutable operand-to-indexes map.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class RendererPayloadExecutionData(
    val payload: RendererPayload,
    val renderInstructions: Array<TemplateRenderInstruction>,
    val callbackInstructionsById: Array<Array<TemplateRenderInstruction>?>,
    val callbackSlots: Array<TemplateRenderCallback?>,
    val callbackResetRegisterIndexesById: Array<IntArray?>,
    val registerIndexListByOperand: MutableMap<Int, IntArray>
)
