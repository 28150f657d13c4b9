package io.dcloud.uniappxv.vue.dynamic

/**
 * One whole-effect guard made of flag groups.
 */
data class TemplateRenderEffectGuard(
    val groups: List<TemplateRenderEffectGuardGroup>
)
