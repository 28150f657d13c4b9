/*
 * Immutable bundle of a renderer number, register count, constant list, render instructions and
 * callbacks.
 */
package io.dcloud.uniappxv.vue.dynamic

data class RendererPayload(
    val renderer: Int,
    val regCount: Int,
    val constPool: List<Any?> = emptyList(),
    val render: List<TemplateRenderInstruction> = emptyList(),
    val callbacks: List<TemplateRenderCallback> = emptyList()
)
