/*
 * Carries one style declaration; unless given, important is false, the custom property name is
 * null and valueTypeId is -1.
 */
package io.dcloud.uniappxv.vue.dynamic

data class DynamicStyleDeclarationPayload(
    val propertyId: Int,
    val important: Boolean = false,
    val customPropertyName: String? = null,
    val valueTypeId: Int = -1,
    val value: Any?
)
