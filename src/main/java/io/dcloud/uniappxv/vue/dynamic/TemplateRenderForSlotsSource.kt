/*
 * Pairs an arbitrary, possibly null source value with the render block handle used with it.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderForSlotsSource(
    val source: Any?,
    val renderBlock: TemplateRenderBlockHandle,
)
