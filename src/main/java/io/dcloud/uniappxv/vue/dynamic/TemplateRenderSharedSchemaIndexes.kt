/*
 * Internal lookup form of a shared schema that pairs the flat class and field lists with nullable
 * slot lists and per-class field lists.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class TemplateRenderSharedSchemaIndexes(
    val classes: List<DynamicSharedDataClassDefinition>,
    val classSlots: List<DynamicSharedDataClassDefinition?>,
    val fields: List<TemplateRenderSharedField>,
    val classFields: List<List<TemplateRenderSharedField>?>,
    val fieldSlots: List<List<TemplateRenderSharedField?>?>
)
