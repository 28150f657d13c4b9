package io.dcloud.uniappxv.vue.dynamic

/**
 * The ten fixed bytes at the start of a bundle: u32 magic ("RBV3"), then u16 version, u16
 * sectionCount and u16 programCount.
 */
data class TemplateRenderBinaryBundleHeader(
    val magic: Long,
    val version: Int,
    val sectionCount: Int,
    val programCount: Int
)
