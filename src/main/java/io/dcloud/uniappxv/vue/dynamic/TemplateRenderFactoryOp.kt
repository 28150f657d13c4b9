package io.dcloud.uniappxv.vue.dynamic

/**
 * Render factory 的单个操作。
 */
data class TemplateRenderFactoryOp(
    val kind: TemplateRenderFactoryOpKind,
    val nodeId: Int? = null,
    val parentNodeId: Int? = null,
    val childNodeId: Int? = null,
    val flattenId: Int? = null,
    val setterId: Int? = null,
    val propertyId: Int? = null,
    val customPropertyName: String? = null,
    val valueTypeId: Int? = null,
    val fieldId: Int? = null,
    val elementId: Int? = null,
    val direction: Int? = null,
    val refresherEnabled: Boolean? = null,
    val value: Any? = null,
    val count: Int? = null,
    val textAlignMode: Int? = null,
    val maxLines: Int? = null,
)
