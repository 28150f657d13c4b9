/*
 * Immutable options where only styleHostFactory is required; initial registers default to an empty
 * list and both lookups default to null.
 */
package io.dcloud.uniappxv.vue.dynamic

public data class TemplateRenderOptions(
    val styleHostFactory: ITemplateRenderStyleHostFactory,
    val initialRegisters: List<Any?> = emptyList(),
    val templateFactoryLookup: TemplateRenderFactoryLookup? = null,
    val runtimeBoundTemplateStylePayloadLookup: TemplateRenderRuntimeBoundTemplateStylePayloadLookup? = null
)
