package io.dcloud.uniappxv.vue.dynamic

/**
 * Decoded const pool, render program and callbacks of one renderer payload.
 */
internal data class TemplateRenderBinaryPayloadCode(
    val constPool: List<Any?>,
    val renderInstructions: List<TemplateRenderInstruction>,
    val callbacks: List<TemplateRenderCallback>
)
