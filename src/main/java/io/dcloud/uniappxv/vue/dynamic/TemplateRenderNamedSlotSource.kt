package io.dcloud.uniappxv.vue.dynamic

/**
 * 具名 slot source：slot 名及其渲染 block。
 */
data class TemplateRenderNamedSlotSource(
  val slotName: String,
  val renderBlock: TemplateRenderBlockHandle,
)
