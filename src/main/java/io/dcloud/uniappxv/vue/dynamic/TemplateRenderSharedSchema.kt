/*
 * Bundles shared class definitions and field descriptors with class and field counts that are
 * stored separately from the lists.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderSharedSchema(
    val classCount: Int,
    val fieldCount: Int,
    val classes: List<DynamicSharedDataClassDefinition>,
    val fields: List<TemplateRenderSharedField>
)
