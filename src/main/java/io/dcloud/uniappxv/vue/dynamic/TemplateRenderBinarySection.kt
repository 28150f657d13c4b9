/*
 * Holds one section's kind code, declared length and raw bytes.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderBinarySection(
    val kind: Int,
    val length: Int,
    val bytes: ByteArray,
)
