/*
 * Describes one textLayout operation, and any id or value that is not given defaults to null.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderTextLayoutOp(
    val kind: TemplateRenderTextLayoutOpKind,
    val setterId: Int? = null,
    val propertyId: Int? = null,
    val valueTypeId: Int? = null,
    val value: Any? = null
)
