/*
 * One field's id, its flag group and the bit it sets there.
 */
package io.dcloud.uniappxv.vue.dynamic

data class UniSharedDataDynamicFieldDefinition(
    val fieldId: Int,
    val flagGroupId: Int,
    val flagBit: Int
)
