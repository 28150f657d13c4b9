package io.dcloud.uniappxv.vue.dynamic

/**
 * Fixed part of one renderer payload: u8 renderer, u16 register count, u16 callback count, u16
 * render instruction count, then the byte lengths of the const pool, callback meta and code parts.
 */
data class TemplateRenderBinaryPayloadHeader(
    val renderer: Int,
    val regCount: Int,
    val callbackCount: Int,
    val renderInstructionCount: Int,
    val constPoolByteLength: Int,
    val callbackMetaByteLength: Int,
    val codeByteLength: Int
)
