/*
 * Holds the raw bytes of each section kind, where null means that section was absent.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class TemplateRenderBundleSections(
    val sharedSchemaBytes: ByteArray?,
    val templateFactoryBytes: ByteArray?,
    val textLayoutBytes: ByteArray?
)
