/*
 * Holds a template's named slot sources and its dynamic block handles, both starting empty.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderRawSlots(
  val namedSlots: MutableList<TemplateRenderNamedSlotSource> = mutableListOf<TemplateRenderNamedSlotSource>(),
  val dynamicSources: MutableList<TemplateRenderBlockHandle> = mutableListOf<TemplateRenderBlockHandle>(),
)
