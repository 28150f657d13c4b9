/*
 * Wraps a single nullable value of any type as a style payload.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderRuntimeBoundTemplateStylePayload(
    val value: Any?
)
