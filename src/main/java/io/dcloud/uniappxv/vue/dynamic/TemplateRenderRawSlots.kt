package io.dcloud.uniappxv.vue.dynamic

/**
 * Defaults are new lists for each instance, exposed as read-only List.
 */
data class TemplateRenderRawSlots(
  val namedSlots: List<TemplateRenderNamedSlotSource> = mutableListOf<TemplateRenderNamedSlotSource>(),
  val dynamicSources: List<TemplateRenderBlockHandle> = mutableListOf<TemplateRenderBlockHandle>(),
)
