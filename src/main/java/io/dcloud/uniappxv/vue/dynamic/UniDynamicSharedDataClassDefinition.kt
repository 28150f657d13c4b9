/*
 * Holds a shared data class's name and id, its field and flag-group counts, and its field
 * definitions.
 */
package io.dcloud.uniappxv.vue.dynamic

data class UniDynamicSharedDataClassDefinition(
    val sharedDataClassName: String,
    val sharedDataClassId: Int,
    val fieldCount: Int,
    val flagGroupCount: Int,
    val fields: List<UniSharedDataDynamicFieldDefinition>
)
