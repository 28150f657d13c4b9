/*
 * Teleport props to, disabled and defer, each an optional block handle that defaults to null.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderTeleportProps(
    val to: TemplateRenderBlockHandle? = null,
    val disabled: TemplateRenderBlockHandle? = null,
    val defer: TemplateRenderBlockHandle? = null
)
