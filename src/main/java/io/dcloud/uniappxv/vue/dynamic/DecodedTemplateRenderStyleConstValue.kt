/*
 * Pairs a style value type id with an untyped, nullable value; the class is visible only inside
 * this file.
 */
package io.dcloud.uniappxv.vue.dynamic

private data class DecodedTemplateRenderStyleConstValue(
    val valueTypeId: Int,
    val value: Any?
)
