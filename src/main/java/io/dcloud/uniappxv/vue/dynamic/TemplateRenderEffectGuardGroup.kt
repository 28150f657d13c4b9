package io.dcloud.uniappxv.vue.dynamic

/**
 * One same-word guard group inside an effect guard.
 */
data class TemplateRenderEffectGuardGroup(
    val flagGroup: Int,
    val mask: Int
)
