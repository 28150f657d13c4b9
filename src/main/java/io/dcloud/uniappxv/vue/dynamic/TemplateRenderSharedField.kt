/*
 * Identifies a shared field by its id, owning class id, flag group and flag bit.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderSharedField(
    val fieldId: Int,
    val sharedDataClassId: Int,
    val flagGroup: Int,
    val flagBit: Long
)
